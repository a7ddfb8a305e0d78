/*
 * Puts the page's title into the activity's title view, but only when the activity has no title of
 * its own (null or blank) and the page title is not blank.
 */
package com.privivex.superface;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebViewTitleClient extends WebChromeClient {
    final WebViewActivity activity;

    WebViewTitleClient(WebViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (this.activity.title == null || this.activity.title.trim().length() == 0) {
            if (title != null && title.trim().length() > 0) {
                this.activity.titleView.setText(title);
            }
        }
    }
}
