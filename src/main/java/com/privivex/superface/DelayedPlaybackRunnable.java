package com.privivex.superface;

/**
 * Plays the preview again from its start once the delay after the end has passed.
 */
class DelayedPlaybackRunnable implements Runnable {

    final PlaybackCompletionListener listener;

    DelayedPlaybackRunnable(PlaybackCompletionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.videoView.seekTo(0);
        listener.activity.videoView.start();
    }
}
