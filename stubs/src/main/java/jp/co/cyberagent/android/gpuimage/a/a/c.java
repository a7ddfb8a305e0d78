package jp.co.cyberagent.android.gpuimage.a.a;

/**
 * Stand-in for the GL renderer library's camera info, which the app's camera manager fills:
 * a = facing (Camera.CameraInfo.CAMERA_FACING_*), b = orientation in degrees.
 */
public class c {
	public int a;
	public int b;
}
