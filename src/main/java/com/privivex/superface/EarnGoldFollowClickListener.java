/*
 * A tap on the follow task row copies the account name and marks it done through followUs.
 */
package com.privivex.superface;

import android.view.View;

class EarnGoldFollowClickListener implements View.OnClickListener {

	final EarnGoldCoinActivity activity;

	EarnGoldFollowClickListener(EarnGoldCoinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.followUs();
	}

}
