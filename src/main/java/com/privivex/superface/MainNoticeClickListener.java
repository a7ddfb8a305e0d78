/*
 * Opens a notice: hides the notice view, saves this notice's timestamp under app_notice_timestamp,
 * then starts WebViewActivity with the url as an extra.
 */
package com.privivex.superface;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

class MainNoticeClickListener implements View.OnClickListener {
	
	final MainActivity activity;

	private final SharedPreferences preferences;
	private final long timestamp;
	private final String url;

	MainNoticeClickListener(MainActivity activity, SharedPreferences preferences, long timestamp, String url) {
		this.activity = activity;
		this.preferences = preferences;
		this.timestamp = timestamp;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		activity.noticeView.setVisibility(View.INVISIBLE);
		// commit writes synchronously, so the timestamp is stored before the web view starts.
		preferences.edit().putLong("app_notice_timestamp", timestamp).commit();
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

}
