/*
 * Drives MainActivity's capture path end to end under Robolectric. A shadowed front camera feeds
 * flat YUV 4:2:0-sized frames through the preview callback, a stubbed face detector supplies face
 * positions, and touches on the shoot button start and stop recording. setUp builds the activity
 * and lays out the preview surface so UserState holds the visible-square offsets. It then writes a
 * red 40×40 PNG and applies it as a one-layer sticker anchored between the eyes. The tests check
 * the preview intent, the decoded video pixels and the thumbnail crop, and that EmotionRecorder (a
 * shared singleton reset after each test) keeps no segment when the press began without a face.
 */
package com.privivex.superface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import com.privivex.superface.capture.EmotionRecorder;
import com.privivex.superface.capture.FileUtil;
import com.privivex.superface.model.AppNotice;
import com.privivex.superface.model.Constants;
import com.privivex.superface.model.FacePackage;
import com.privivex.superface.model.FeaturePoint;
import com.privivex.superface.model.Offset;
import com.privivex.superface.model.StickerItem;
import com.privivex.superface.model.StickerLayer;
import com.privivex.superface.model.UserState;
import com.privivex.superface.stubs.ShadowFaceDetector;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.model.Picture;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureFlowTest {

	private MainActivity activity;
	private Camera camera;
	private byte[] frame;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// AsyncTask work runs inline on the calling thread, so any task a touch or click starts
		// has finished before the next assertion.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The stub's faces are static, so faces added by an earlier test are cleared here.
		ShadowFaceDetector.reset();
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// The 270-degree sensor orientation is what the last test relies on when it checks how the
		// frame is turned.
		front.orientation = 270;
		ShadowCamera.addCameraInfo(0, front);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the startup work the activity posted to the main looper before the camera field is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// The private camera is fetched so feed() can push frames through its shadow's preview
		// callback.
		camera = ReflectionHelpers.getField(activity.cameraPreviewView, "camera");
		// Sets the visible square (UserState offsets) from the laid-out view.
		activity.cameraPreviewView.surfaceCreated(activity.cameraPreviewView.getHolder());
		Camera.Size size = UserState.getInstance().getPreviewSize();
		// Luma bytes plus half as many chroma bytes; a 640×480 preview, for example, gives 307200
		// + 153600 = 460800 bytes.
		frame = new byte[size.width * size.height * 3 / 2];
		// 128 makes mid-grey luma and neutral chroma everywhere, so only the sticker can add
		// colour to the recorded video.
		Arrays.fill(frame, (byte) 128);

		// A sticker of one red square, centred between the eyes.
		Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		File png = FileUtil.createFile(activity, "/crazyface/test/", "red.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StickerLayer layer = new StickerLayer();
		layer.setAnchor(FeaturePoint.EYE_MIDDLE);
		// Half the 40-pixel square in each direction, so the square's centre, not its corner,
		// lands on the anchor point.
		layer.setOffset(new Offset(-20, -20));
		layer.setImagePaths(Arrays.asList(png.getAbsolutePath()));
		FacePackage pkg = new FacePackage();
		pkg.setName("test");
		StickerItem sticker = new StickerItem();
		sticker.setCategory(pkg);
		sticker.setName("red");
		sticker.setLayers(Arrays.asList(layer));
		// The sticker is applied before any test presses the shoot button.
		activity.applySticker(sticker);
	}

	@After
	public void tearDown() {
		// The recorder is a static instance, so its segments and thumbnail would otherwise carry
		// into the next test.
		EmotionRecorder.instance.reset();
	}

	private void touch(int action) {
		// The touch at (10, 10) falls inside the button; DOWN starts a recording and UP ends it.
		activity.shootButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
	}

	private void feed(int frames) {
		for (int i = 0; i < frames; i++) {
			// The same buffer is pushed each time; the stub detector reports whatever faces have
			// been added so far.
			shadowOf(camera).invokePreviewCallback(frame);
		}
	}

	/** The preview joins the segments; the video shows red where the face is, grey elsewhere. */
	private void assertStickerOnFace(Intent preview, float faceX, float faceY) throws Exception {
		assertEquals(FacePreviewActivity.class.getName(), preview.getComponent().getClassName());
		ArrayList<?> segments = (ArrayList<?>) preview.getSerializableExtra("segments");
		assertEquals(1, segments.size());
		// The type carries the segment's frame count (as FacePreviewActivityTest builds it), so at
		// least two frames were recorded.
		assertTrue(((AppNotice) segments.get(0)).getType() >= 2);
		FacePreviewActivity screen = Robolectric.buildActivity(FacePreviewActivity.class, preview).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Frame 1 is decoded, so the check does not rely only on the first frame.
		Picture picture = FrameGrab.getFrameFromFile(new File(screen.videoSource), 1);
		// The video is half the view's scale, and its top is the visible square's top. If offsetY
		// were 40, a face at (240, 300) would map to (120, 130).
		int x = (int) faceX / 2;
		int y = ((int) faceY - UserState.getInstance().offsetY) / 2;
		int width = picture.getPlaneWidth(2);
		// Plane 2 is V, the red-difference plane. jcodec keeps samples shifted by -128, so adding
		// 128 restores 0–255, and red pushes V well above the neutral 128.
		assertTrue(picture.getPlaneData(2)[y * width + x] + 128 > 200);
		// A point near the corner, away from the face, must stay neutral grey within 8.
		assertEquals(128, picture.getPlaneData(2)[2 * width + 2] + 128, 8);
	}

	@Test
	public void holdThenStartButtonMakesAVideoWithTheSticker() throws Exception {
		// The face position matches the coordinates checked in assertStickerOnFace.
		ShadowFaceDetector.addFace(240, 300, 80);
		// One frame before the press lets the face be known when recording starts, unlike the
		// no-face test.
		feed(1);
		touch(MotionEvent.ACTION_DOWN);
		feed(3);
		touch(MotionEvent.ACTION_UP);
		// The start button sends the joined segments to the preview screen.
		activity.findViewById(R.id.main_start_button).performClick();
		assertStickerOnFace(shadowOf(activity).getNextStartedActivity(), 240, 300);
		// The action button starts over: the segment and the thumbnail are gone.
		File segment = new File(EmotionRecorder.instance.getSegments().get(0).getTitle());
		File thumbnail = new File(EmotionRecorder.instance.getThumbnailPath());
		activity.findViewById(R.id.main_action_button).performClick();
		assertTrue(EmotionRecorder.instance.getSegments().isEmpty());
		assertFalse(segment.exists() || thumbnail.exists());
	}

	@Test
	public void countdownEndMakesAVideoWithTheSticker() throws Exception {
		ShadowFaceDetector.addFace(200, 320, 80);
		feed(1);
		int timeout = Constants.timeoutMs;
		// A 300 ms countdown lets the thread end quickly. Constants is static, so the finally
		// block restores the old value.
		Constants.timeoutMs = 300;
		try {
			// The recorder's lock holds the countdown's stop until the frames are in.
			synchronized (EmotionRecorder.instance) {
				touch(MotionEvent.ACTION_DOWN);
				feed(2);
			}
			// Waits until the countdown thread has stopped the recording, which it can do only
			// after the lock above is released.
			activity.countdownThread.join();
		} finally {
			Constants.timeoutMs = timeout;
		}
		// Runs the main-looper work the stop posted, including the launch of the preview screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertStickerOnFace(shadowOf(activity).getNextStartedActivity(), 200, 320);
	}

	@Test
	public void aPressWithNoFaceRecordsNothingEvenIfAFaceComesLater() {
		// The only frame arrives before any face exists, so the press starts with no face.
		feed(1);
		touch(MotionEvent.ACTION_DOWN);
		ShadowFaceDetector.addFace(240, 300, 80);
		feed(2);
		touch(MotionEvent.ACTION_UP);
		// The recorder did see the later face, yet no segment or thumbnail is kept.
		assertTrue(EmotionRecorder.instance.hasFaces());
		assertTrue(EmotionRecorder.instance.getSegments().isEmpty());
		assertNull(EmotionRecorder.instance.getThumbnailPath());
	}

	@Test
	public void frontCameraFrameIsTurnedMirroredAndCutToTheVisibleSquare() throws Exception {
		// A white block at the top middle of the camera's own (landscape) image.
		Camera.Size size = UserState.getInstance().getPreviewSize();
		// Sets the luma plane to 16 (black in video range) and leaves chroma neutral.
		Arrays.fill(frame, 0, size.width * size.height, (byte) 16);
		for (int y = 0; y < 64; y++) {
			// A 64×64 block of luma 235 (white in video range) at the horizontal centre of the
			// first 64 rows.
			Arrays.fill(frame, y * size.width + size.width / 2 - 32, y * size.width + size.width / 2 + 32, (byte) 235);
		}
		// A face is required for the press to record a thumbnail at all.
		ShadowFaceDetector.addFace(240, 120, 40);
		feed(1);
		touch(MotionEvent.ACTION_DOWN);
		feed(1);
		touch(MotionEvent.ACTION_UP);
		UserState state = UserState.getInstance();
		byte[] jpeg = Files.readAllBytes(new File(EmotionRecorder.instance.getThumbnailPath()).toPath());
		Bitmap thumbnail = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// The thumbnail is the cut square: as wide as cropWidth and as tall as cropBottom minus
		// offsetY, within one pixel.
		assertEquals((int) state.cropWidth, thumbnail.getWidth());
		assertEquals(state.cropBottom - state.offsetY, thumbnail.getHeight(), 1);
		// Turned a quarter clockwise by 270 degrees the top edge goes to the left, and mirrored to
		// the right; its middle row sits offsetY higher in the cut.
		int row = size.width / 2 - state.offsetY;
		// The mirrored block sits near the right edge, while the left edge stays dark.
		assertTrue(Color.red(thumbnail.getPixel(thumbnail.getWidth() - 20, row)) > 200);
		assertTrue(Color.red(thumbnail.getPixel(20, row)) < 50);
	}
}
