/*
 * Builds the album grid, hooks up its back, edit, item, long-click and touch listeners, and starts
 * AlbumLoadTask to load the saved videos in the background. The fields are package-private, so the
 * listener, adapter and task classes built here can reach them. applyMode stamps one VideoAction
 * on every item, and showAlbumGrid leaves editing and asks the adapter to redraw. openSender hands
 * a chosen video to the sharing screen.
 */
package com.privivex.superface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.privivex.superface.model.VideoAction;
import com.privivex.superface.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the saved videos. In read mode a tap opens the sender; in delete mode each cell shows a
 * delete icon.
 */
public class AlbumActivity extends Activity {
    VideoAction viewMode = VideoAction.READ;
    GridView albumGrid;
    List<VideoItem> items = new ArrayList<VideoItem>();
    AlbumAdapter adapter;
    View backButton;
    boolean editing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        this.backButton = findViewById(R.id.btn_album_back);
        this.backButton.setOnClickListener(new AlbumBackListener(this));
        TextView editToggle = (TextView) findViewById(R.id.tv_album_edit);
        editToggle.setOnClickListener(new AlbumEditToggleListener(this, editToggle));

        this.albumGrid = (GridView) findViewById(R.id.gv_album);
        this.adapter = new AlbumAdapter(this);
        this.albumGrid.setAdapter(this.adapter);
        this.albumGrid.setOnItemClickListener(new AlbumItemClickListener(this));
        this.albumGrid.setOnItemLongClickListener(new AlbumLongClickListener(this));
        this.albumGrid.setOnTouchListener(new AlbumTouchListener(this));

        new AlbumLoadTask(this, this).execute();
    }

    /**
     * Sets the mode on each item in place and returns the same list, so a caller can use the
     * result directly; an empty list comes back unchanged.
     */
    List<VideoItem> applyMode(List<VideoItem> list, VideoAction mode) {
        for (VideoItem item : list) {
            item.setAction(mode);
        }
        return list;
    }

    // Ends editing and shows the grid again with the current items.
    void showAlbumGrid() {
        this.editing = false;
        this.albumGrid.setVisibility(View.VISIBLE);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * The video goes under the "video" key, which FaceSenderActivity reads in onCreate; the album
     * is not finished, so back returns to the grid.
     */
    void openSender(VideoItem video) {
        Intent intent = new Intent(this, FaceSenderActivity.class);
        intent.putExtra("video", video);
        startActivity(intent);
    }
}
