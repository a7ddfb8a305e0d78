/*
 * Watches the adapter for HorizontalListView. A change sets dataChanged and then requests a redraw
 * and a layout. Invalidation calls reset before the same redraw and layout.
 */
package com.privivex.superface;

import android.database.DataSetObserver;

class HorizontalListDataObserver extends DataSetObserver {

	final HorizontalListView listView;

	HorizontalListDataObserver(HorizontalListView listView) {
		this.listView = listView;
	}

	@Override
	public void onChanged()
	{
	    // Locks the list view, the same monitor onScroll holds while updating scrollX.
	    synchronized(this.listView)
	    {
	        this.listView.dataChanged = true;
	    }
	    this.listView.invalidate();
	    listView.requestLayout();
	}

	@Override
	public void onInvalidated()
	{
	    this.listView.reset();
	    this.listView.invalidate();
	    this.listView.requestLayout();
	}
}
