package com.webview.js.bridge;

/**
 * Stand-in for the JS bridge library's reply callback: reply(data) sends data to the page as the
 * answer to one call (see JsBridgeWebView).
 */
public interface JsBridgeCallback {

	void reply(String data);
}
