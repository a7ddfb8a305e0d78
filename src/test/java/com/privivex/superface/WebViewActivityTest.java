/*
 * Opens WebViewActivity under Robolectric on a fixed page and exercises its title bar, its close
 * button and the handlers a page calls through CustomWebView. call() plays the page's part: it
 * invokes a named handler with a JSON argument and callback id cb7, runs the main looper so that
 * posted work finishes, and reads the reply. The activity delivers that reply by loading a
 * javascript: URL that calls JsBridge.onReply with the callback id and a ret of 1 on success or 0
 * on failure. The second test checks that a title given in the intent wins over the page's title,
 * and that calls with no usable value answer 0.
 */
package com.privivex.superface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.privivex.superface.model.UserState;
import com.privivex.superface.widget.CustomWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** The web page screen and the page's calls through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	private WebViewActivity open(String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("url", "https://example.com/task").putExtra("title", title);
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	/** Calls a handler as the page does and returns the reply the page gets. */
	private static String call(CustomWebView web, String name, String data) {
		web.callHandler(name, data, "cb7");
		// Runs posted work, such as the share result that arrives on the main looper, before the
		// reply is read.
		ShadowLooper.idleMainLooper();
		return shadowOf(web).getLastLoadedUrl();
	}

	private static String title(WebViewActivity activity) {
		return ((TextView) activity.findViewById(R.id.tv_web_title)).getText().toString();
	}

	@Test
	public void pageLoadsShowsItsTitleAnswersItsCallsAndCloses() {
		WebViewActivity activity = open(null);
		CustomWebView web = (CustomWebView) activity.findViewById(R.id.web_view);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("https://example.com/task", shadow.getLastLoadedUrl());
		// Plays the page reporting its title; with no title in the intent, the bar shows this one.
		shadow.getWebChromeClient().onReceivedTitle(web, "每日任务");
		assertEquals("每日任务", title(activity));

		String ok = "javascript:JsBridge.onReply('cb7', {\"ret\":1})";
		assertEquals(ok, call(web, "reward", "{\"reward\":30}"));
		// The reward of 30 is added to the user's gold.
		assertEquals(30, UserState.getInstance().getGold(activity));

		// Type 2 with client 1 becomes a web page share to WeChat Moments, as the checks below
		// show.
		assertEquals(ok, call(web, "shareToWeixin", "{\"image\":\"https://example.com/i.png\",\"title\":\"t\","
				+ "\"description\":\"d\",\"url\":\"https://example.com/s\",\"type\":2,\"client\":1}"));
		Platform.ShareParams shared = ShareSDK.getPlatform(WechatMoments.NAME).getLastShare();
		assertEquals("https://example.com/s", shared.getUrl());
		assertEquals(Platform.SHARE_WEBPAGE, shared.getShareType());
		// The next share fails, so the page gets ret 0.
		ShareSDK.getPlatform(WechatMoments.NAME).failNextShare(new Throwable("offline"));
		assertEquals("javascript:JsBridge.onReply('cb7', {\"ret\":0})", call(web, "shareToWeixin",
				"{\"image\":\"i\",\"title\":\"t\",\"description\":\"d\",\"url\":\"u\",\"type\":2,\"client\":1}"));

		assertEquals(ok, call(web, "addWeixin", "{\"weixin\":\"crazyface\"}"));
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// addWeixin puts the given name on the clipboard.
		assertEquals("crazyface", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// Two history entries, so back and forward have somewhere to go.
		shadow.pushEntryToHistory("https://example.com/a");
		shadow.pushEntryToHistory("https://example.com/b");
		call(web, "back", "{}");
		assertEquals("https://example.com/a", web.getUrl());
		call(web, "forward", "{}");
		assertEquals("https://example.com/b", web.getUrl());

		activity.findViewById(R.id.btn_web_close).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void givenTitleStaysAndCallsNamingNothingAnswerRet0() {
		WebViewActivity activity = open("赚金币");
		CustomWebView web = (CustomWebView) activity.findViewById(R.id.web_view);
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "每日任务");
		// The intent's title stays after the page reports its own.
		assertEquals("赚金币", title(activity));

		String failed = "javascript:JsBridge.onReply('cb7', {\"ret\":0})";
		// A missing reward and a reward of 0 both fail, and no gold is added.
		assertEquals(failed, call(web, "reward", "{}"));
		assertEquals(failed, call(web, "reward", "{\"reward\":0}"));
		assertEquals(0, UserState.getInstance().getGold(activity));
		// An empty weixin name and a missing one both fail.
		assertEquals(failed, call(web, "addWeixin", "{\"weixin\":\"\"}"));
		assertEquals(failed, call(web, "addWeixin", "{}"));
	}
}
