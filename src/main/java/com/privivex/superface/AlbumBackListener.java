/*
 * Click handler for the album screen's back control; a tap finishes the album activity.
 */
package com.privivex.superface;

import android.view.View;

class AlbumBackListener implements View.OnClickListener {
    final AlbumActivity activity;

    AlbumBackListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        this.activity.finish();
    }
}
