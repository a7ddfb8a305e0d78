/*
 * On click, forwards to MainActivity.toggleCamera.
 */
package com.privivex.superface;

import android.view.View;

class MainCameraClickListener implements View.OnClickListener {

	final MainActivity activity;

	MainCameraClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleCamera();
	}

}
