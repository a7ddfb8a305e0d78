package com.privivex.superface;

import android.view.View;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.g;

class MainFilterClickListener implements View.OnClickListener {

	final MainActivity activity;

	private final g filter;

	MainFilterClickListener(MainActivity activity, g filter) {
		this.activity = activity;
		this.filter = filter;
	}

	@Override
	public void onClick(View v) {
		// beautyEnabled flips on every tap: on uses the filter given here, off uses a fresh plain
		// GPUImageFilter.
		if (!activity.beautyEnabled) {
			activity.beautyEnabled = true;
			activity.gpuImageView.setFilter(filter);
			activity.filterLabel.setText("正常");
		} else {
			activity.beautyEnabled = false;
			activity.gpuImageView.setFilter(new GPUImageFilter());
			activity.filterLabel.setText("美颜");
		}
	}

}
