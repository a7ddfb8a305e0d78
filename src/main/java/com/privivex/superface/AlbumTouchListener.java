/*
 * While the activity is editing, lifting a finger on this view calls showAlbumGrid. Returning
 * false lets the view handle the touch as usual.
 */
package com.privivex.superface;

import android.view.MotionEvent;
import android.view.View;

class AlbumTouchListener implements View.OnTouchListener {
    final AlbumActivity activity;

    AlbumTouchListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (this.activity.editing && event.getAction() == MotionEvent.ACTION_UP) {
            this.activity.showAlbumGrid();
        }
        return false;
    }
}
