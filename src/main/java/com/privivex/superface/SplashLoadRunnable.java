/*
 * Takes a random flash ad before starting a new fetch. It then shows that ad, or goes to the main
 * screen when getRandomAd returned null.
 */
package com.privivex.superface;

import com.privivex.superface.model.FlashAd;
import com.privivex.superface.model.FlashAdManager;

class SplashLoadRunnable implements Runnable {

	final SplashActivity activity;

	SplashLoadRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		FlashAd ad = FlashAdManager.getInstance(activity).getRandomAd();
		FlashAdManager.getInstance(activity).fetchAds();
		if (ad == null) {
			activity.goToMain();
		} else {
			activity.showFlashAd(ad);
		}
	}

}
