package com.privivex.superface.model;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String,Bitmap>{

	BitmapLruCache(int maxSize) {
		super(maxSize);
	}
	
	/**
	 * Counts entries in KB to match the KB budget set in StickerLayer.
	 */
	@Override
	protected int sizeOf(String key, Bitmap bitmap){
		return bitmap.getByteCount()/1024;
	}
}
