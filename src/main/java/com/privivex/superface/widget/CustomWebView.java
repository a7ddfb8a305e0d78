/*
 * Web view with a JavaScript bridge that registers the page-callable handlers forward, back,
 * reward, shareToWeixin and addWeixin from every constructor. Share requests arrive through
 * ShareHandler, are posted to shareHandler, and end in shareToPlatform, which starts the ShareSDK
 * share and leaves ShareActionListener to reply to the page. loadPage records the URL it loads so
 * that getWebPageUrl can return it.
 */
package com.privivex.superface.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.webview.js.bridge.JsBridgeCallback;
import com.webview.js.bridge.JsBridgeWebView;

import java.util.HashMap;
import java.util.Map;

public class CustomWebView extends JsBridgeWebView {
	
	Context context;
	
	public CustomWebView(Context context) {
		super(context);
		this.context = context;
		registerJsHandlers();
	}

	public CustomWebView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		registerJsHandlers();
	}
	
	public CustomWebView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		this.context = context;
		registerJsHandlers();
	}

	/**
	 * This is a field initializer, so it runs before the constructor body. A Handler built this
	 * way binds to the looper of the thread that constructs the view.
	 */
	Handler shareHandler = new ShareMessageHandler(this);
	
	/**
	 * ShareSDK is initialised with the stored context on every call before the platform is looked
	 * up by name. The bridge callback is handed to a new ShareActionListener, which replies to the
	 * page when the share ends.
	 */
	final void shareToPlatform(String platformName, Wechat.ShareParams shareParams, JsBridgeCallback callback) {
		ShareSDK.initSDK(context);
		Platform platform = ShareSDK.getPlatform(platformName);
		platform.setPlatformActionListener(new ShareActionListener(this, callback));
		platform.share(shareParams);
    }
	
	private void registerJsHandlers() {
		// JavaScript must be enabled for the bridge handlers registered below to be reachable from
		// the page.
		getSettings().setJavaScriptEnabled(true);
		getSettings().setUseWideViewPort(true);
		getSettings().setLoadWithOverviewMode(true);
		registerHandler("forward", new ForwardHandler(this));
		registerHandler("back", new BackHandler(this));
		registerHandler("reward", new RewardHandler(this));
		registerHandler("shareToWeixin", new ShareHandler(this));
		registerHandler("addWeixin", new AddWeixinHandler(this));
	}
	
	// maps the page's share type to the ShareSDK share type
	static Map<Integer, Integer> shareTypeMap = new HashMap<Integer, Integer>();
	
	static {
		// Page type 0 becomes 1, 1 becomes 2, 2 becomes 4, 3 becomes 5 and so on. ShareHandler
		// uses 1 for any key not listed here.
		shareTypeMap.put(0, 1);
		shareTypeMap.put(1, 2);
		shareTypeMap.put(2, 4);
		shareTypeMap.put(3, 5);
		shareTypeMap.put(4, 6);
		shareTypeMap.put(5, 7);
	}
	
	private String webPageUrl;
	
	/**
	 * The URL is recorded only here, so a plain loadUrl call or navigation inside the page leaves
	 * getWebPageUrl unchanged.
	 */
	public void loadPage(String url) {
        this.webPageUrl = url;
        this.loadUrl(url);
    }
	
	public String getWebPageUrl() {
		return this.webPageUrl;
	}
	
}
