package com.a.a.a;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Stand-in for the JS bridge library's page listener under the name the app implements:
 * page started, page finished, page failed (JsBridgeWebView.setPageListener reports to it).
 */
public interface k {

	void a(WebView view, String url, Bitmap favicon);

	void a(WebView view, String url);

	void a(WebView view, int errorCode, String description, String failingUrl);
}
