/*
 * Confirm-dialog handler: confirming starts EarnGoldCoinActivity from MainActivity, and cancelling
 * does nothing.
 */
package com.privivex.superface;

import android.content.Intent;

import com.privivex.superface.widget.ConfirmDialogListener;

class MainEarnGoldListener implements ConfirmDialogListener {

	final MainActivity activity;

	MainEarnGoldListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		Intent intent = new Intent(activity, EarnGoldCoinActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onCancel() {
	}

}
