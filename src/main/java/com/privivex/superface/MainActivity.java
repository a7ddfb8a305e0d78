/*
 * Drives the camera screen. It builds the GPUImage-backed preview and the package and sticker rows
 * with their listeners, shows the locally saved packages at once and fetches the cloud list.
 * selectPackage fills the sticker row; applySticker records the chosen sticker both here and in
 * the shared EmotionRecorder, which holds the recorded segments. A countdown thread writes
 * progressValue, which reaches the bar on the main thread, and the reset methods put the bar and
 * labels back. startCaptureFlow hands the recorder's segments to FacePreviewActivity, and onResume
 * starts the bar over once the recorder is empty again.
 */
package com.privivex.superface;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVInstallation;
import com.privivex.superface.capture.AppUpdater;
import com.privivex.superface.capture.CameraManager;
import com.privivex.superface.capture.EmotionRecorder;
import com.privivex.superface.capture.FileNames;
import com.privivex.superface.capture.FileUtil;
import com.privivex.superface.capture.ValueConverter;
import com.privivex.superface.model.AppNotice;
import com.privivex.superface.model.Constants;
import com.privivex.superface.model.FacePackage;
import com.privivex.superface.model.FacePackageManager;
import com.privivex.superface.model.StickerItem;
import com.privivex.superface.widget.ConfirmDialog;
import com.privivex.superface.widget.SystemBarHelper;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.g;

/**
 * The camera screen: sticker packages and their stickers at the bottom, the camera preview
 * behind, and the recording of segments with the selected sticker.
 */
public class MainActivity extends Activity {

	/**
	 * Holds either the loading dialog from onCreate or a download dialog; downloadPackage
	 * dismisses whichever is showing before replacing it.
	 */
	ProgressDialog progressDialog;
	/**
	 * The last sticker given to applySticker; it stays null until then, and startCaptureFlow turns
	 * null into an empty label.
	 */
	StickerItem selectedSticker;
	FaceAdapter faceAdapter;
	PackageAdapter packageAdapter;
	/**
	 * The list shown in the package row; updatePackage swaps downloaded entries into it in place.
	 */
	List<FacePackage> packages;
	CameraManager cameraManager;
	GPUImage gpuImageView;
	boolean beautyEnabled = false;

	MainMessageHandler messageHandler;
	MainProgressHandler progressHandler;
	MainCountdownThread countdownThread;
	/** Written by the countdown thread, copied to progressBar on the main thread. */
	volatile int progressValue = 0;

	View shootButton;
	ProgressBar progressBar;
	View listPanel;
	View detailPanel;
	TextView filterLabel;
	View topBar;
	TextView topLabel;
	View bottomBar;
	TextView bottomLabel;
	View noticeView;

	HorizontalListView packageListView;
	HorizontalListView faceListView;
	CameraPreviewView cameraPreviewView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		SystemBarHelper systemBar = new SystemBarHelper(this);
		systemBar.setStatusBarVisible(true);
		systemBar.setStatusBarColor(Color.parseColor("#222222"));

		messageHandler = new MainMessageHandler(this);
		progressHandler = new MainProgressHandler(this);
		cameraManager = new CameraManager();

		shootButton = findViewById(R.id.main_shoot_button);
		progressBar = (ProgressBar) findViewById(R.id.main_progress_bar);
		listPanel = findViewById(R.id.main_list_panel);
		detailPanel = findViewById(R.id.main_detail_panel);
		filterLabel = (TextView) findViewById(R.id.main_filter_label);
		topBar = findViewById(R.id.main_top_bar);
		topLabel = (TextView) findViewById(R.id.main_top_label);
		bottomBar = findViewById(R.id.main_bottom_bar);
		bottomLabel = (TextView) findViewById(R.id.main_bottom_label);
		noticeView = findViewById(R.id.main_notice);
		packageListView = (HorizontalListView) findViewById(R.id.main_package_list);
		faceListView = (HorizontalListView) findViewById(R.id.main_face_list);

		// The preview sits in a FrameLayout whose parent is a LinearLayout, as the view's
		// surfaceCreated sizes them.
		FrameLayout container = (FrameLayout) findViewById(R.id.main_camera_container);
		cameraPreviewView = new CameraPreviewView(this, this, container);
		container.addView(cameraPreviewView);
		gpuImageView = new GPUImage(this);
		// GPUImage renders into the preview's GL surface, so filters act on the live camera image.
		gpuImageView.setGLSurfaceView(cameraPreviewView);

		shootButton.setOnTouchListener(new MainTouchListener(this));
		findViewById(R.id.main_start_button).setOnClickListener(new MainStartClickListener(this));
		findViewById(R.id.main_action_button).setOnClickListener(new MainActionClickListener(this));
		findViewById(R.id.main_camera_button).setOnClickListener(new MainCameraClickListener(this));
		filterLabel.setOnClickListener(new MainFilterClickListener(this, new g()));
		findViewById(R.id.main_gallery_button).setOnClickListener(new MainGalleryClickListener(this));
		findViewById(R.id.main_close_button).setOnClickListener(new MainCloseClickListener(this));
		packageListView.setOnItemSelectedListener(new MainSpinnerListener(this));
		faceListView.setOnItemSelectedListener(new MainItemSelectListener(this));

		faceAdapter = new FaceAdapter(this);
		// An empty sticker adapter is set first so the row has one before any package is chosen;
		// selectPackage replaces it.
		faceListView.setAdapter(faceAdapter);
		// resetCapture uses progressBar and the bars found above, so it must come after them.
		resetCapture();

		// The saved list shows at once; the cloud's list replaces it when it arrives.
		FacePackageManager manager = FacePackageManager.getInstance(getApplicationContext());
		packages = manager.loadSavedPackages();
		refreshPackages(packages);
		// The blocking dialog shows only when the saved list is null or has no usable package.
		if (!hasPackages(packages)) {
			progressDialog = ProgressDialog.show(this, null, "正在加载表情...");
		}
		// The cloud list is fetched even when saved packages are already shown;
		// MainDownloadCallback receives it.
		manager.fetchPackageList(new MainDownloadCallback(this));

		AppUpdater.checkUpdate(this);
		AVInstallation.getCurrentInstallation().saveInBackground(new MainInstallationSaveCallback(this));
		checkNotice();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The GL preview must be resumed and paused with the activity, as GLSurfaceView requires.
		cameraPreviewView.onResume();
		// Back from the preview, whose save or discard emptied the recorder, the bar starts over.
		if (EmotionRecorder.instance.getSegments().isEmpty()) {
			resetCapture();
		}
	}

	@Override
	protected void onPause() {
		// Paused before super.onPause, the reverse of onResume, which resumes after super.
		cameraPreviewView.onPause();
		super.onPause();
	}

	/**
	 * The notice shows when the online config names one newer than the last one opened.
	 */
	private void checkNotice() {
		// The published notice time from the online config, with 0 passed as the fallback; it is
		// compared with the time stored in default preferences under the same key.
		long timestamp = ValueConverter.toLong(AVAnalytics.getConfigParams(this, "app_notice_timestamp"), 0);
		String url = AVAnalytics.getConfigParams(this, "app_notice_url");
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Example: a config time of 200 with 150 stored shows the notice; with 200 stored, or with
		// no URL, it stays hidden.
		if (url != null && timestamp > preferences.getLong("app_notice_timestamp", 0)) {
			noticeView.setVisibility(View.VISIBLE);
			// The listener gets the preferences and this time, so opening the notice can store it.
			noticeView.setOnClickListener(new MainNoticeClickListener(this, preferences, timestamp, url));
		}
	}

	void refreshPackages(List<FacePackage> list) {
		// A new adapter on each call; HorizontalListView.setAdapter also resets the row's scroll
		// to the start.
		packageAdapter = new PackageAdapter(this);
		packageAdapter.addPackages(list);
		packageListView.setAdapter(packageAdapter);
	}

	/**
	 * True when the list holds at least one usable package; a null list holds none.
	 */
	boolean hasPackages(List<FacePackage> list) {
		if (list == null) {
			return false;
		}
		for (FacePackage pkg : list) {
			if (pkg.isUsable()) {
				return true;
			}
		}
		return false;
	}

	void downloadPackage(FacePackage pkg) {
		// Closes the loading dialog left from onCreate, or a previous download's dialog, before
		// the field is replaced.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		progressDialog.setMessage("正在下载表情...");
		// Not cancelable, so back does not close the dialog while the download runs.
		progressDialog.setCancelable(false);
		progressDialog.show();
		FacePackageManager.getInstance(getApplicationContext()).downloadPackage(pkg, new MainLoadListener(this));
	}

	/**
	 * The downloaded package takes the place of the entry of the same name.
	 */
	void updatePackage(FacePackage pkg) {
		for (int i = 0; i < packages.size(); i++) {
			// Matches by name, not by identity: every entry with that name is replaced, and a name
			// not in the list changes nothing.
			if (packages.get(i).getName().equals(pkg.getName())) {
				packages.set(i, pkg);
			}
		}
	}

	void selectPackage(FacePackage pkg) {
		// A fresh sticker adapter for the package's emotions; setAdapter resets the row to its
		// start, and then the package row is swapped for the sticker row.
		faceAdapter = new FaceAdapter(this);
		faceAdapter.addFaces(pkg.getEmotions());
		faceListView.setAdapter(faceAdapter);
		listPanel.setVisibility(View.GONE);
		detailPanel.setVisibility(View.VISIBLE);
	}

	void applySticker(StickerItem sticker) {
		// Kept here for the preview label and handed to the shared EmotionRecorder.
		selectedSticker = sticker;
		EmotionRecorder.instance.setSticker(sticker);
	}

	void toggleCamera() {
		// With only one camera the button does nothing.
		if (cameraManager.getCameraCount() > 1) {
			cameraPreviewView.switchCamera();
		}
	}

	void promptPurchase(StickerItem sticker) {
		ConfirmDialog dialog = new ConfirmDialog(this)
			.setCancelText("取消")
			.setConfirmText("解锁")
			.setDialogTitle("解锁这个表情需要" + sticker.getPrice() + "金币");
		dialog.setListener(new MainPurchaseListener(this, sticker));
		dialog.show();
	}

	void showInsufficientGold() {
		ConfirmDialog dialog = new ConfirmDialog(this)
			.setCancelText("取消")
			.setConfirmText("去赚金币")
			.setDialogTitle("金币不够了，分享表情就能赚金币");
		// MainEarnGoldListener handles the dialog's buttons.
		dialog.setListener(new MainEarnGoldListener(this));
		dialog.show();
	}

	void openGallery() {
		startActivity(new Intent(this, AlbumActivity.class));
	}

	/**
	 * A new segment file under crazyface/temp, named after the sticker.
	 */
	String prepareOutputPath(StickerItem sticker) {
		// Example: a sticker named smile gives a file in crazyface/temp named
		// FileNames.withTimestamp("smile") plus ".h264"; FileUtil picks the base folder.
		return FileUtil.createFile(this, "/crazyface/temp/", FileNames.withTimestamp(sticker.getName()) + ".h264")
				.getAbsolutePath();
	}

	void onRecordingStarted(String path) {
		// Marks the button selected and switches the hint to release-to-pause while a segment
		// records.
		shootButton.setSelected(true);
		topLabel.setText("松开暂停录制");
	}

	/**
	 * Back to not recording: the bar shows what the countdown reached.
	 */
	void resetRecordingUi() {
		shootButton.setSelected(false);
		topLabel.setText("选好表情，按住按钮开始录制");
		// progressValue is volatile, so this main-thread read sees the countdown thread's latest
		// write.
		progressBar.setProgress(progressValue);
	}

	/**
	 * Starts the capture over: an empty bar and the hint instead of the finish bar.
	 */
	void resetCapture() {
		progressValue = 0;
		// The bar's range is the whole recording time from Constants in ms, so progressValue is on
		// the same millisecond scale.
		progressBar.setMax(Constants.timeoutMs);
		topBar.setVisibility(View.VISIBLE);
		topLabel.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.GONE);
		bottomLabel.setVisibility(View.GONE);
		// Called after progressValue is zeroed, so the bar it sets is empty.
		resetRecordingUi();
	}

	void startCaptureFlow() {
		ArrayList<AppNotice> segments = EmotionRecorder.instance.getSegments();
		// With nothing recorded, a toast asks for a recording and the preview is not opened.
		if (segments.isEmpty()) {
			Toast.makeText(this, "还没有录到表情，请对准脸部按住按钮录制", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, FacePreviewActivity.class);
		// getSegments gives a copy, so the preview keeps its segments when the recorder is reset.
		intent.putExtra("segments", segments);
		intent.putExtra("thumbnail", EmotionRecorder.instance.getThumbnailPath());
		// An empty label when no sticker was applied.
		intent.putExtra("label", selectedSticker != null ? selectedSticker.getName() : "");
		startActivity(intent);
	}
}
