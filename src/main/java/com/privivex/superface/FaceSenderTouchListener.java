/*
 * On finger down, pauses the activity's videoView if it is playing and shows previewOverlay.
 */
package com.privivex.superface;

import android.view.MotionEvent;
import android.view.View;

class FaceSenderTouchListener implements View.OnTouchListener {

	final FaceSenderActivity activity;

	FaceSenderTouchListener(FaceSenderActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (activity.videoView.isPlaying()) {
				activity.videoView.pause();
			}
			activity.previewOverlay.setVisibility(View.VISIBLE);
		}
		// Returns false, so the touch is not consumed and the view's other handlers still receive
		// it.
		return false;
	}

}
