package com.privivex.superface.capture;

import android.graphics.PointF;
import android.media.FaceDetector;

/**
 * A found face and the points stickers anchor to, placed from the face's midpoint (between the
 * eyes) and its eye distance: the eyes half that distance to each side, the mouth one eye distance
 * below the midpoint.
 */
public class FaceLandmarks {
	public FaceDetector.Face face;
	public PointF leftEye;
	public PointF rightEye;
	public PointF mouth;

	public FaceLandmarks(FaceDetector.Face face) {
		this.face = face;
		PointF mid = new PointF();
		face.getMidPoint(mid);
		float distance = face.eyesDistance();
		leftEye = new PointF(mid.x - distance / 2, mid.y);
		rightEye = new PointF(mid.x + distance / 2, mid.y);
		mouth = new PointF(mid.x, mid.y + distance);
	}
}
