/*
 * Runs on the Timer's thread when the task fires and calls goToMain on the AdvertiseActivity it
 * was built with.
 */
package com.privivex.superface;

import java.util.TimerTask;

class AdvertiseTimerTask extends TimerTask {

	final AdvertiseActivity activity;
	
	AdvertiseTimerTask(AdvertiseActivity activity) {
		this.activity = activity;	
	}
	
	@Override
	public void run() {
		activity.goToMain();
	}

}
