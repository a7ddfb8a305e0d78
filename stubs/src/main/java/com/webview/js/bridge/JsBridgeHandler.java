package com.webview.js.bridge;

/**
 * Stand-in for the JS bridge library's handler: what the page's call of a registered name runs,
 * with the page's data and a callback that replies to the page.
 */
public interface JsBridgeHandler {

	void handle(String data, JsBridgeCallback callback);
}
