/*
 * Handles the package spinner: an unusable package is downloaded, a usable one is selected
 * directly, and clearing the selection does nothing.
 */
package com.privivex.superface;

import android.view.View;
import android.widget.AdapterView;

import com.privivex.superface.model.FacePackage;

class MainSpinnerListener implements AdapterView.OnItemSelectedListener {

	final MainActivity activity;
	
	MainSpinnerListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		FacePackage pkg = activity.packageAdapter.getPackage(position);
		if (!pkg.isUsable()) {
			activity.downloadPackage(pkg);
		} else {
			activity.selectPackage(pkg);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
