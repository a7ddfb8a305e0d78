/*
 * When the preview video finishes playing, it schedules a DelayedPlaybackRunnable on the
 * activity's video view to run 500 ms later.
 */
package com.privivex.superface;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final FacePreviewActivity activity;

    PlaybackCompletionListener(FacePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        activity.videoView.postDelayed(new DelayedPlaybackRunnable(this), 500);
    }
}
