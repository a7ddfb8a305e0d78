package com.privivex.superface.capture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.util.Log;

import com.privivex.superface.model.AppNotice;
import com.privivex.superface.model.BitmapWithMatrix;
import com.privivex.superface.model.StickerItem;
import com.privivex.superface.model.UserState;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives the camera's NV21 preview frames, finds faces in them and, while a segment is being
 * recorded, draws the selected sticker on each frame, cuts it to the visible square and encodes it
 * as H.264 into the segment's file. Frames arrive on the camera's thread while the countdown stops
 * a segment from its own thread, so the state is guarded by this object's lock.
 */
public class EmotionRecorder implements Camera.PreviewCallback {

	public static final EmotionRecorder instance = new EmotionRecorder();

	private static final String TAG = "EmotionRecorder";
	private static final int MAX_FACES = 3;
	// The preview frame rate CameraPreviewView asks for, used when a segment has one frame.
	private static final int NOMINAL_FPS = 9;

	private int rotation;
	private boolean mirror;
	private volatile boolean faces;
	private StickerItem sticker;

	private String path;
	private FileOutputStream output;
	private H264Encoder encoder;
	private int frameIndex;
	private long firstFrameTime;
	private long lastFrameTime;

	private final ArrayList<AppNotice> segments = new ArrayList<AppNotice>();
	private String thumbnailPath;

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	// Kept between frames of the same size: a detector is costly to set up.
	private FaceDetector detector;
	private int detectorWidth;
	private int detectorHeight;

	private EmotionRecorder() {
	}

	public synchronized void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public synchronized void setMirror(boolean mirror) {
		this.mirror = mirror;
	}

	/**
	 * Whether the last frame held a face.
	 */
	public boolean hasFaces() {
		return faces;
	}

	public synchronized void setSticker(StickerItem sticker) {
		this.sticker = sticker;
	}

	/**
	 * Starts a segment written to path; a null path records nothing. A segment still open is
	 * closed first.
	 */
	public synchronized void startRecording(String path) {
		stopRecording();
		if (path == null) {
			return;
		}
		try {
			output = new FileOutputStream(path);
		} catch (IOException e) {
			Log.e(TAG, "cannot open " + path, e);
			return;
		}
		this.path = path;
		encoder = H264Encoder.createH264Encoder();
		frameIndex = 0;
	}

	/**
	 * Closes the open segment and keeps it when it holds frames; an empty one is deleted.
	 */
	public synchronized void stopRecording() {
		if (path == null) {
			return;
		}
		try {
			output.close();
		} catch (IOException e) {
			Log.e(TAG, "cannot close " + path, e);
		}
		if (frameIndex > 0) {
			AppNotice segment = new AppNotice();
			segment.setTitle(path);
			segment.setContent(sticker == null ? null : sticker.getSoundPath());
			segment.setTime(lengthMs());
			segment.setType(frameIndex);
			segments.add(segment);
		} else {
			FileUtil.deleteFile(path);
		}
		path = null;
		output = null;
		encoder = null;
	}

	/**
	 * Length from the frames' arrival times: their mean interval times their count, e.g. 5 frames
	 * 100 ms apart give 500 ms. Kept between 1 ms a frame and 1 s a frame.
	 */
	private long lengthMs() {
		long interval = 1000 / NOMINAL_FPS;
		if (frameIndex > 1) {
			interval = (lastFrameTime - firstFrameTime) / (frameIndex - 1);
		}
		interval = Math.max(1, Math.min(1000, interval));
		return interval * frameIndex;
	}

	/**
	 * Drops every segment and deletes their files and the thumbnail.
	 */
	public synchronized void reset() {
		stopRecording();
		for (AppNotice segment : segments) {
			FileUtil.deleteFile(segment.getTitle());
		}
		segments.clear();
		FileUtil.deleteFile(thumbnailPath);
		thumbnailPath = null;
	}

	public synchronized ArrayList<AppNotice> getSegments() {
		return new ArrayList<AppNotice>(segments);
	}

	public synchronized String getThumbnailPath() {
		return thumbnailPath;
	}

	@Override
	public synchronized void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = UserState.getInstance().getPreviewSize();
		if (data == null || size == null || data.length < size.width * size.height * 3 / 2) {
			return;
		}
		int width = size.width;
		int height = size.height;
		int[] argb = new int[width * height];
		nv21ToArgb(data, argb, width, height);

		// Turned clockwise by the degrees, as the camera's orientation means them: rotate90 turns
		// a quarter counterclockwise, so 90 takes rotate270 and 270 takes rotate90. 90 and 270
		// swap the sides.
		if (rotation == 90 || rotation == 270) {
			int[] turned = new int[argb.length];
			if (rotation == 90) {
				ImageConverter.rotate270(argb, turned, width, height);
			} else {
				ImageConverter.rotate90(argb, turned, width, height);
			}
			argb = turned;
			width = size.height;
			height = size.width;
		} else if (rotation == 180) {
			int[] turned = new int[argb.length];
			ImageConverter.rotate180(argb, turned, width, height);
			argb = turned;
		}
		if (mirror) {
			ImageConverter.mirror(argb, width, height);
		}
		Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		frame.setPixels(argb, 0, width, 0, 0, width, height);

		List<FaceLandmarks> landmarks = findFaces(frame);
		faces = landmarks.size() > 0;

		if (path == null) {
			return;
		}
		try {
			recordFrame(frame, landmarks);
		} catch (IOException e) {
			Log.e(TAG, "cannot write " + path, e);
			stopRecording();
		}
	}

	private List<FaceLandmarks> findFaces(Bitmap frame) {
		List<FaceLandmarks> landmarks = new ArrayList<FaceLandmarks>();
		// FaceDetector reads only RGB_565 bitmaps.
		Bitmap image = frame.copy(Bitmap.Config.RGB_565, false);
		if (detector == null || frame.getWidth() != detectorWidth || frame.getHeight() != detectorHeight) {
			detector = new FaceDetector(image.getWidth(), image.getHeight(), MAX_FACES);
			detectorWidth = frame.getWidth();
			detectorHeight = frame.getHeight();
		}
		FaceDetector.Face[] found = new FaceDetector.Face[MAX_FACES];
		int count = detector.findFaces(image, found);
		for (int i = 0; i < count; i++) {
			if (found[i] != null) {
				landmarks.add(new FaceLandmarks(found[i]));
			}
		}
		image.recycle();
		return landmarks;
	}

	private void recordFrame(Bitmap frame, List<FaceLandmarks> landmarks) throws IOException {
		if (sticker != null && landmarks.size() > 0) {
			Canvas canvas = new Canvas(frame);
			for (BitmapWithMatrix item : sticker.buildDrawItems(landmarks, frameIndex, mirror)) {
				if (item.bitmap != null) {
					canvas.drawBitmap(item.bitmap, item.matrix, paint);
				}
			}
		}

		// The visible square CameraPreviewView set: columns offsetX to offsetX + cropWidth,
		// rows offsetY to cropBottom, kept inside the frame and even for the encoder.
		UserState state = UserState.getInstance();
		int left = state.offsetX == null ? 0 : state.offsetX;
		int top = state.offsetY == null ? 0 : state.offsetY;
		int right = state.cropWidth == null ? frame.getWidth() : left + state.cropWidth;
		int bottom = state.cropBottom == null ? frame.getHeight() : state.cropBottom;
		left = Math.max(0, Math.min(left, frame.getWidth()));
		top = Math.max(0, Math.min(top, frame.getHeight()));
		int cropWidth = (Math.min(right, frame.getWidth()) - left) & ~1;
		int cropHeight = (Math.min(bottom, frame.getHeight()) - top) & ~1;
		if (cropWidth <= 0 || cropHeight <= 0) {
			return;
		}
		int[] pixels = new int[cropWidth * cropHeight];
		frame.getPixels(pixels, 0, cropWidth, left, top, cropWidth, cropHeight);

		byte[] i420 = new byte[cropWidth * cropHeight * 3 / 2];
		ImageConverter.argbToI420(pixels, i420, cropWidth, cropHeight);
		output.write(encode(i420, cropWidth, cropHeight));

		long now = System.currentTimeMillis();
		if (frameIndex == 0) {
			firstFrameTime = now;
		}
		lastFrameTime = now;
		frameIndex++;

		if (thumbnailPath == null) {
			saveThumbnail(Bitmap.createBitmap(frame, left, top, cropWidth, cropHeight));
		}
	}

	/**
	 * Encodes one frame as Annex-B H.264. argbToI420 lays out Y, then V, then U; jcodec's
	 * samples are signed, the value less 128.
	 */
	private byte[] encode(byte[] i420, int width, int height) {
		Picture picture = Picture.create(width, height, ColorSpace.YUV420J);
		int lumaSize = width * height;
		int chromaSize = lumaSize / 4;
		copySigned(i420, 0, picture.getPlaneData(0), lumaSize);
		copySigned(i420, lumaSize + chromaSize, picture.getPlaneData(1), chromaSize);
		copySigned(i420, lumaSize, picture.getPlaneData(2), chromaSize);
		ByteBuffer buffer = ByteBuffer.allocate(Math.max(encoder.estimateBufferSize(picture), lumaSize * 3));
		ByteBuffer encoded = encoder.encodeFrame(picture, buffer).getData();
		byte[] bytes = new byte[encoded.remaining()];
		encoded.get(bytes);
		return bytes;
	}

	private static void copySigned(byte[] source, int offset, byte[] target, int length) {
		for (int i = 0; i < length; i++) {
			target[i] = (byte) ((source[offset + i] & 0xff) - 128);
		}
	}

	private void saveThumbnail(Bitmap thumbnail) {
		File file = FileUtil.createFile(null, "/crazyface/temp/", System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			thumbnailPath = file.getAbsolutePath();
		} catch (IOException e) {
			Log.e(TAG, "cannot save the thumbnail", e);
		}
	}

	/**
	 * NV21: a full Y plane, then one V and one U sample for each 2x2 block, with the BT.601
	 * fixed-point coefficients ImageConverter uses the other way.
	 */
	static void nv21ToArgb(byte[] nv21, int[] argb, int width, int height) {
		int frameSize = width * height;
		for (int j = 0, index = 0; j < height; j++) {
			int uvIndex = frameSize + (j >> 1) * width;
			int u = 0;
			int v = 0;
			for (int i = 0; i < width; i++, index++) {
				int y = Math.max(0, (nv21[index] & 0xff) - 16);
				if ((i & 1) == 0) {
					v = (nv21[uvIndex++] & 0xff) - 128;
					u = (nv21[uvIndex++] & 0xff) - 128;
				}
				int y1192 = 1192 * y;
				int r = y1192 + 1634 * v;
				int g = y1192 - 833 * v - 400 * u;
				int b = y1192 + 2066 * u;
				r = Math.max(0, Math.min(262143, r));
				g = Math.max(0, Math.min(262143, g));
				b = Math.max(0, Math.min(262143, b));
				argb[index] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
			}
		}
	}
}
