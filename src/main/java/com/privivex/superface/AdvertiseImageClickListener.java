/*
 * A tap on the ad image goes through openAdPage, which opens main with the ad's page above it.
 */
package com.privivex.superface;

import android.view.View;

class AdvertiseImageClickListener implements View.OnClickListener {

	final AdvertiseActivity activity;

	AdvertiseImageClickListener(AdvertiseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openAdPage();
	}

}
