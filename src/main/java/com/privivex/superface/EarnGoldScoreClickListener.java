/*
 * A tap on the rating task row opens the store page and marks it done through scoreUs.
 */
package com.privivex.superface;

import android.view.View;

class EarnGoldScoreClickListener implements View.OnClickListener {

	final EarnGoldCoinActivity activity;

	EarnGoldScoreClickListener(EarnGoldCoinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.scoreUs();
	}

}
