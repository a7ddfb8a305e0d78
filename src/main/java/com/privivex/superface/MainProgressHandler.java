/*
 * Turns a fractional download progress in msg.obj into a percentage for the progress dialog.
 */
package com.privivex.superface;

import android.os.Handler;
import android.os.Message;

class MainProgressHandler extends Handler {

	final MainActivity activity;

	MainProgressHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// For example, 0.42 becomes 42. At exactly 100 the bar is set and the message also
		// changes. Above 100 only the message changes.
		int i = (int) (100 * Float.valueOf(String.valueOf(msg.obj)));
		if (i <= 100) {
			activity.progressDialog.setProgress(i);
		}
		if (i >= 100) {
			activity.progressDialog.setMessage("正在解压...");
		}
    }

}
