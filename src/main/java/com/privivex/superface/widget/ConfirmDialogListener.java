/*
 * Callbacks fired by the confirm dialog's buttons, each one after the dialog has been dismissed.
 */
package com.privivex.superface.widget;

public interface ConfirmDialogListener {
	public void onConfirm();
	public void onCancel();
}
