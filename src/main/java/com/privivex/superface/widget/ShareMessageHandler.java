/*
 * Runs on the looper that the web view was built on. It rebuilds ShareSDK Wechat share parameters
 * from the Bundle that ShareHandler wrote and starts the share through
 * CustomWebView.shareToPlatform. The keys read here must match the ones ShareHandler writes; a
 * missing key reads back as null, or as 0 for shareType.
 */
package com.privivex.superface.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.wechat.friends.Wechat;

import com.webview.js.bridge.JsBridgeCallback;

class ShareMessageHandler extends Handler {
	
	final CustomWebView webView;
	
	ShareMessageHandler(CustomWebView webView) {
		this.webView = webView;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// The callback is passed along so that ShareActionListener can reply to the page once the
		// share ends.
		JsBridgeCallback callback = (JsBridgeCallback)msg.obj;
		Bundle data = msg.getData();
		String platformName = data.getString("platformName");
		Wechat.ShareParams shareParams = new Wechat.ShareParams();
		shareParams.setImageUrl(data.getString("imageUrl"));
		shareParams.setTitle(data.getString("title"));
		shareParams.setText(data.getString("description"));
		shareParams.setUrl(data.getString("url"));
		shareParams.setShareType(data.getInt("shareType"));
		
		this.webView.shareToPlatform(platformName, shareParams, callback);
	}
}
