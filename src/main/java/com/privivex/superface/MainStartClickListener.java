/*
 * On click, calls MainActivity.startCaptureFlow.
 */
package com.privivex.superface;

import android.view.View;

class MainStartClickListener implements View.OnClickListener {

	final MainActivity activity;

	MainStartClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startCaptureFlow();
	}

}
