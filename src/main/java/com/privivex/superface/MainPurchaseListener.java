package com.privivex.superface;

import com.privivex.superface.model.StickerItem;
import com.privivex.superface.model.UserState;
import com.privivex.superface.widget.ConfirmDialogListener;

class MainPurchaseListener implements ConfirmDialogListener {

	final MainActivity activity;

	private final StickerItem item;

	MainPurchaseListener(MainActivity activity, StickerItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onConfirm() {
		int gold = UserState.getInstance().getGold(activity);
		// An equal balance is enough, e.g. 30 gold buys a 30-gold item and leaves 0.
		if (gold >= item.getPrice()) {
			// The item is unlocked before the charge, then the shoot button unlocks and the list
			// redraws.
			item.unlock(activity);
			UserState.getInstance().addGold(activity, -item.getPrice());
			activity.shootButton.setBackgroundResource(R.drawable.shoot_button);
			activity.faceAdapter.notifyDataSetChanged();
		} else {
			activity.showInsufficientGold();
		}
	}

	@Override
	public void onCancel() {
	}
}
