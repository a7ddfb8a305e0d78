/*
 * A GLSurfaceView that holds the Camera for MainActivity. onResume opens a camera through
 * activity.cameraManager. configurePreview then sets the frame rate, ISO, preview size, NV21
 * format and focus mode, hands the camera to activity.gpuImageView, and gives the same rotation
 * and mirror flag to EmotionRecorder. onPause and switchCamera release the camera before anything
 * else. surfaceCreated makes the container square, scales this view to the preview's aspect ratio
 * and writes crop offsets into UserState. It needs previewSize, which only configurePreview sets
 * after a camera opened successfully.
 */
package com.privivex.superface;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.privivex.superface.model.UserState;
import com.privivex.superface.capture.CameraUtils;
import com.privivex.superface.capture.EmotionRecorder;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.a.a.c;

class CameraPreviewView extends GLSurfaceView implements SurfaceHolder.Callback {

	final MainActivity activity;

	private Camera camera;
	private Camera.Size previewSize;
	private SurfaceHolder surfaceHolder;

	/**
	 * Null until the first onResume sets it from getCameraCount(). switchCamera then cycles
	 * through the indices.
	 */
	private Integer cameraId = null;
	private int surfaceHeight;
	/**
	 * Set once the preview layout has been computed, so later surface creations skip the resizing.
	 */
	private boolean surfaceReady;
	private View container;
	private Context context;
	private int surfaceWidth;

	public CameraPreviewView(MainActivity activity, Context context, View container) {
		super(context);
		this.activity = activity;
        this.container = container;
        this.context = context;
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Prints the exception and returns null when the camera manager throws, so every caller must
	 * cope with a null camera.
	 */
	private Camera openCamera(int id) {
    	Camera camera = null;
    	try {
    		camera = activity.cameraManager.openCamera(id);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return camera;
    }
    
    private void releaseCamera() {
    	// openCamera returns null when the camera could not be opened
    	if (camera == null) {
    		return;
    	}
		// Clears the preview callback before releasing. The field is then nulled so
		// configurePreview and later releases see that no camera is open.
		camera.setPreviewCallback(null);
		camera.release();
		camera = null;
    }
    
    /**
     * Does nothing without an open camera. Otherwise all settings go in one setParameters call
     * before the camera reaches the GPU view.
     */
    private void configurePreview() {
    	if (camera != null) {
    		Camera.Parameters parameters = camera.getParameters();
    		parameters.setPreviewFrameRate(9);

    		parameters.set("iso", "auto");
    		
    		// Picks the supported size closest to 720x480 according to CameraUtils and also stores
    		// it in UserState.
    		previewSize = CameraUtils.findBestPreviewSize(parameters.getSupportedPreviewSizes(), 720, 480);
			UserState.getInstance().setPreviewSize(previewSize);
			parameters.setPreviewSize(previewSize.width, previewSize.height);
			parameters.setPreviewFormat(ImageFormat.NV21);
			
			List<String> focusMode = parameters.getSupportedFocusModes();
			if (focusMode.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			
			camera.setParameters(parameters);

			// Rotation and the front-facing mirror flag are computed once; the same values go to
			// the GPU view and to EmotionRecorder.
			int rotation = activity.cameraManager.getDisplayRotation(activity, cameraId);
			c info = new c();

			activity.cameraManager.getCameraInfo(cameraId, info);
			boolean flipHorizontal = info.a == Camera.CameraInfo.CAMERA_FACING_FRONT;
			activity.gpuImageView.setUpCamera(camera, rotation, flipHorizontal, false);
			
			EmotionRecorder.instance.setRotation(rotation);
			EmotionRecorder.instance.setMirror(flipHorizontal);
    	}
    }

	public void switchCamera() {
        releaseCamera();
        // Wraps around: with 2 cameras, id 1 becomes 0 and id 0 becomes 1. Requires onResume to
        // have set cameraId first, because unboxing a null Integer throws.
        cameraId = (cameraId + 1) % activity.cameraManager.getCameraCount();
        camera = openCamera(cameraId);
        configurePreview();
	}

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * Frees the camera while paused; onResume reopens it.
     */
    @Override
    public void onPause() {
        releaseCamera();
    }
    
    @Override
    public void onResume() {
        // The first resume picks the highest camera index. Later resumes reopen whichever camera
        // was selected last.
        if (cameraId == null) {
            cameraId = activity.cameraManager.getCameraCount() - 1;
        }
        camera = openCamera(cameraId);
        configurePreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		super.surfaceChanged(holder, format, width, height);
		if (surfaceHolder.getSurface() == null) {
			return;
		}
    	
    }

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
    	try {
			// The layout work finishes only on a call where previewSize is known. If previewSize
			// is still null, surfaceReady stays false and a later call tries again.
			if (!surfaceReady) {
				surfaceWidth = this.getMeasuredWidth();
				surfaceHeight = this.getMeasuredHeight();
				// keep the container square
				if (surfaceHeight > surfaceWidth) {
					// For example, a 720x1280 surface gets a 720x720 container with topMargin
					// (1280 - 720) / 2 = 280, and surfaceHeight becomes 720.
					LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(surfaceWidth,
							surfaceWidth);
					layout.topMargin = (int) ((surfaceHeight - surfaceWidth) / 2.0);
					container.setLayoutParams(layout);
					surfaceHeight = surfaceWidth;
				}

				// refresh the preview size
				if (previewSize != null) {
					surfaceReady = true;
					int previewWidth = surfaceWidth;
					// Camera width and height are swapped for the portrait view: previewHeight =
					// surfaceWidth * previewSize.width / previewSize.height.
					int previewHeight = (int) ((float) (surfaceWidth * previewSize.width) / previewSize.height);
					FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(previewWidth, previewHeight);
					// A taller preview gets a negative margin that centres it; for example (720 -
					// 1080) / 2 = -180.
					layout.topMargin = (int) ((surfaceHeight - previewHeight) / 2.0);
					setLayoutParams(layout);

					// the preview is taller than the visible area: crop the overflow
					if (layout.topMargin < 0) {
						float scale = (float) surfaceWidth / previewSize.height;
						// e.g. surface 720 and preview 720x480 give previewHeight 1080, scale 1.5,
						// offsetY 120, cropBottom 600 and cropWidth 480.
						UserState.getInstance().offsetY = (int) ((previewHeight - surfaceHeight) / (scale * 2));
						UserState.getInstance().cropBottom = previewSize.width - UserState.getInstance().offsetY;
						UserState.getInstance().offsetX = 0;
						UserState.getInstance().cropWidth = previewSize.height;
					} else {
						// The preview fits, so nothing is cropped: cropBottom is the full preview
						// width and cropWidth is the preview height.
						UserState.getInstance().offsetY = 0;
						UserState.getInstance().cropBottom = previewSize.width;
						UserState.getInstance().offsetX = 0;
						UserState.getInstance().cropWidth = previewSize.height;
					}
				}
			}
		} catch (Exception e) {
			// Layout errors are printed and ignored, so super.surfaceCreated below still runs.
			e.printStackTrace();
		}
    	super.surfaceCreated(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
    	super.surfaceDestroyed(holder);
	}

}
