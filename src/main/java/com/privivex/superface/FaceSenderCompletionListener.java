/*
 * Shows FaceSenderActivity's previewOverlay again whenever its MediaPlayer reports that playback
 * has completed.
 */
package com.privivex.superface;

import android.media.MediaPlayer;
import android.view.View;

class FaceSenderCompletionListener implements MediaPlayer.OnCompletionListener {

	final FaceSenderActivity activity;

	FaceSenderCompletionListener(FaceSenderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		activity.previewOverlay.setVisibility(View.VISIBLE);
	}

}
