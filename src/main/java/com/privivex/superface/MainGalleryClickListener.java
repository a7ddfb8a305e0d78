/*
 * On click, forwards to MainActivity.openGallery.
 */
package com.privivex.superface;

import android.view.View;

class MainGalleryClickListener implements View.OnClickListener {

	final MainActivity activity;

	MainGalleryClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openGallery();
	}

}
