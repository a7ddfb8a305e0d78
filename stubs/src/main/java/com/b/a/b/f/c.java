package com.b.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Stand-in for the image loader's loading listener under the name the app extends: a Universal
 * Image Loader 1.9.5 listener that hands a finished load on to a(uri, view, bitmap).
 */
public abstract class c extends SimpleImageLoadingListener {

	public abstract void a(String imageUri, View view, Bitmap loadedImage);

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		a(imageUri, view, loadedImage);
	}
}
