package com.privivex.superface;

import com.avos.avoscloud.ProgressCallback;

/**
 * Upload progress callback bound to the activity whose loading dialog receives percentDone.
 */
class UploadFailCallback extends ProgressCallback {

	final FaceSenderActivity activity;
	UploadFailCallback(FaceSenderActivity activity) {
		this.activity = activity;
	}
	
	// Forwards the upload progress to the loading dialog.
	@Override
	public void done(Integer percentDone) {
		activity.loadingDialog.updateProgress(percentDone);
	}
}
