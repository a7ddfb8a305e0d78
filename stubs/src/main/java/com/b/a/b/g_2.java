package com.b.a.b;

import android.widget.ImageView;

import com.b.a.b.f.c;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Stand-in for the image loader under the name the app calls; hands on to Universal Image Loader
 * 1.9.5's ImageLoader, which it first sets up with the default configuration for the image view's
 * application when nobody has yet.
 */
public class g_2 {

	private static final g_2 instance = new g_2();

	public static g_2 a() {
		return instance;
	}

	public void a(String uri, ImageView imageView, d_2 options, c listener) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(
					imageView.getContext().getApplicationContext()));
		}
		loader.displayImage(uri, imageView, options.options, listener);
	}
}
