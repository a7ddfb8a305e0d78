/*
 * Covers FaceSenderActivity, opened with a VideoItem extra. Each share button uploads the video
 * while a loading dialog shows progress, then hands the upload's URL to the chosen ShareSDK
 * platform as a video share. The tests turn that URL back into a local file and compare its bytes.
 * A touch on the player pauses it behind an overlay, and close finishes the screen. The folder
 * named by the superface.cloud.dir property supplies config; its value is saved before each test
 * and put back after.
 */
package com.privivex.superface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.privivex.superface.model.VideoItem;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The sender uploads the video and shares its URL through the chosen platform. */
@RunWith(RobolectricTestRunner.class)
public class FaceSenderActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private String savedCloudDir;
	/**
	 * 50000 random bytes, so a byte-for-byte match shows the whole video was uploaded.
	 */
	private final byte[] videoBytes = new byte[50000];
	private File video;
	private File thumbnail;

	@Before
	public void setUp() throws Exception {
		savedCloudDir = System.getProperty("superface.cloud.dir");
		new Random().nextBytes(videoBytes);
		// The file is named "1000_smile".
		video = tmp.newFile("1000_smile");
		Files.write(video.toPath(), videoBytes);
		thumbnail = tmp.newFile("thumbnail");
	}

	@After
	public void tearDown() {
		System.setProperty("superface.cloud.dir", savedCloudDir);
	}

	private FaceSenderActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceSenderActivity.class)
				.putExtra("video", new VideoItem("smile", thumbnail.getPath(), video.getPath()));
		return Robolectric.buildActivity(FaceSenderActivity.class, intent).setup().get();
	}

	@Test
	public void eachShareButtonUploadsTheVideoAndSharesItsUrl() throws Exception {
		FaceSenderActivity activity = open();
		int[] buttons = {R.id.btn_share_qq, R.id.btn_share_wechat, R.id.btn_share_moments, R.id.btn_share_weibo};
		String[] platforms = {QQ.NAME, Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME};
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			assertTrue(activity.loadingDialog.isShowing());
			ProgressBar progress = (ProgressBar) activity.loadingDialog.findViewById(R.id.progress_bar);
			// The same dialog is used for every button, so its bar is reset to 0 before each
			// upload.
			progress.setProgress(0);
			boolean between = false;
			// Stepping the main looper one task at a time, for at most 100 tasks, lets the bar be
			// seen strictly between 0 and 100.
			for (int step = 0; step < 100 && activity.loadingDialog.isShowing(); step++) {
				shadowOf(Looper.getMainLooper()).runOneTask();
				between |= progress.getProgress() > 0 && progress.getProgress() < 100;
			}
			assertTrue(between);
			assertEquals(100, progress.getProgress());
			assertFalse(activity.loadingDialog.isShowing());

			Platform.ShareParams share = ShareSDK.getPlatform(platforms[i]).getLastShare();
			// The share URL is a file: URI whose content must equal the original video.
			assertArrayEquals(videoBytes, Files.readAllBytes(new File(URI.create(share.getUrl())).toPath()));
			assertEquals(thumbnail.getPath(), share.getImagePath());
			// Each platform gets the thumbnail as its image and a video share type.
			assertEquals(Platform.SHARE_VIDEO, share.getShareType());
		}
	}

	@Test
	public void aFailedUploadSharesNothing() {
		FaceSenderActivity activity = open();
		// The last share is kept so that assertSame can show no new share object was made.
		Platform.ShareParams before = ShareSDK.getPlatform(QQ.NAME).getLastShare();
		// Without the file the upload fails.
		video.delete();
		activity.findViewById(R.id.btn_share_qq).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.loadingDialog.isShowing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("视频上传失败"));
		assertSame(before, ShareSDK.getPlatform(QQ.NAME).getLastShare());
	}

	@Test
	public void aTouchPausesBehindTheOverlayAndATapOnItPlaysAgain() {
		FaceSenderActivity activity = open();
		ShadowVideoView player = shadowOf(activity.videoView);
		assertEquals(video.getPath(), player.getVideoPath());
		long now = SystemClock.uptimeMillis();
		// A touch down pauses playback and shows the overlay.
		activity.videoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
		assertEquals(View.VISIBLE, activity.previewOverlay.getVisibility());
		activity.previewOverlay.performClick();
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		assertEquals(View.GONE, activity.previewOverlay.getVisibility());
	}

	@Test
	public void closeFinishesAsTheAdIsNeverReady() throws Exception {
		File cloud = tmp.newFolder("cloud");
		Files.write(new File(cloud, "config.json").toPath(),
				"{\"app_admob_android_album_frequency\":\"2\"}".getBytes("UTF-8"));
		System.setProperty("superface.cloud.dir", cloud.getPath());
		FaceSenderActivity activity = open();
		activity.findViewById(R.id.btn_close).performClick();
		assertTrue(activity.isFinishing());
	}
}
