package com.privivex.superface;

import android.view.View;

import com.privivex.superface.capture.ValueConverter;

import java.util.Random;

class FaceSenderAdClickListener implements View.OnClickListener {

	final FaceSenderActivity activity;
	
	FaceSenderAdClickListener(FaceSenderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A missing or non-numeric frequency becomes 0, which skips the ad.
		String adalbum_str = activity.getConfigOrDefault("app_admob_android_album_frequency", "0");
		int adalbum = ValueConverter.toInt(adalbum_str, 0);
		
		if (adalbum > 0) {
			if (activity.interstitialAd != null && activity.interstitialAd.isReady()) {
				int num = (new Random()).nextInt(adalbum);
				// The ad shows when the draw in [0, adalbum) is 0, one click in adalbum, and then
				// the activity stays open.
				if (num == 0) {
					activity.interstitialAd.show();		
					return;
				}
			}
		}
		
		activity.finish();
	}

}
