/*
 * One image layer of a sticker: an anchor, an offset, and the image files cycled as animation
 * frames. All layers share one static bitmap cache, which loadFrame consults before decoding from
 * disk.
 */
package com.privivex.superface.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import java.util.List;

public class StickerLayer {
	private FeaturePoint anchor;
	private Offset offset;
	private List<String> framePaths;
	private List<String> imagePaths;
	private int currentFrame =0;
	
	static private LruCache<String,Bitmap> cache;
	static{
		// The budget is a tenth of the maximum heap in KB: a 64 MB heap gives 65536 / 10 = 6553
		// KB. BitmapLruCache counts entries in the same unit.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = maxMemory / 10;
		cache = new BitmapLruCache(cacheSize);
	}
	
	public static Bitmap getCachedBitmap(String path){
		return cache.get(path);
	}
	
	public Bitmap loadFrame(int index){
		// Frames wrap around: with 5 images, frame 12 uses index 2. An empty imagePaths list
		// throws ArithmeticException here.
		int i = index % this.imagePaths.size();
		String path = imagePaths.get(i);
		Bitmap bitmap = getCachedBitmap(path);
		if(bitmap==null){
			// On a cache miss, the file is decoded from disk on every call. decodeFile gives null
			// if the file cannot be decoded.
			bitmap = BitmapFactory.decodeFile(path);
		}
		return bitmap;
	}
	
	
	public List<String> getFramePaths() {
		return framePaths;
	}


	public void setAnchor(FeaturePoint anchor) {
		this.anchor = anchor;
	}


	public void setOffset(Offset offset) {
		this.offset = offset;
	}


	public void setFramePaths(List<String> framePaths) {
		this.framePaths = framePaths;
	}


	public List<String> getImagePaths() {
		return imagePaths;
	}


	public void setImagePaths(List<String> imagePaths) {
		this.imagePaths = imagePaths;
	}

	public FeaturePoint getAnchor() {
		return anchor;
	}

	public Offset getOffset() {
		return offset;
	}

}
