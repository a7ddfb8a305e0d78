package com.google.ads;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's interstitial ad: no ad server here, so an ad is never ready and
 * show() shows nothing.
 */
public class InterstitialAd {

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public boolean isReady() {
		return false;
	}

	public void show() {
	}
}
