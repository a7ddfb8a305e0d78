/*
 * Runs once the AVFile upload ends. The dialog is dismissed first on both outcomes, so a failure
 * leaves only a short toast with the SDK's message, and nothing is shared.
 */
package com.privivex.superface;

import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.SaveCallback;

/**
 * When the upload ends, closes the loading dialog and shares the uploaded video's URL, with its
 * thumbnail, through the chosen platform.
 */
class FaceSenderUploadCallback extends SaveCallback {

	final FaceSenderActivity activity;
	private final Platform platform;
	private final AVFile file;

	FaceSenderUploadCallback(FaceSenderActivity activity, Platform platform, AVFile file) {
		this.activity = activity;
		this.platform = platform;
		this.file = file;
	}

	@Override
	public void done(AVException e) {
		activity.loadingDialog.dismiss();
		if (e != null) {
			Toast.makeText(activity, "视频上传失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		// This point is reached only after a successful upload, so getUrl refers to the stored
		// copy that the platform will link to.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(activity.getString(R.string.app_name));
		sp.setText("快来看看我的疯狂表情！");
		sp.setUrl(file.getUrl());
		sp.setImagePath(activity.video.getThumbnailPath());
		sp.setShareType(Platform.SHARE_VIDEO);
		platform.share(sp);
	}

}
