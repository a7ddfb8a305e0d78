/*
 * Backs the album grid. It holds a list of video items, binds each one to a reused row with a
 * delete icon, a thumbnail and a name, and caches decoded thumbnails in an LRU cache keyed by
 * thumbnail path. On a cache miss, getView starts an AlbumBitmapLoadTask, which decodes the file
 * off the UI thread and stores the result back through putBitmap. The adapter also keeps the last
 * bound view holder in a field, and AlbumDeleteListener reads it when a delete icon is tapped.
 * Callers must call notifyDataSetChanged after addAlbums; removeAlbum refreshes the grid on its
 * own.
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

import com.privivex.superface.model.BitmapLruCache;
import com.privivex.superface.model.VideoAction;
import com.privivex.superface.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {
    private List<VideoItem> albums;
    private LruCache<String, Bitmap> bitmapCache;
    Context context;
    AlbumViewHolder viewHolder;

    public AlbumAdapter(Context context) {
        this.context = context;
        this.albums = new ArrayList<VideoItem>();
        initCache();
    }

    private void initCache() {
        // The cache budget is a tenth of the VM's maximum heap, counted in KB. For example, a 256
        // MB max heap gives 262144 / 10 = 26214.
        int maxSize = ((int) (Runtime.getRuntime().maxMemory() / 1024)) / 10;
        // Each entry counts its bitmap's size in KB, so the bound is KB too.
        this.bitmapCache = new BitmapLruCache(maxSize);
    }

    public Bitmap getBitmap(String key) {
        return this.bitmapCache.get(key);
    }

    public VideoItem getAlbum(int index) {
        return this.albums.get(index);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        // Null bitmaps from failed decodes are not cached, and an entry already cached for the key
        // is kept rather than replaced.
        if (bitmap != null && getBitmap(key) == null) {
            this.bitmapCache.put(key, bitmap);
        }
    }

    /**
     * Appends only, so the caller must call notifyDataSetChanged afterwards for the grid to show
     * the new items.
     */
    public void addAlbums(List<VideoItem> items) {
        this.albums.addAll(items);
    }

    public void removeAlbum(int index) {
        this.albums.remove(index);
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.albums == null ? 0 : this.albums.size();
    }

    public Object getItem(int index) {
        return getAlbum(index);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        VideoItem albumInfo = getAlbum(position);
        // Views are inflated and looked up only for a new row; a recycled row brings its holder
        // back through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.album_item, null);
            this.viewHolder = new AlbumViewHolder(this);
            this.viewHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_delete);
            this.viewHolder.faceIcon = (ImageView) convertView.findViewById(R.id.iv_face);
            this.viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_face_name);
            convertView.setTag(this.viewHolder);
        } else {
            this.viewHolder = (AlbumViewHolder) convertView.getTag();
        }
        // A new listener is made on every bind so it captures this row's current position, because
        // a recycled row shows a different item.
        this.viewHolder.deleteIcon.setOnClickListener(new AlbumDeleteListener(this, position));
        VideoAction action = albumInfo.getAction();
        // INVISIBLE: the delete icon still takes up its space in read mode, so the layout stays
        // the same.
        if (action == VideoAction.READ) {
            this.viewHolder.deleteIcon.setVisibility(View.INVISIBLE);
        } else if (action == VideoAction.DELETE) {
            this.viewHolder.deleteIcon.setVisibility(View.VISIBLE);
        }
        String thumbnailPath = albumInfo.getThumbnailPath();
        // The path is tagged on the image view so that a load task finishing late can check that
        // the view still shows this item.
        this.viewHolder.faceIcon.setTag(thumbnailPath);
        Bitmap bitmap = getBitmap(thumbnailPath);
        if (bitmap != null) {
            this.viewHolder.faceIcon.setImageBitmap(bitmap);
        } else {
            // Until the task finishes, a recycled view keeps the image it showed last, since no
            // placeholder is set.
            new AlbumBitmapLoadTask(this, thumbnailPath, this.viewHolder.faceIcon).execute();
        }
        this.viewHolder.nameView.setText(albumInfo.getName());
        return convertView;
    }
}
