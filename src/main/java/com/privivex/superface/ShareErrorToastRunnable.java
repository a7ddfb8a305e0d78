package com.privivex.superface;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a share error on the main thread, whichever thread the share SDK reports it on.
 */
class ShareErrorToastRunnable implements Runnable {
    final Activity activity;
    private final String text;

    ShareErrorToastRunnable(Activity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        Toast.makeText(this.activity, this.text, Toast.LENGTH_LONG).show();
    }
}
