/*
 * Click handler for the dialog's confirm button. It dismisses the dialog first, then calls
 * onConfirm on the dialog's listener if one is set.
 */
package com.privivex.superface.widget;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	
	final ConfirmDialog dialog;
	
	ConfirmClickListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (dialog.listener != null) {
			dialog.listener.onConfirm();
		}
	}

}
