/*
 * A tap on the skip button leaves the ad at once through goToMain, without waiting for the timer.
 */
package com.privivex.superface;

import android.view.View;

class AdvertiseSkipClickListener implements View.OnClickListener {

	final AdvertiseActivity activity;

	AdvertiseSkipClickListener(AdvertiseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goToMain();
	}

}
