/*
 * On click, finishes the WebViewActivity it was built with.
 */
package com.privivex.superface;

import android.view.View;

class WebViewCloseClickListener implements View.OnClickListener {

	final WebViewActivity activity;

	WebViewCloseClickListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
