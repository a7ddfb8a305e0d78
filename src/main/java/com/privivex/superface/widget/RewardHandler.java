/*
 * Answers the page's reward call. It reads "reward" from the JSON data, adds that many gold to the
 * user state and replies {"ret":1}; when the amount is not positive it replies {"ret":0} instead.
 */
package com.privivex.superface.widget;

import com.alibaba.fastjson.JSON;
import com.privivex.superface.capture.ValueConverter;
import com.privivex.superface.model.UserState;
import com.webview.js.bridge.JsBridgeCallback;
import com.webview.js.bridge.JsBridgeHandler;

import java.util.Map;

class RewardHandler implements JsBridgeHandler {

	final CustomWebView webView;

	RewardHandler(CustomWebView webView) {
		this.webView = webView;
	}

	@Override
	public void handle(String data, JsBridgeCallback callback) {
		// fastjson parses a JSON object into a Map. This cast and the lookup below are not wrapped
		// in any try block.
		@SuppressWarnings("unchecked")
		Map<String, Object> dataMap = (Map<String, Object>) JSON
				.parse(data);
		int gold = ValueConverter.toInt(dataMap.get("reward"), 0);
		if (gold > 0) {
			UserState.getInstance().addGold(webView.context, gold);
			callback.reply("{\"ret\":1}");
		} else {
			// 失败
			callback.reply("{\"ret\":0}");
		}
	}
}
