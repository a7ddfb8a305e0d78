/*
 * Handles selection in the sticker list. Picking a sticker the adapter does not already hold as
 * selected sets the shoot button for its lock state, marks it selected, applies it through the
 * activity and redraws the list.
 */
package com.privivex.superface;

import android.view.View;
import android.widget.AdapterView;

import com.privivex.superface.model.StickerItem;

class MainItemSelectListener implements AdapterView.OnItemSelectedListener {

	final MainActivity activity;

	MainItemSelectListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		StickerItem sticker = activity.faceAdapter.getFace(position);
		// Reselecting a sticker equal to the current one does nothing at all.
		if (!sticker.equals(activity.faceAdapter.getSelectedFace())) {
			// Locked stickers get the locked shoot button, and MainTouchListener then offers a
			// purchase instead of recording.
			if (sticker.isLocked(activity)) {
				activity.shootButton.setBackgroundResource(R.drawable.shoot_button_lock);
			} else {
				activity.shootButton.setBackgroundResource(R.drawable.shoot_button);
			}
			activity.faceAdapter.setSelectedFace(sticker);
			activity.applySticker(sticker);
			activity.faceAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
