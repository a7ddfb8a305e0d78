/*
 * Posted through runOnUiThread, it hands its page intent, or null for main alone, to leave, which
 * lets only the first call through.
 */
package com.privivex.superface;

import android.content.Intent;

class AdvertiseMainRunnable implements Runnable {

	final AdvertiseActivity activity;

	private final Intent pageIntent;

	AdvertiseMainRunnable(AdvertiseActivity activity, Intent pageIntent) {
		this.activity = activity;
		this.pageIntent = pageIntent;
	}

	@Override
	public void run() {
		activity.leave(pageIntent);
	}

}
