/*
 * On click, resets the shared EmotionRecorder instance first, then calls resetCapture on
 * MainActivity.
 */
package com.privivex.superface;

import android.view.View;

import com.privivex.superface.capture.EmotionRecorder;

class MainActionClickListener implements View.OnClickListener {

	final MainActivity activity;

	MainActionClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
       	EmotionRecorder.instance.reset();
       	activity.resetCapture();
	}

}
