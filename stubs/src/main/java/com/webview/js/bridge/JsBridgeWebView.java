package com.webview.js.bridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.a.a.a.k;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the JS bridge library's WebView: keeps the registered handlers by name and shows
 * the page an object "JsBridge" whose callHandler(name, data, callbackId) runs the handler of that
 * name on the main thread (unknown names are ignored). The handler's reply goes back to the page
 * as loadUrl("javascript:JsBridge.onReply('<callbackId>', <data>)"), data as it is when it is
 * JSON, else as a JS string. setPageListener reports page start, finish and error to a k.
 */
public class JsBridgeWebView extends WebView {

	private final Map<String, JsBridgeHandler> handlers = new HashMap<String, JsBridgeHandler>();

	public JsBridgeWebView(Context context) {
		super(context);
		addJavascriptInterface(this, "JsBridge");
	}

	public JsBridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addJavascriptInterface(this, "JsBridge");
	}

	public JsBridgeWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addJavascriptInterface(this, "JsBridge");
	}

	public void registerHandler(String name, JsBridgeHandler handler) {
		synchronized (handlers) {
			handlers.put(name, handler);
		}
	}

	public void setPageListener(k listener) {
		setWebViewClient(new PageClient(listener));
	}

	/** Called by the page (on the bridge's thread); the handler runs on the main thread. */
	@JavascriptInterface
	public void callHandler(final String handlerName, final String data, final String callbackId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JsBridgeHandler handler;
				synchronized (handlers) {
					handler = handlers.get(handlerName);
				}
				if (handler != null) {
					handler.handle(data, new Reply(JsBridgeWebView.this, callbackId));
				}
			}
		});
	}

	/** Sends one call's reply to the page. */
	static class Reply implements JsBridgeCallback {
		final JsBridgeWebView webView;
		private final String callbackId;

		Reply(JsBridgeWebView webView, String callbackId) {
			this.webView = webView;
			this.callbackId = callbackId;
		}

		@Override
		public void reply(String data) {
			String value = JSON.toJSONString(data);
			try {
				if (data != null && JSON.parse(data) != null) {
					value = data;
				}
			} catch (RuntimeException notJson) {
				// sent as a JS string
			}
			String id = String.valueOf(callbackId).replace("\\", "\\\\").replace("'", "\\'");
			webView.loadUrl("javascript:JsBridge.onReply('" + id + "', " + value + ")");
		}
	}

	/** Reports the page's start, finish and error to the page listener. */
	static class PageClient extends WebViewClient {
		private final k listener;

		PageClient(k listener) {
			this.listener = listener;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			listener.a(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			listener.a(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			listener.a(view, errorCode, description, failingUrl);
		}
	}
}
