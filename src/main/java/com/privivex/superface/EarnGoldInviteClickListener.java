/*
 * A tap on the invite task row shares the app to one WeChat friend through inviteFriend.
 */
package com.privivex.superface;

import android.view.View;

class EarnGoldInviteClickListener implements View.OnClickListener {

	final EarnGoldCoinActivity activity;

	EarnGoldInviteClickListener(EarnGoldCoinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.inviteFriend();
	}

}
