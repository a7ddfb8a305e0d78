/*
 * Answers the page's "forward" bridge call by stepping the web view forward one entry in its
 * history. The data and callback are ignored and no reply is sent.
 */
package com.privivex.superface.widget;

import com.webview.js.bridge.JsBridgeCallback;
import com.webview.js.bridge.JsBridgeHandler;

class ForwardHandler implements JsBridgeHandler {

	final CustomWebView webView;

	ForwardHandler(CustomWebView webView) {
		this.webView = webView;
	}

	@Override
	public void handle(String data, JsBridgeCallback callback) {
		webView.goForward();
	}

}
