package com.privivex.superface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.privivex.superface.model.FlashAd;

/**
 * Shows the splash, then SplashLoadRunnable picks a cached ad (or none) and fetches the next ones.
 */
public class SplashActivity extends Activity {

	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		handler.postDelayed(new SplashLoadRunnable(this), 1500);
	}

	void goToMain() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	void showFlashAd(FlashAd ad) {
		Intent intent = new Intent(this, AdvertiseActivity.class);
		intent.putExtra("ad", ad);
		startActivity(intent);
		finish();
	}
}
