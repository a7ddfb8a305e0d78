/*
 * Switches the album screen between read and delete modes. It flips the activity's viewMode, swaps
 * the toggle label and the back button's visibility, then reapplies the mode to the items and
 * refreshes the adapter so each row shows or hides its delete icon.
 */
package com.privivex.superface;

import android.view.View;
import android.widget.TextView;

import com.privivex.superface.model.VideoAction;

class AlbumEditToggleListener implements View.OnClickListener {
    final AlbumActivity activity;
    private final TextView toggleView;

    AlbumEditToggleListener(AlbumActivity activity, TextView toggleView) {
        this.activity = activity;
        this.toggleView = toggleView;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.viewMode == VideoAction.READ) {
            // On entering delete mode, the toggle is relabelled as the way to cancel.
            this.toggleView.setText("取消");
            // The back button is hidden while deleting and shown again in read mode.
            this.activity.backButton.setVisibility(View.GONE);
            this.activity.viewMode = VideoAction.DELETE;
        } else if (this.activity.viewMode == VideoAction.DELETE) {
            this.toggleView.setText("编辑");
            this.activity.backButton.setVisibility(View.VISIBLE);
            this.activity.viewMode = VideoAction.READ;
        }
        // The mode is reapplied to the items before the refresh, so the rebound rows reflect the
        // new mode.
        this.activity.items = this.activity.applyMode(this.activity.items, this.activity.viewMode);
        this.activity.adapter.notifyDataSetChanged();
    }
}
