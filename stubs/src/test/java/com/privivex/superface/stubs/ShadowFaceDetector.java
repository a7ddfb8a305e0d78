package com.privivex.superface.stubs;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (Robolectric shadow) for android.media.FaceDetector's native face finder, absent under
 * Robolectric: findFaces reports the faces a run or a test has set with addFace (midpoint, eye
 * distance; confidence 1, pose 0), as many as the given array holds, and none by default.
 * Registered for every run in src/test/resources/robolectric.properties; reset after each test.
 */
@Implements(FaceDetector.class)
public class ShadowFaceDetector {

	private static final List<float[]> faces = new ArrayList<float[]>();

	@RealObject
	private FaceDetector realDetector;

	public static synchronized void addFace(float midX, float midY, float eyesDistance) {
		faces.add(new float[] { midX, midY, eyesDistance });
	}

	@Resetter
	public static synchronized void reset() {
		faces.clear();
	}

	@Implementation
	protected int findFaces(Bitmap bitmap, FaceDetector.Face[] found) {
		float[][] set;
		synchronized (ShadowFaceDetector.class) {
			set = faces.toArray(new float[0][]);
		}
		int count = Math.min(set.length, found.length);
		for (int i = 0; i < count; i++) {
			FaceDetector.Face face = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
					ClassParameter.from(FaceDetector.class, realDetector));
			ReflectionHelpers.setField(face, "mConfidence", 1f);
			ReflectionHelpers.setField(face, "mMidPointX", set[i][0]);
			ReflectionHelpers.setField(face, "mMidPointY", set[i][1]);
			ReflectionHelpers.setField(face, "mEyesDist", set[i][2]);
			ReflectionHelpers.setField(face, "mPoseEulerX", 0f);
			ReflectionHelpers.setField(face, "mPoseEulerY", 0f);
			ReflectionHelpers.setField(face, "mPoseEulerZ", 0f);
			found[i] = face;
		}
		return count;
	}
}
