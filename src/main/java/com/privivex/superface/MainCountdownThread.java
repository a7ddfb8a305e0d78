/*
 * Drives the recording countdown off the UI. Starting from the progress bar's current value, it
 * steps by Constants.stepMs up to Constants.timeoutMs and posts message codes to
 * activity.messageHandler, which applies them on the handler's thread. It then stops
 * EmotionRecorder and posts 65540.
 */
package com.privivex.superface;

import android.os.Message;

import com.privivex.superface.model.Constants;
import com.privivex.superface.capture.EmotionRecorder;

class MainCountdownThread extends Thread {
	
	final MainActivity activity;

	MainCountdownThread(MainActivity activity) {
		this.activity = activity;
	}

    @Override 
    public void run() {
    	// An interrupt during sleep skips stopRecording and the final message. MainTouchListener
    	// and message 65537 interrupt the thread this way.
    	try {
			int progress = activity.progressBar.getProgress();
			// The loop counter is local, while progressValue on the activity advances by the same
			// step and is what the bar shows.
			for (; progress < Constants.timeoutMs; progress += Constants.stepMs) {
				if (progress == 0) {
					Message msg = new Message();
					msg.what = 65536;
					activity.messageHandler.sendMessage(msg);
				}
				activity.progressValue += Constants.stepMs;
				// Each step sleeps Constants.stepMs milliseconds and adds the same amount to
				// progressValue.
				Thread.sleep(Constants.stepMs);
				Message msg = new Message();
				msg.what = 65538;
				activity.messageHandler.sendMessage(msg);
				// Once progressValue passes Constants.threshold, 65539 is posted again on every
				// remaining step.
				if (activity.progressValue > Constants.threshold) {
					msg = new Message();
					msg.what = 65539;
					activity.messageHandler.sendMessage(msg);
				}
			}
			EmotionRecorder.instance.stopRecording();
			Message msg = new Message();
			msg.what = 65540;
			activity.messageHandler.sendMessage(msg);
		} catch (InterruptedException e) {
		}
    }
}
