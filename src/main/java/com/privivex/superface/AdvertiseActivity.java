package com.privivex.superface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.privivex.superface.model.FlashAd;

import java.util.Timer;

/**
 * Shows a flash-screen ad for its time, then goes to main; skip (when the ad allows it) goes at
 * once, and a tap opens the ad's page over the main screen.
 */
public class AdvertiseActivity extends Activity {

	private FlashAd ad;
	private final Timer timer = new Timer();
	/** Set on the UI thread by the first way out, so main opens once. */
	private boolean leaving = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertise);
		ad = (FlashAd) getIntent().getSerializableExtra("ad");

		ImageView adView = (ImageView) findViewById(R.id.iv_advertise);
		adView.setImageBitmap(BitmapFactory.decodeFile(ad.getLocalPath()));
		adView.setOnClickListener(new AdvertiseImageClickListener(this));

		View skipView = findViewById(R.id.btn_advertise_skip);
		skipView.setVisibility(ad.isSkip() ? View.VISIBLE : View.GONE);
		skipView.setOnClickListener(new AdvertiseSkipClickListener(this));

		timer.schedule(new AdvertiseTimerTask(this), ad.getTime() * 1000L);
	}

	/**
	 * Called from the timer thread as well as the UI thread.
	 */
	void goToMain() {
		runOnUiThread(new AdvertiseMainRunnable(this, null));
	}

	void openAdPage() {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", ad.getUrl());
		runOnUiThread(new AdvertiseMainRunnable(this, intent));
	}

	/**
	 * Opens main, and the ad's page over it when one is given, then closes the ad.
	 */
	void leave(Intent pageIntent) {
		if (leaving) {
			return;
		}
		leaving = true;
		timer.cancel();
		Intent main = new Intent(this, MainActivity.class);
		if (pageIntent == null) {
			startActivity(main);
		} else {
			startActivities(new Intent[] { main, pageIntent });
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}
}
