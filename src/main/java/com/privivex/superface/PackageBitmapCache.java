/*
 * LRU cache of package icons for PackageAdapter, where maxSize is a kilobyte budget; for example,
 * a 2 MB icon uses 2048 of it.
 */
package com.privivex.superface;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class PackageBitmapCache extends LruCache<String, Bitmap> {
    final PackageAdapter adapter;

    PackageBitmapCache(PackageAdapter adapter, int maxSize) {
        super(maxSize);
        this.adapter = adapter;
    }

    // Entries are measured in kilobytes.
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // Integer division means a bitmap under 1024 bytes weighs 0.
        return bitmap.getByteCount() / 1024;
    }
}
