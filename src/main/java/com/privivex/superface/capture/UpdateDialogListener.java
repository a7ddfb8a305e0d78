/*
 * Handles the update dialog's buttons: confirm opens the stored link in whatever app views it, and
 * cancel does nothing.
 */
package com.privivex.superface.capture;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.privivex.superface.widget.ConfirmDialogListener;

class UpdateDialogListener implements ConfirmDialogListener {
	
	private final String url;
	private final Context ctx;
	
	UpdateDialogListener(String url,Context ctx){
		super();
		this.url = url;
		this.ctx = ctx;
	}
	
	@Override
	public void onConfirm() {
		// Any exception from startActivity, such as no app being able to handle the link, is
		// printed and dropped.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			ctx.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCancel() {
	}
}
