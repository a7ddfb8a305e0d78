/*
 * Receives the package list. On error it dismisses a showing progress dialog and toasts the
 * message. On success it stores and displays a non-null result, then either downloads the first
 * package or dismisses the dialog.
 */
package com.privivex.superface;

import android.widget.Toast;

import com.privivex.superface.model.FacePackage;
import com.privivex.superface.model.PackageListListener;

import java.util.List;

class MainDownloadCallback implements PackageListListener {

	final MainActivity activity;
	MainDownloadCallback(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onError(int code, String message) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(List<FacePackage> result) {
		if (result != null) {
			activity.packages = result;
			activity.refreshPackages(result);
		}
		
		// A download starts only when hasPackages is false for both lists and the result has at
		// least 2 entries. Every other case, including a one-entry list, just dismisses the
		// dialog.
		if (!activity.hasPackages(activity.packages) && !activity.hasPackages(result) && result != null && result.size() > 1) {
			activity.downloadPackage(result.get(0));
		} else {
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
		}
	}

}
