/*
 * Handles a tap on an album row's delete icon. It deletes the item's video and thumbnail files if
 * they exist, passes the video path to UserState.setVideoUrl, then removes the item at the
 * captured position from the adapter, which refreshes the grid.
 */
package com.privivex.superface;

import android.view.View;

import com.privivex.superface.model.UserState;
import com.privivex.superface.model.VideoItem;

import java.io.File;

class AlbumDeleteListener implements View.OnClickListener {
    final AlbumAdapter adapter;
    private int position;

    public AlbumDeleteListener(AlbumAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Every row inflates the same layout, so the last bound holder's icon id is the id of any
        // row's delete icon.
        if (v.getId() == this.adapter.viewHolder.deleteIcon.getId()) {
            VideoItem videoAlbum = this.adapter.getAlbum(this.position);
            File videoFile = new File(videoAlbum.getVideoPath());
            if (videoFile.exists()) {
                videoFile.delete();
            }
            File thumbnailFile = new File(videoAlbum.getThumbnailPath());
            if (thumbnailFile.exists()) {
                thumbnailFile.delete();
            }
            UserState.getInstance().setVideoUrl(this.adapter.context, videoAlbum.getVideoPath());
            this.adapter.removeAlbum(this.position);
        }
    }
}
