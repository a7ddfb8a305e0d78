package com.privivex.superface.capture;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import jp.co.cyberagent.android.gpuimage.a.a.c;

/**
 * Opens the cameras of android.hardware.Camera and tells their facing and rotation. An opened
 * camera hands its preview frames to EmotionRecorder.instance.
 */
public class CameraManager {

	public Camera openCamera(int id) {
		Camera camera = Camera.open(id);
		camera.setPreviewCallback(EmotionRecorder.instance);
		return camera;
	}

	public int getCameraCount() {
		return Camera.getNumberOfCameras();
	}

	public void getCameraInfo(int id, c info) {
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(id, cameraInfo);
		info.a = cameraInfo.facing;
		info.b = cameraInfo.orientation;
	}

	/**
	 * Degrees the camera's image is turned to stand upright on the display; the front camera's
	 * mirror is left to the caller, e.g. a front camera at 270 on an upright display gives 270.
	 */
	public int getDisplayRotation(Activity activity, int id) {
		c info = new c();
		getCameraInfo(id, info);
		int degrees = 0;
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		default:
			break;
		}
		if (info.a == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return (info.b + degrees) % 360;
		}
		return (info.b - degrees + 360) % 360;
	}
}
