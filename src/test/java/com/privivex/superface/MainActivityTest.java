/*
 * Drives MainActivity's main screen. Package lists and settings are read as JSON files from a
 * temporary folder named by superface.cloud.dir: getPackagesByZip.json holds the package reply,
 * and config.json holds the notice, update and ad keys. Package zips are fetched from file: URLs,
 * and the screen moves between a package list panel and a sticker detail panel. setUp resets
 * static singletons and the recorder so each test starts afresh. It then builds one zip of three
 * PNGs plus a sound entry, and a reply naming a good package and one whose zip is missing. The
 * helpers pack, reply and write produce that content, while tap, touch and confirm drive the
 * HorizontalListView lists and the dialogs.
 */
package com.privivex.superface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privivex.superface.capture.AppUpdater;
import com.privivex.superface.capture.EmotionRecorder;
import com.privivex.superface.model.FacePackage;
import com.privivex.superface.model.FacePackageManager;
import com.privivex.superface.model.StickerItem;
import com.privivex.superface.model.UserState;
import com.privivex.superface.widget.ConfirmDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The main screen from MainActivity, on packages named by the cloud stand-in's reply and
 * served as zips of PNG pictures from file: URLs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File cloud;
	private String goodZip;
	private String icon;

	@Before
	public void setUp() throws Exception {
		cloud = tmp.newFolder("cloud");
		// The property must be set before any activity is built.
		System.setProperty("superface.cloud.dir", cloud.getAbsolutePath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		// The back camera is id 0 and the front id 1; cameraSwitchesAndFilterToggles expects the
		// front one to open first.
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		// The manager keeps the first context it is given; each run has a new application.
		setStatic(FacePackageManager.class, "sInstance", null);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The recorder is a static instance, and its segments must not carry over from another
		// test.
		EmotionRecorder.instance.reset();

		File png = tmp.newFile("icon.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The package icon is given as a file: URI, as the package JSON expects.
		icon = png.toURI().toString();
		File zip = tmp.newFile("cats.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// eye01 and eye02 match the sticker's "eye%02d" picture pattern with a count of 2.
			for (String name : new String[] {"cat.png", "eye01.png", "eye02.png"}) {
				out.putNextEntry(new ZipEntry(name));
				picture().compress(Bitmap.CompressFormat.PNG, 100, out);
				out.closeEntry();
			}
			// A 64-byte zero entry under the name the sticker's "sound" points to.
			out.putNextEntry(new ZipEntry("cat.aac"));
			out.write(new byte[64]);
			out.closeEntry();
		}
		goodZip = zip.toURI().toString();
		// gone.zip is never written, so the second package's download always fails.
		reply(pack("萌猫", goodZip) + "," + pack("坏包", new File(tmp.getRoot(), "gone.zip").toURI().toString()));
		// An empty config, so no notice, update or ad setting applies unless a test writes its
		// own.
		write("config.json", "{}");
	}

	// The saved list at once, then the cloud's; with none usable the first package
	// downloads by itself, unzips and opens its stickers.
	@Test
	public void packagesLoadAndFirstDownloadsAndOpens() throws Exception {
		// A saved list under the key the activity reads at create, so something shows before the
		// reply arrives.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("face_packages_json_str", "[" + pack("旧包", goodZip) + "]").commit();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity main = controller.get();
		// Right after create, the saved list is shown.
		assertEquals("旧包", main.packageAdapter.getPackage(0).getName());

		controller.start().resume().visible();
		// Lets the reply replace the list, and lets the first package download and unzip.
		idle();
		assertEquals(2, main.packageAdapter.getCount());
		FacePackage cats = main.packageAdapter.getPackage(0);
		assertEquals("萌猫", cats.getName());
		assertTrue(cats.isUsable());
		assertFalse(main.packageAdapter.getPackage(1).isUsable());
		// Image path 1 of the first layer is eye02, which must now exist as an unzipped file.
		assertTrue(new File(cats.getEmotions().get(0).getLayers().get(0).getImagePaths().get(1)).isFile());
		assertFalse(main.progressDialog.isShowing());
		assertEquals(View.GONE, main.listPanel.getVisibility());
		assertEquals(View.VISIBLE, main.detailPanel.getVisibility());
		// The detail panel lists the package's two stickers.
		assertEquals(2, main.faceListView.getChildCount());
	}

	// A package whose zip cannot be fetched stays not usable, and its dialog closes.
	@Test
	public void unfetchableZipStaysUnusable() {
		MainActivity main = startMain();
		// Close brings back the package list, where the tap below is made.
		main.findViewById(R.id.main_close_button).performClick();
		idle();
		Dialog before = main.progressDialog;
		tap(main.packageListView, 1);
		// A new progress dialog is made for this download, and it closes when the fetch fails.
		assertNotSame(before, main.progressDialog);
		assertFalse(main.progressDialog.isShowing());
		assertFalse(main.packageAdapter.getPackage(1).isUsable());
		assertEquals(View.VISIBLE, main.listPanel.getVisibility());
	}

	// HorizontalListView: after a drag the children are the items in sight, and a tap reaches the
	// item under it.
	@Test
	public void draggedListTapsItemInSight() throws Exception {
		StringBuilder list = new StringBuilder(pack("萌猫", goodZip));
		// Eight packages on the same good zip, so the list is wider than the screen.
		for (int i = 1; i < 8; i++) {
			list.append(',').append(pack("包" + i, goodZip));
		}
		reply(list.toString());
		MainActivity main = startMain();
		main.findViewById(R.id.main_close_button).performClick();
		idle();
		HorizontalListView view = main.packageListView;
		int width = view.getChildAt(0).getWidth();
		long now = SystemClock.uptimeMillis();
		float x = 3 * width;
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
			// After the DOWN at 3 widths, both MOVE and UP come at half a width: a drag of 2.5
			// item widths to the left. With 100-pixel items that is 300 to 50.
			x = 3 * width - (2 * width + width / 2);
			// Events 10 s apart give the drag almost no velocity.
			now += 10000;
		}
		idle();
		// After the drag the first child shown is item 1.
		assertEquals(1, view.firstPosition);
		tap(view, 0);
		// The tap on the first visible child downloads packages.get(2) and leaves packages.get(1)
		// untouched.
		assertTrue(main.packages.get(2).isUsable());
		assertFalse(main.packages.get(1).isUsable());
		assertEquals(View.VISIBLE, main.detailPanel.getVisibility());
	}

	// A tapped sticker is the one recorded; close goes back to the packages.
	@Test
	public void stickerAppliesAndCloseReturns() {
		MainActivity main = startMain();
		tap(main.faceListView, 0);
		StickerItem cat = main.faceAdapter.getFace(0);
		assertSame(cat, main.selectedSticker);
		assertSame(cat, main.faceAdapter.getSelectedFace());
		// An open sticker sets the plain shoot button, not the locked one.
		assertEquals(R.drawable.shoot_button, shadowOf(main.shootButton.getBackground()).getCreatedFromResId());

		main.findViewById(R.id.main_close_button).performClick();
		// Closing clears the selection as well as returning to the list.
		assertNull(main.selectedSticker);
		assertEquals(View.VISIBLE, main.listPanel.getVisibility());
	}

	// MainTouchListener against this screen: a hold with no face records nothing, and the start
	// button then tells the user and stays.
	@Test
	public void holdWithoutFaceRecordsNothing() throws Exception {
		MainActivity main = startMain();
		tap(main.faceListView, 0);
		// No frames have been fed, so no face is known when the hold starts.
		touch(main.shootButton, MotionEvent.ACTION_DOWN, 1, 1);
		assertTrue(main.countdownThread.isAlive());
		touch(main.shootButton, MotionEvent.ACTION_UP, 1, 1);
		// Waits up to 2 s for the countdown thread to end after the release.
		main.countdownThread.join(2000);
		assertFalse(main.countdownThread.isAlive());
		// After a stop message the bar still follows the progress.
		main.messageHandler.sendEmptyMessage(65537);
		idle();
		// The bar should take the value the activity holds once the progress message is handled.
		main.progressValue = 40;
		main.messageHandler.sendEmptyMessage(65538);
		idle();
		// 40 shows the bar followed the value even after the stop message.
		assertEquals(40, main.progressBar.getProgress());
		assertTrue(EmotionRecorder.instance.getSegments().isEmpty());
		main.findViewById(R.id.main_start_button).performClick();
		assertEquals("还没有录到表情，请对准脸部按住按钮录制", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	// A locked sticker is offered on release; short of gold the earn screen is offered; bought
	// it stays unlocked.
	@Test
	public void lockedStickerBoughtWithGold() {
		MainActivity main = startMain();
		// Sticker 1 is the locked one in pack().
		tap(main.faceListView, 1);
		StickerItem locked = main.faceAdapter.getFace(1);
		assertEquals(R.drawable.shoot_button_lock, shadowOf(main.shootButton.getBackground()).getCreatedFromResId());
		touch(main.shootButton, MotionEvent.ACTION_UP, 1, 1);
		// The offer names the sticker's price of 30 from pack().
		assertTrue(dialogTitle().contains("30"));
		confirm();
		// The first confirm accepts the purchase. With 0 gold the second confirms the shortfall
		// dialog, which opens the earn screen.
		confirm();
		assertEquals(EarnGoldCoinActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		UserState.getInstance().addGold(main, 50);
		touch(main.shootButton, MotionEvent.ACTION_UP, 1, 1);
		confirm();
		// 50 - 30 leaves 20.
		assertEquals(20, UserState.getInstance().getGold(main));
		assertFalse(locked.isLocked(main));
		assertEquals(R.drawable.shoot_button, shadowOf(main.shootButton.getBackground()).getCreatedFromResId());

		MainActivity again = startMain();
		// A new activity sees the sticker still unlocked, so the purchase is kept outside the
		// activity.
		assertFalse(again.packageAdapter.getPackage(0).getEmotions().get(1).isLocked(again));
	}

	// The preview opens the front camera in its container; the camera button switches, the
	// filter button toggles the beauty filter.
	@Test
	public void cameraSwitchesAndFilterToggles() {
		MainActivity main = startMain();
		// The front camera, id 1, opens first; the camera button then opens id 0.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(main.cameraPreviewView.getParent().getParent() instanceof LinearLayout);
		main.findViewById(R.id.main_camera_button).performClick();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());

		main.filterLabel.performClick();
		// The first tap turns the filter on and sets the label to the other mode.
		assertTrue(main.beautyEnabled);
		assertEquals("正常", main.filterLabel.getText().toString());
		main.filterLabel.performClick();
		assertFalse(main.beautyEnabled);
		assertEquals("美颜", main.filterLabel.getText().toString());
	}

	// f
	@Test
	public void galleryOpensAlbum() {
		// The gallery button starts AlbumActivity.
		MainActivity main = startMain();
		main.findViewById(R.id.main_gallery_button).performClick();
		assertEquals(AlbumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	// A notice newer than the stored timestamp shows and opens its page, once.
	@Test
	public void newerNoticeShowsOnce() throws Exception {
		// A notice timestamp and a page URL; no timestamp is stored yet, so this one counts as
		// newer.
		write("config.json", "{\"app_notice_timestamp\":\"2000\",\"app_notice_url\":\"file:///notice.html\"}");
		MainActivity main = startMain();
		assertEquals(View.VISIBLE, main.noticeView.getVisibility());
		main.noticeView.performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("file:///notice.html", page.getStringExtra("url"));

		// A second start of the screen does not show the same notice again.
		assertEquals(View.INVISIBLE, startMain().noticeView.getVisibility());
	}

	// On start a newer published build is offered.
	@Test
	public void newerBuildOfferedOnStart() throws Exception {
		write("config.json", "{\"app_update_android_build\":\"2\",\"app_update_android_url_direct\":\"file:///a.apk\"}");
		// The update check runs once per process through a static flag, so the flag is cleared for
		// this test.
		setStatic(AppUpdater.class, "checked", false);
		startMain();
		Dialog offer = null;
		// Only the ConfirmDialog among the shown dialogs is the offer; the last one found wins.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ConfirmDialog) {
				offer = dialog;
			}
		}
		assertTrue(((TextView) offer.findViewById(R.id.tv_title)).getText().toString().startsWith("有新版本"));
	}

	// Download rule: a reply of a single unusable package is not downloaded by itself, and the
	// loading dialog closes.
	@Test
	public void singlePackageIsNotDownloadedByItself() throws Exception {
		// A reply of exactly one package.
		reply(pack("萌猫", goodZip));
		MainActivity main = startMain();
		assertFalse(main.packageAdapter.getPackage(0).isUsable());
		assertFalse(main.progressDialog.isShowing());
		assertEquals(View.VISIBLE, main.listPanel.getVisibility());
		// With null, hasPackages reports no usable package.
		assertFalse(main.hasPackages(null));
	}

	// PrefsUtil: each value is read back from the store it was written to.
	@Test
	public void prefsReadFromTheirStores() {
		Context ctx = RuntimeEnvironment.getApplication();
		UserState user = UserState.getInstance();
		user.addGold(ctx, 30);
		user.addGold(ctx, 5);
		// 30 + 5 = 35.
		assertEquals(35, user.getGold(ctx));
		user.setVideoUrl(ctx, "http://v/1");
		assertEquals("http://v/1", user.getVideoUrl(ctx, "none"));
		user.setScoreUsDone(ctx, true);
		assertTrue(user.isScoreUsDone(ctx));
		assertFalse(user.isFollowUsDone(ctx));
		SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(ctx);
		// The task flag lives in a store other than the default preferences, while gold is kept in
		// the defaults.
		assertFalse(defaults.contains("task_score_us"));
		assertTrue(defaults.contains("gold"));
	}

	private MainActivity startMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	private static void idle() {
		// Advances the main looper 500 ms, so delayed posts run as well as immediate ones.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A tap on child i of the list, given in screen coordinates as the list's listener reads them. */
	private static void tap(HorizontalListView list, int i) {
		int[] at = new int[2];
		list.getChildAt(i).getLocationOnScreen(at);
		// The point 4 pixels inside the child's top-left corner keeps the tap on that child.
		touch(list, MotionEvent.ACTION_DOWN, at[0] + 4, at[1] + 4);
		touch(list, MotionEvent.ACTION_UP, at[0] + 4, at[1] + 4);
		idle();
	}

	private static String dialogTitle() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString();
	}

	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		idle();
	}

	private static Bitmap picture() {
		Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		return bitmap;
	}

	/** A package of two stickers, an open one and one locked at 30 gold, on the same pictures. */
	private String pack(String name, String zip) {
		String sticker = "{\"name\":\"%s\",\"icon\":\"cat.png\",\"sound\":\"cat.aac\",\"lock\":%s,\"money\":30,"
				+ "\"leftEye\":[{\"picUrl\":\"eye%%02d.png\",\"count\":2,\"offset\":{\"x\":4,\"y\":4}}]}";
		return "{\"name\":\"" + name + "\",\"icon\":\"" + icon + "\",\"zip\":\"" + zip + "\",\"version\":1,\"emotion\":["
				+ String.format(sticker, "猫眼", "false") + "," + String.format(sticker, "金猫", "true") + "]}";
	}

	private void reply(String packages) throws Exception {
		// The reply wraps the packages with "ret" set to "1".
		write("getPackagesByZip.json", "{\"ret\":\"1\",\"packages\":[" + packages + "]}");
	}

	private void write(String name, String text) throws Exception {
		Files.write(new File(cloud, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static void addCamera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = 270;
		ShadowCamera.addCameraInfo(id, info);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		// Opens private static fields such as sInstance and checked so a test can reset them.
		field.setAccessible(true);
		field.set(null, value);
	}
}
