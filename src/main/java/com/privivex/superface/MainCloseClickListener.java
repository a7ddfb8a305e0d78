/*
 * Clears the selected sticker, so MainTouchListener ignores shoot-button touches, then hides the
 * detail panel and shows the list panel.
 */
package com.privivex.superface;

import android.view.View;

class MainCloseClickListener implements View.OnClickListener {

	final MainActivity activity;

	MainCloseClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectedSticker = null;
		activity.detailPanel.setVisibility(View.GONE);
		activity.listPanel.setVisibility(View.VISIBLE);
	}

}
