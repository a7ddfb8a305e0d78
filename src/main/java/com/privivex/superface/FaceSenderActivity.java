/*
 * Plays the video named by the "video" extra and offers QQ, WeChat, Moments and Weibo buttons,
 * each with its own listener. Sharing goes through shareVideo, which takes the chosen platform,
 * shows the loading dialog and uploads the file to AVOSCloud. FaceSenderUploadCallback then closes
 * the dialog and shares the file's URL. The overlay, completion and touch listeners control
 * playback, and the close button has a listener of its own; the interstitial ad is built here with
 * the unit id from Constants.
 */
package com.privivex.superface;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import cn.sharesdk.framework.Platform;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVFile;
import com.google.ads.InterstitialAd;
import com.privivex.superface.model.Constants;
import com.privivex.superface.model.VideoItem;
import com.privivex.superface.widget.LoadingDialog;

import java.io.File;

/**
 * Plays a saved video and shares it: the video is uploaded to the cloud first, then its URL goes
 * to the chosen platform.
 */
public class FaceSenderActivity extends Activity {

	VideoView videoView;
	View previewOverlay;
	InterstitialAd interstitialAd;
	LoadingDialog loadingDialog;
	VideoItem video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face_sender);

		video = (VideoItem) getIntent().getSerializableExtra("video");
		interstitialAd = new InterstitialAd(this, Constants.adUnitId);
		loadingDialog = new LoadingDialog(this, R.style.DialogStyle);

		previewOverlay = findViewById(R.id.iv_play_overlay);
		previewOverlay.setOnClickListener(new FaceSenderOverlayClickListener(this));
		videoView = (VideoView) findViewById(R.id.vv_sender);
		videoView.setOnCompletionListener(new FaceSenderCompletionListener(this));
		videoView.setOnTouchListener(new FaceSenderTouchListener(this));

		findViewById(R.id.btn_share_qq).setOnClickListener(new FaceSenderQqClickListener(this));
		findViewById(R.id.btn_share_wechat).setOnClickListener(new FaceSenderWechatClickListener(this));
		findViewById(R.id.btn_share_moments).setOnClickListener(new FaceSenderWechatMomentsClickListener(this));
		findViewById(R.id.btn_share_weibo).setOnClickListener(new FaceSenderWeiboClickListener(this));
		findViewById(R.id.btn_close).setOnClickListener(new FaceSenderAdClickListener(this));

		// Playback starts at once from the saved file path; the overlay listener starts it again
		// after it has been stopped.
		videoView.setVideoPath(video.getVideoPath());
		videoView.start();
	}

	/**
	 * Online config lookup that gives defaultValue when the key has no value.
	 */
	String getConfigOrDefault(String key, String defaultValue) {
		return AVAnalytics.getConfigParams(this, key, defaultValue);
	}

	// Uploads the video; FaceSenderUploadCallback shares its URL once the upload is done.
	void shareVideo(Platform platform) {
		File file = new File(video.getVideoPath());
		loadingDialog.setMessageText("正在上传视频...");
		loadingDialog.show();
		// The upload name is the local file name with ".mp4" added, so a file named clip uploads
		// as clip.mp4.
		AVFile avFile = new AVFile(file.getName() + ".mp4", file);
		// The dialog shown above stays up until FaceSenderUploadCallback dismisses it in done.
		avFile.saveInBackground(new FaceSenderUploadCallback(this, platform, avFile), new UploadFailCallback(this));
	}
}
