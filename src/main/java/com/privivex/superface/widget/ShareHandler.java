/*
 * Answers the page's shareToWeixin call. It parses the JSON data, copies the share fields into a
 * message Bundle and posts it to the web view's shareHandler, which performs the share. The bridge
 * callback travels in Message.obj so the final result can still reach the page. Any exception
 * while reading the parameters replies {"ret":0} at once.
 */
package com.privivex.superface.widget;

import android.os.Bundle;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.webview.js.bridge.JsBridgeCallback;
import com.webview.js.bridge.JsBridgeHandler;

import java.util.Map;

class ShareHandler implements JsBridgeHandler {

	final CustomWebView webView;

	ShareHandler(CustomWebView webView) {
		this.webView = webView;
	}

	@Override
	public void handle(String data, JsBridgeCallback callback) {
		try {
			@SuppressWarnings("unchecked")
			Map<String, Object> dataMap = (Map<String, Object>) JSON
					.parse(data);
			// Every one of these keys must be present, because a missing key throws a
			// NullPointerException that the catch below turns into a failure reply.
			String image = dataMap.get("image").toString();
			String title = dataMap.get("title").toString();
			String description = dataMap.get("description").toString();
			String url = dataMap.get("url").toString();
			int type = Integer.valueOf(dataMap.get("type").toString());
			// Page types that are not in the map fall back to ShareSDK type 1; for example, type 9
			// becomes 1.
			if (CustomWebView.shareTypeMap.containsKey(type)) {
				type = CustomWebView.shareTypeMap.get(type);
			} else {
				type = 1;
			}
			// Client codes other than 0 and 1 fall back to SHARE_TO_WEIXIN through
			// ShareTarget.fromCode.
			ShareTarget target = ShareTarget.fromCode(Integer.valueOf(dataMap
					.get("client").toString()));
			Message message = new Message();
			message.obj = callback;
			Bundle bundle = new Bundle();
			bundle.putString("platformName", target.platformName);
			bundle.putString("imageUrl", image);
			bundle.putString("title", title);
			bundle.putString("description", description);
			bundle.putString("url", url);
			bundle.putInt("shareType", type);
			message.setData(bundle);
			// Posting to the handler runs the share on the handler's looper thread rather than on
			// the thread that delivered the bridge call.
			webView.shareHandler.sendMessage(message);
		} catch (Exception e) {
			// 获取分享参数失败
			callback.reply("{\"ret\":0}");
		}
	}

}
