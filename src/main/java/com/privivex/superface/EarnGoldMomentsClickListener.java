/*
 * A tap on the moments task row shares the app to WeChat Moments through shareToMoments.
 */
package com.privivex.superface;

import android.view.View;

class EarnGoldMomentsClickListener implements View.OnClickListener {

	final EarnGoldCoinActivity activity;

	EarnGoldMomentsClickListener(EarnGoldCoinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareToMoments();
	}

}
