/*
 * Describes one sticker: its category, name, icon and sound paths, price, and the image layers it
 * draws. Lock state combines the in-memory locked field with a stored preference under a key built
 * from category and name, and unlock writes that preference. buildDrawItems turns the detected
 * faces for one frame into bitmap-and-matrix pairs. Each layer is placed either at a face feature,
 * scaled by the distance between the eyes, or in screen space using the preview size and offsets
 * held in UserState.
 */
package com.privivex.superface.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.privivex.superface.capture.FaceLandmarks;
import com.privivex.superface.capture.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

public class StickerItem {
	private FacePackage category;
	private String name;
	private String zipIconPath;
	private String iconPath;
	private String zipSoundPath;
	private String soundPath;
	private List<StickerLayer> layers;
	private boolean locked;
	private int price;
	
	/**
	 * Key for this sticker's locked flag, e.g. category "cute" and name "cat" → "cute_cat";
	 * category must be set.
	 */
	private String buildKey(){
		return category.getName()+"_"+name;
	}
	
	/**
	 * EYE_MIDDLE gets a fresh PointF from the face midpoint on each call. Any other value,
	 * including SCREEN, falls back to the left eye.
	 */
	protected PointF getFeaturePoint(FaceLandmarks landmarks, FeaturePoint feature){
		PointF m = null;
		if(feature == FeaturePoint.LEFT_EYE) m = landmarks.leftEye;
		else if(feature == FeaturePoint.RIGHT_EYE) m = landmarks.rightEye;
		else if(feature == FeaturePoint.EYE_MIDDLE) {
			m = new PointF();
			landmarks.face.getMidPoint(m);
		} else if(feature == FeaturePoint.MOUTH) m = landmarks.mouth;
		else m = landmarks.leftEye;
		return m;
	}
	
	public String getName() {
		return name;
	}
	
	public List<BitmapWithMatrix> buildDrawItems(List<FaceLandmarks> landmarks, int frameIndex, boolean mirror){
		List<BitmapWithMatrix> items = new ArrayList<BitmapWithMatrix>();
		// The preview size's width is taken as height and its height as width. setPreviewSize must
		// have been called first, since a null size fails here.
		int height = UserState.getInstance().getPreviewSize().width;
		int width = UserState.getInstance().getPreviewSize().height;
		// Scale relative to a 640-pixel short side: for a 1280x720 preview, 720 / 640 = 1.125.
		float screenRatio = Math.min(width, height)/640.0f;
		// Produces one item per face per layer in face-major order: 2 faces and 3 layers give 6
		// items. No faces give an empty list, even for SCREEN layers.
		for(FaceLandmarks flm: landmarks){
			for(StickerLayer l : layers){
				Bitmap bitmap = l.loadFrame(frameIndex);
				Matrix m = new Matrix();
				if(l.getAnchor() == FeaturePoint.SCREEN){
					if(mirror) m.postScale(-1, 1, bitmap.getWidth()/2, bitmap.getHeight());
					m.postScale(screenRatio, screenRatio);
					// offsetX and offsetY are unboxed Integers, so both must be set in UserState
					// before a SCREEN layer is drawn.
					m.postTranslate(UserState.getInstance().offsetX, UserState.getInstance().offsetY);
				} else {
					// Eye distance divided by 144 screen-scaled pixels, capped at 1, then
					// multiplied by screenRatio. With ratio 1.125, eyes 81 apart give 81 / 162 =
					// 0.5, then 0.5625. Eyes 200 apart cap at 1, giving 1.125.
					float scaleRatio = Math.min(flm.face.eyesDistance()/(144.0f*screenRatio),1);
					scaleRatio*=screenRatio;
					PointF p = getFeaturePoint(flm, l.getAnchor());
					// post calls apply in written order. The layer is scaled about the origin and
					// moved to the anchor. It is then shifted by its offset, scaled by the same
					// ratio, so offsets are in unscaled sticker pixels. Mirroring last flips the
					// placed layer about the anchor, so the anchor itself stays put.
					m.postScale(scaleRatio, scaleRatio);
					m.postTranslate(p.x,p.y);
					m.postTranslate(l.getOffset().offsetX*scaleRatio, l.getOffset().offsetY*scaleRatio);
					if(mirror) m.postScale(-1, 1, p.x, p.y);
				}
				BitmapWithMatrix bm = new BitmapWithMatrix(bitmap, m);
				// Every item, including SCREEN layers, carries the current face's eye and mouth
				// points.
				bm.corner1 = flm.leftEye;
				bm.corner2 = flm.rightEye;
				bm.corner3 = flm.mouth;
				items.add(bm);
			}
		}
		return items;
	}

	public void setPrice(int price) {
		this.price = price;
	}
	
	/**
	 * Stores false under buildKey, so isLocked returns false from now on.
	 */
	public void unlock(Context ctx){
		PrefsUtil.putBoolean(ctx, null, buildKey(), false);
		locked = false;
	}

	public void setCategory(FacePackage category) {
		this.category = category;
	}


	public void setName(String name) {
		this.name = name;
	}

	public void setLayers(List<StickerLayer> layers) {
		this.layers = layers;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public String getZipIconPath() {
		return zipIconPath;
	}

	public void setZipIconPath(String zipIconPath) {
		this.zipIconPath = zipIconPath;
	}

	/**
	 * A false in-memory flag returns false without reading preferences. Otherwise the stored value
	 * decides, defaulting to true, so a locked sticker stays locked until unlock stores false.
	 * category must be set.
	 */
	public boolean isLocked(Context ctx) {
		boolean p = locked;
		if(p){
			p = PrefsUtil.getBoolean(ctx, null, buildKey(), true);
		}
		return p;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public int getPrice() {
		return price;
	}

	public void setZipSoundPath(String zipSoundPath) {
		this.zipSoundPath = zipSoundPath;
	}

	public String getZipSoundPath() {
		return zipSoundPath;
	}

	public void setSoundPath(String soundPath) {
		this.soundPath = soundPath;
	}

	public String getSoundPath() {
		return soundPath;
	}

	public List<StickerLayer> getLayers() {
		return layers;
	}
	
}
