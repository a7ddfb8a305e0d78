/*
 * Listens to a face package download. Progress floats are posted to progressHandler. On completion
 * it dismisses the dialog, updates a non-null package and selects it only while the list panel is
 * visible. It refreshes the package list in every case, including a null package.
 */
package com.privivex.superface;

import android.os.Message;
import android.view.View;

import com.privivex.superface.model.DownloadListener;
import com.privivex.superface.model.FacePackage;

class MainLoadListener implements DownloadListener {

	final MainActivity activity;

	MainLoadListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgress(float progress) {
		Message msg = new Message();
		msg.obj = progress;
		activity.progressHandler.sendMessage(msg);
	}

	@Override
	public void onComplete(FacePackage pkg) {
		activity.progressDialog.dismiss();
		if (pkg != null) {
			activity.updatePackage(pkg);
			if (activity.listPanel.getVisibility() == View.VISIBLE) {
				activity.selectPackage(pkg);
			}
		}
		activity.refreshPackages(activity.packages);
	}

}
