package com.b.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Stand-in for the image loader's options builder under the name the app calls; hands on to
 * Universal Image Loader 1.9.5: a(boolean) = cache in memory, b(boolean) = cache on disk,
 * c(boolean) = follow the image's EXIF orientation, a(Bitmap.Config) = bitmap config,
 * a() = build.
 */
public class f_2 {

	private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

	public f_2 a(boolean cacheInMemory) {
		builder.cacheInMemory(cacheInMemory);
		return this;
	}

	public f_2 b(boolean cacheOnDisk) {
		builder.cacheOnDisk(cacheOnDisk);
		return this;
	}

	public f_2 c(boolean considerExifParams) {
		builder.considerExifParams(considerExifParams);
		return this;
	}

	public f_2 a(Bitmap.Config config) {
		builder.bitmapConfig(config);
		return this;
	}

	public d_2 a() {
		return new d_2(builder.build());
	}
}
