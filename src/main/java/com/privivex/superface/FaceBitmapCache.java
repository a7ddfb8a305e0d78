/*
 * LRU cache of sticker icons for FaceAdapter, where maxSize is a kilobyte budget; for example, a 4
 * MB bitmap uses 4096 of it.
 */
package com.privivex.superface;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class FaceBitmapCache extends LruCache<String, Bitmap> {
    final FaceAdapter adapter;

    FaceBitmapCache(FaceAdapter adapter, int maxSize) {
        super(maxSize);
        this.adapter = adapter;
    }

    // Entries are measured in kilobytes.
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // Integer division means a bitmap under 1024 bytes counts as 0 toward the budget.
        return bitmap.getByteCount() / 1024;
    }
}
