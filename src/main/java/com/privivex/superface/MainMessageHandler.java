/*
 * Applies countdown messages to MainActivity's UI. 65537 interrupts the countdown and resets the
 * recording UI, and 65538 copies progressValue into the progress bar. 65539 swaps the top bar and
 * label for the bottom ones, and 65540 starts the capture flow. Other codes are ignored.
 */
package com.privivex.superface;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MainMessageHandler extends Handler {

	final MainActivity activity;

	MainMessageHandler(MainActivity activity) {
		this.activity = activity;
	}

	// Message codes are sent by MainCountdownThread.
	@Override 
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 65537:
			activity.countdownThread.interrupt();
			activity.resetRecordingUi();
			break;
		case 65538:
			if (!Thread.currentThread().isInterrupted()) {
				activity.progressBar.setProgress(activity.progressValue);
			}
			break;
		case 65539:
			activity.topBar.setVisibility(View.GONE);
			activity.topLabel.setVisibility(View.GONE);
			activity.bottomBar.setVisibility(View.VISIBLE);
			activity.bottomLabel.setVisibility(View.VISIBLE);
			break;
		case 65540:
			activity.startCaptureFlow();
			break;
		default:
			break;
		}
    }
}
