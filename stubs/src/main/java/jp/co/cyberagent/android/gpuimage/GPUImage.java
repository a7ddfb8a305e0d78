package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GL renderer library's camera renderer: the renderer is not rebuilt here, so it
 * draws nothing. It gives a GLSurfaceView a GL ES 2 context and an empty renderer (so the view's
 * GL calls run), starts the preview of the camera it is given (rotation and flips are not
 * needed when nothing is drawn) and keeps the current filter.
 */
public class GPUImage {

	private GPUImageFilter filter = new GPUImageFilter();

	public GPUImage(Context context) {
	}

	public void setGLSurfaceView(GLSurfaceView view) {
		view.setEGLContextClientVersion(2);
		view.setRenderer(new EmptyRenderer());
	}

	public void setUpCamera(Camera camera, int rotation, boolean flipHorizontal, boolean flipVertical) {
		try {
			camera.setPreviewTexture(new SurfaceTexture(0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			camera.startPreview();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public void setFilter(GPUImageFilter filter) {
		this.filter = filter;
	}

	/** Draws nothing: the frames go to the camera's preview callback, not to the screen. */
	static class EmptyRenderer implements GLSurfaceView.Renderer {
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
		}

		@Override
		public void onDrawFrame(GL10 gl) {
		}
	}
}
