/*
 * A long press on an album item does nothing; returning true marks it as consumed, so no further
 * long-click handling follows.
 */
package com.privivex.superface;

import android.view.View;
import android.widget.AdapterView;

class AlbumLongClickListener implements AdapterView.OnItemLongClickListener {
    final AlbumActivity activity;

    AlbumLongClickListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        return true;
    }
}
