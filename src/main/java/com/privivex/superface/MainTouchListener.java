/*
 * Runs press-to-record on the shoot button. With no selected sticker, touches are ignored, and a
 * locked sticker prompts a purchase on release. Otherwise a press starts a new MainCountdownThread
 * and the recorder, and a release stops the recorder and interrupts the thread. It returns false,
 * so events are not consumed.
 */
package com.privivex.superface;

import android.view.MotionEvent;
import android.view.View;

import com.privivex.superface.capture.EmotionRecorder;

class MainTouchListener implements View.OnTouchListener {

	final MainActivity activity;

	MainTouchListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.selectedSticker != null) {
			if (activity.selectedSticker != null && activity.selectedSticker.isLocked(activity)) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					activity.promptPurchase(activity.selectedSticker);
				}
			} else {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					String outputFile = activity.prepareOutputPath(activity.selectedSticker);
					
					activity.countdownThread = new MainCountdownThread(activity);
					activity.countdownThread.start();
					
					// With no faces detected, the recorder still starts, with a null output, and
					// the recording UI is left as it is.
					if (EmotionRecorder.instance.hasFaces()) {
						EmotionRecorder.instance.startRecording(outputFile);
						activity.resetRecordingUi();
						activity.onRecordingStarted(outputFile);
					} else {
						EmotionRecorder.instance.startRecording(null);
					}
					
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					EmotionRecorder.instance.stopRecording();
					activity.countdownThread.interrupt();
					activity.resetRecordingUi();
				}
			}
		}
		return false;
	}

}
