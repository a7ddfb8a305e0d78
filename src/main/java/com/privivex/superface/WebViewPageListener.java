/*
 * Drives the web screen's loading dialog. The a overload that takes a favicon creates the dialog
 * on first use and shows it; the two-argument overload and the one that takes an error code
 * dismiss it. The dialog is stored on the activity and reused after that.
 */
package com.privivex.superface;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.a.a.a.k;
import com.privivex.superface.widget.LoadingDialog;

class WebViewPageListener implements k {
    final WebViewActivity activity;

    WebViewPageListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(WebView view, String url, Bitmap favicon) {
        if (this.activity.loadingDialog == null) {
            this.activity.loadingDialog = new LoadingDialog(this.activity, R.style.DialogStyle);
            this.activity.loadingDialog.setMessageText("请稍候...").show();
        }
        this.activity.loadingDialog.show();
    }

    @Override
    public void a(WebView view, String url) {
        // loadingDialog stays null until the favicon overload has run once, so this relies on that
        // call coming first.
        this.activity.loadingDialog.dismiss();
    }

    @Override
    public void a(WebView view, int errorCode, String description, String failingUrl) {
        this.activity.loadingDialog.dismiss();
    }
}
