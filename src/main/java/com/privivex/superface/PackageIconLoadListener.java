/*
 * Handles Universal Image Loader's completion for one package icon. It sets the loaded bitmap on
 * the row's image view and passes it to PackageAdapter.putBitmap under the icon URL, so later
 * binds hit the adapter's cache. Other loading events keep the library's empty defaults.
 */
package com.privivex.superface;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class PackageIconLoadListener extends SimpleImageLoadingListener {
    final PackageAdapter adapter;
    private final ImageView icon;
    private final String url;

    PackageIconLoadListener(PackageAdapter adapter, ImageView icon, String url) {
        this.adapter = adapter;
        this.icon = icon;
        this.url = url;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        this.icon.setImageBitmap(loadedImage);
        this.adapter.putBitmap(this.url, loadedImage);
    }
}
