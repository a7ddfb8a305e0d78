/*
 * Turns GestureDetector callbacks into HorizontalListView actions. Down and fling are delegated to
 * the list, and scroll adds the horizontal distance to scrollX and requests a layout. Long press
 * and confirmed tap find the touched child by its screen bounds and report that child's adapter
 * position. Positions are firstPosition + 1 + child index, so child 0 maps to the item after
 * firstPosition.
 */
package com.privivex.superface;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class HorizontalListGestureListener extends GestureDetector.SimpleOnGestureListener {

	final HorizontalListView listView;
	
	HorizontalListGestureListener(HorizontalListView listView) {
		this.listView = listView;
	}
	
	/**
	 * Compares raw screen coordinates with the child's on-screen rectangle, so the list's own
	 * offset and scroll do not affect the hit test.
	 */
	private boolean isOverChild(MotionEvent e, View child) 
	{
		Rect childRect = new Rect();
		int[] childLoc = new int[2];
		child.getLocationOnScreen(childLoc);
		childRect.left = childLoc[0];
		childRect.right = childRect.left + child.getWidth();
		childRect.top = childLoc[1];
		childRect.bottom = childRect.top + child.getHeight();
		return (childRect.contains((int)e.getRawX(), (int)e.getRawY()));
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
	    return this.listView.handleDown(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, 
			float velocityX, float velocityY) 
	{
	    return this.listView.handleFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
	    int childCount = this.listView.getChildCount();
	    for (int i = 0; i < childCount; i++)
	    {
	        View child = this.listView.getChildAt(i);
	        if (isOverChild(e, child))
	        {
	            if (this.listView.onItemLongClickListener != null)
	            {
	                // For example, with firstPosition 3 and the press on child 2, the listener
	                // gets position 6 and that item's id.
	                this.listView.onItemLongClickListener.onItemLongClick(this.listView, child, this.listView.firstPosition + 1 + i,
	                        this.listView.adapter.getItemId(this.listView.firstPosition + 1 + i));
	            }
	            // Stops at the first child containing the point, so at most one item is reported.
	            break;
	        }
	    }
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, 
			float distanceX, float distanceY) 
	{
	    synchronized(this.listView)
	    {
	        // Adds GestureDetector's distance, which is positive when the finger moves left, so
	        // content moves with the finger.
	        this.listView.scrollX += (int)distanceX;
	    }
	    this.listView.requestLayout();
	
	    return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
	    // A hit tap fires the click listener and then the selection listener, both with the same
	    // position and id.
	    for (int i = 0; i < this.listView.getChildCount(); i++)
	    {
	        View child = this.listView.getChildAt(i);
	        if (isOverChild(e, child))
	        {
	            if (listView.onItemClickListener != null)
	            {
	                listView.onItemClickListener.onItemClick(listView, child, listView.firstPosition + 1 + i, 
	                        listView.adapter.getItemId(listView.firstPosition + 1 + i));
	            }
	            if (listView.onItemSelectedListener != null)
	            {
	                listView.onItemSelectedListener.onItemSelected(listView, child, listView.firstPosition + 1 + i, 
	                        listView.adapter.getItemId(listView.firstPosition + 1 + i));
	            }
	            break;
	        }
	    }
	    // Returns true even when no child was hit, so the tap is always consumed.
	    return true;
	}
}
