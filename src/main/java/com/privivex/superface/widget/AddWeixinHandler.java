package com.privivex.superface.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.webview.js.bridge.JsBridgeCallback;
import com.webview.js.bridge.JsBridgeHandler;

import java.util.Map;

/**
 * Copies the WeChat account the page names ("weixin") to the clipboard, so the user can add it in
 * WeChat; replies ret 0 when the page names none.
 */
class AddWeixinHandler implements JsBridgeHandler {

	final CustomWebView webView;

	AddWeixinHandler(CustomWebView webView) {
		this.webView = webView;
	}

	@Override
	public void handle(String data, JsBridgeCallback callback) {
		@SuppressWarnings("unchecked")
		Map<String, Object> dataMap = (Map<String, Object>) JSON
				.parse(data);
		Object account = dataMap == null ? null : dataMap.get("weixin");
		if (account != null && account.toString().trim().length() > 0) {
			ClipboardManager clipboard = (ClipboardManager) webView.context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText("weixin", account.toString()));
			callback.reply("{\"ret\":1}");
		} else {
			callback.reply("{\"ret\":0}");
		}
	}
}
