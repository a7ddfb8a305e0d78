package com.privivex.superface.model;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class BitmapLruCache extends LruCache<String,Bitmap>{

	public BitmapLruCache(int maxSize) {
		super(maxSize);
	}
	
	/**
	 * Counts entries in KB to match the KB budgets set in StickerLayer and AlbumAdapter.
	 */
	@Override
	protected int sizeOf(String key, Bitmap bitmap){
		return bitmap.getByteCount()/1024;
	}
}
