/*
 * Reports the outcome of a single ShareSDK share back to the page through the bridge callback:
 * {"ret":1} when the share completes and {"ret":0} when it is cancelled or fails.
 * CustomWebView.shareToPlatform creates a new instance for each share request.
 */
package com.privivex.superface.widget;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.webview.js.bridge.JsBridgeCallback;

import java.util.HashMap;

class ShareActionListener implements PlatformActionListener {

	final CustomWebView webView;
	
	ShareActionListener(CustomWebView webView, JsBridgeCallback callback) {
		this.webView = webView;
		this.callback = callback;
	}
	
	private final JsBridgeCallback callback;

	@Override
	public void onCancel(Platform platform, int action) {
		// 取消分享
		callback.reply("{\"ret\":0}");
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// 分享成功
		callback.reply("{\"ret\":1}");
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		callback.reply("{\"ret\":0}");
	}

}
