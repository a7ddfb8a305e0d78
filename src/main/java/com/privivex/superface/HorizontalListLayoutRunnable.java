/*
 * When run, asks the given HorizontalListView for a new layout pass.
 */
package com.privivex.superface;

class HorizontalListLayoutRunnable implements Runnable {

	final HorizontalListView listView;

	HorizontalListLayoutRunnable(HorizontalListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		listView.requestLayout();
	}

}
