/*
 * Holds a row's delete icon, thumbnail and name views so a recycled row skips repeated
 * findViewById lookups.
 */
package com.privivex.superface;

import android.widget.ImageView;
import android.widget.TextView;

class AlbumViewHolder {
    final AlbumAdapter adapter;
    ImageView deleteIcon;
    ImageView faceIcon;
    TextView nameView;

    AlbumViewHolder(AlbumAdapter adapter) {
        this.adapter = adapter;
    }
}
