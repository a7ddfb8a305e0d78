package com.privivex.superface;

import android.view.View;

class FaceSenderOverlayClickListener implements View.OnClickListener {

	final FaceSenderActivity activity;

	FaceSenderOverlayClickListener(FaceSenderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Hides the overlay and plays the video again from where it stopped.
		activity.previewOverlay.setVisibility(View.GONE);
		activity.videoView.start();
	}

}
