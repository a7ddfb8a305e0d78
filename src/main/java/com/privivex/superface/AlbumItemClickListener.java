/*
 * Opens the sender screen for a tapped album item. It does so only in read mode, and only when
 * both the item's video file and its thumbnail file still exist on disk; otherwise the tap does
 * nothing.
 */
package com.privivex.superface;

import android.view.View;
import android.widget.AdapterView;

import com.privivex.superface.model.VideoAction;
import com.privivex.superface.model.VideoItem;

import java.io.File;

class AlbumItemClickListener implements AdapterView.OnItemClickListener {
    final AlbumActivity activity;

    AlbumItemClickListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.activity.viewMode != VideoAction.DELETE) {
            VideoItem videoAlbum = (VideoItem) parent.getAdapter().getItem(position);
            if (new File(videoAlbum.getVideoPath()).exists() && new File(videoAlbum.getThumbnailPath()).exists()) {
                this.activity.openSender(videoAlbum);
            }
        }
    }
}
