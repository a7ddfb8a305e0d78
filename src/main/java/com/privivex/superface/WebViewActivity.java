package com.privivex.superface;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.privivex.superface.widget.CustomWebView;
import com.privivex.superface.widget.LoadingDialog;

/**
 * Loads the "url" extra in a CustomWebView under a title bar showing the "title" extra, or the
 * page's own title when none was given.
 */
public class WebViewActivity extends Activity {

	LoadingDialog loadingDialog;
	String title;
	TextView titleView;
	private CustomWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		title = getIntent().getStringExtra("title");
		titleView = (TextView) findViewById(R.id.tv_web_title);
		if (title != null) {
			titleView.setText(title);
		}
		findViewById(R.id.btn_web_close).setOnClickListener(new WebViewCloseClickListener(this));
		webView = (CustomWebView) findViewById(R.id.web_view);
		webView.setPageListener(new WebViewPageListener(this));
		webView.setWebChromeClient(new WebViewTitleClient(this));
		webView.loadPage(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onDestroy() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
}
