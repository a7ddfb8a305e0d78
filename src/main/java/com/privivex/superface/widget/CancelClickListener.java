/*
 * Click handler for the dialog's cancel button. It dismisses the dialog first, then calls onCancel
 * on the dialog's listener if one is set.
 */
package com.privivex.superface.widget;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	
	final ConfirmDialog dialog;
	
	CancelClickListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (dialog.listener != null) {
			dialog.listener.onCancel();
		}
	}

}
