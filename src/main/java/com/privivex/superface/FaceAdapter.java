/*
 * Binds sticker rows and keeps the current selection as a single object reference, set by callers
 * through setSelectedFace. Callers must refresh the grid for a new selection to be redrawn. Icons
 * are decoded on the calling thread when they miss the cache, and cached by icon path in a
 * FaceBitmapCache.
 */
package com.privivex.superface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivex.superface.model.StickerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for stickers: shows each icon, a lock on a locked one and a highlight on the selected
 * sticker.
 */
public class FaceAdapter extends BaseAdapter {
    private Context context;
    private List<StickerItem> faces;
    private LruCache<String, Bitmap> bitmapCache;
    private StickerItem selectedFace;

    public FaceAdapter(Context context) {
        this.context = context;
        this.faces = new ArrayList<StickerItem>();
        initCache();
    }

    private void initCache() {
        // A tenth of the maximum heap in KB, matching the KB weights in FaceBitmapCache.sizeOf.
        // For example, a 128 MB max heap gives 131072 / 10 = 13107.
        int maxSize = ((int) (Runtime.getRuntime().maxMemory() / 1024)) / 10;
        this.bitmapCache = new FaceBitmapCache(this, maxSize);
    }

    public Bitmap getBitmap(String key) {
        return this.bitmapCache.get(key);
    }

    public StickerItem getSelectedFace() {
        return this.selectedFace;
    }

    public StickerItem getFace(int index) {
        return this.faces.get(index);
    }

    public void setSelectedFace(StickerItem selectedFace) {
        this.selectedFace = selectedFace;
    }

    public void putBitmap(String key, Bitmap bitmap) {
        // Caches only when both key and bitmap are non-null and the key is not already cached;
        // otherwise the call does nothing.
        if (!(key == null || bitmap == null || getBitmap(key) != null)) {
            this.bitmapCache.put(key, bitmap);
        }
    }

    public void addFaces(List<StickerItem> items) {
        this.faces.addAll(items);
    }

    public int getCount() {
        return this.faces.size();
    }

    public Object getItem(int i) {
        return getFace(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View convertView, ViewGroup parent) {
        StickerItem faceSticker = getFace(i);
        // Recycled rows are reused as they are; with no holder, the child views below are looked
        // up on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.face_item, null);
        }
        View indicator = convertView.findViewById(R.id.selected_indicator_view);
        ImageView faceImageView = (ImageView) convertView.findViewById(R.id.iv_face);
        ImageView faceLock = (ImageView) convertView.findViewById(R.id.face_lock);
        TextView faceName = (TextView) convertView.findViewById(R.id.tv_face_name);
        faceName.setText(faceSticker.getName());
        Bitmap cachedBitmap = getBitmap(faceSticker.getIconPath());
        if (cachedBitmap != null) {
            faceImageView.setImageBitmap(cachedBitmap);
        } else {
            // Decoding runs on the calling thread, normally the UI thread. If it fails, null is
            // set on the view, which clears a recycled row's old icon, and nothing is cached.
            Bitmap bitmap = BitmapFactory.decodeFile(faceSticker.getIconPath());
            putBitmap(faceSticker.getIconPath(), bitmap);
            faceImageView.setImageBitmap(bitmap);
        }
        if (faceSticker.isLocked(this.context)) {
            faceLock.setVisibility(View.VISIBLE);
        } else {
            faceLock.setVisibility(View.INVISIBLE);
        }
        // Selection is checked by identity, not equals: only the exact object passed to
        // setSelectedFace gets the highlight colour and the visible indicator.
        if (this.selectedFace == null || this.selectedFace != faceSticker) {
            faceName.setTextColor(Color.WHITE);
            indicator.setVisibility(View.INVISIBLE);
        } else {
            faceName.setTextColor(Color.parseColor("#FFCC00"));
            indicator.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
