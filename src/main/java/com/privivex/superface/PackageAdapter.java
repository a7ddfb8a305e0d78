/*
 * Backs the sticker-package list: each row shows a package's name, its icon, and a download button
 * when the package is not yet usable. Icons come from this adapter's LRU cache, keyed by icon URL.
 * On a miss they come from Universal Image Loader, whose PackageIconLoadListener sets the image
 * and stores it back here. The cache budget is a tenth of the maximum heap in KB, matching
 * PackageBitmapCache.sizeOf.
 */
package com.privivex.superface;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privivex.superface.model.FacePackage;

import java.util.ArrayList;
import java.util.List;

public class PackageAdapter extends BaseAdapter {
    private Context context;
    private List<FacePackage> packages;
    private LruCache<String, Bitmap> bitmapCache;

    public PackageAdapter(Context context) {
        this.context = context;
        this.packages = new ArrayList<FacePackage>();
        initCache();
    }

    private void initCache() {
        int maxSize = ((int) (Runtime.getRuntime().maxMemory() / 1024)) / 10;
        this.bitmapCache = new PackageBitmapCache(this, maxSize);
    }

    public Bitmap getBitmap(String key) {
        return this.bitmapCache.get(key);
    }

    public FacePackage getPackage(int index) {
        return this.packages.get(index);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        // There is no null check here, so key and bitmap must be non-null, because LruCache.put
        // throws on null.
        if (getBitmap(key) == null) {
            this.bitmapCache.put(key, bitmap);
        }
    }

    public void addPackages(List<FacePackage> items) {
        this.packages.addAll(items);
    }

    public int getCount() {
        return this.packages.size();
    }

    public Object getItem(int i) {
        return getPackage(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View convertView, ViewGroup parent) {
        FacePackage facePackage = getPackage(i);
        // No holder is kept, so the child views are looked up on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.face_package_item, null);
        }
        ImageView packageIcon = (ImageView) convertView.findViewById(R.id.iv_face_package_icon);
        TextView packageName = (TextView) convertView.findViewById(R.id.tv_face_package_name);
        ImageView downloadButton = (ImageView) convertView.findViewById(R.id.btn_download);
        packageName.setText(facePackage.getName());
        Bitmap bitmap = getBitmap(facePackage.getIcon());
        if (bitmap != null) {
            packageIcon.setImageBitmap(bitmap);
        } else {
            String url = facePackage.getIcon();
            packageIcon.setTag(url);
            // The loader uses its own memory and disk caches, follows EXIF orientation and decodes
            // as RGB_565. At 2 bytes per pixel with no alpha, that is half the memory of
            // ARGB_8888.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
            // Until the load completes, a recycled row keeps showing its previous icon.
            ImageLoader.getInstance().displayImage(url, packageIcon, options, new PackageIconLoadListener(this, packageIcon, url));
        }
        // Usable packages hide the download button entirely.
        if (facePackage.isUsable()) {
            downloadButton.setVisibility(View.GONE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
