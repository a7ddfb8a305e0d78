/*
 * Fetches the saved videos from the VideoAlbum singleton on a worker thread. Back on the UI
 * thread, it fits the grid spacing to the screen width, applies the current view mode, adds the
 * items to the adapter and refreshes it.
 */
package com.privivex.superface;

import android.content.Context;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.privivex.superface.model.VideoAlbum;
import com.privivex.superface.model.VideoItem;
import com.privivex.superface.capture.AppUpdater;

import java.util.List;

class AlbumLoadTask extends AsyncTask<Void, Void, List<VideoItem>> {
    final AlbumActivity activity;
    private Context context;

    public AlbumLoadTask(AlbumActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    protected List<VideoItem> doInBackground(Void... params) {
        return loadAlbums(params);
    }

    @Override
    protected void onPostExecute(List<VideoItem> result) {
        showAlbums(result);
    }

    protected List<VideoItem> loadAlbums(Void... params) {
        return VideoAlbum.getInstance().getVideos();
    }

    protected void showAlbums(List<VideoItem> result) {
        adjustGridSpacing();
        this.activity.items = this.activity.applyMode(result, this.activity.viewMode);
        this.activity.adapter.addAlbums(result);
        this.activity.adapter.notifyDataSetChanged();
    }

    private void adjustGridSpacing() {
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int itemWidth = this.activity.albumGrid.getColumnWidth();
        int paddingSize = AppUpdater.dp2px(context, 10.0f);
        int cellWidth = paddingSize + itemWidth;
        // Works out how many columns fit: each column needs its width plus one padding, and one
        // extra padding is reserved. For example, a 1080 px screen with 300 px columns and 30 px
        // padding gives (1080 - 30) / 330 = 3 columns.
        int columns = (screenWidth - paddingSize) / cellWidth;
        // The leftover width is split into columns + 1 equal gaps, one between each pair of
        // columns and one at each edge. Continuing the example, (1080 - 900) / 4 = 45 px.
        int spacing = (int) ((float) (screenWidth - (columns * itemWidth)) / ((float) (columns + 1)));
        this.activity.albumGrid.setHorizontalSpacing(spacing);
        LinearLayout.LayoutParams albumLP = (LinearLayout.LayoutParams) this.activity.albumGrid.getLayoutParams();
        // The same gap is used for both side margins, so the edge gaps match the gaps between
        // columns.
        albumLP.leftMargin = spacing;
        albumLP.rightMargin = spacing;
        this.activity.albumGrid.setLayoutParams(albumLP);
    }
}
