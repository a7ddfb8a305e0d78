package com.privivex.superface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Lays the adapter's views out in one row and scrolls them sideways. Only the children in sight
 * exist: child i shows adapter position firstPosition + 1 + i, so firstPosition is -1 while the
 * first item is in sight.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	ListAdapter adapter;
	boolean dataChanged = false;
	/** The wanted scroll offset in pixels; the next layout moves the children to it. */
	int scrollX;
	int firstPosition = -1;
	OnItemClickListener onItemClickListener;
	OnItemSelectedListener onItemSelectedListener;
	OnItemLongClickListener onItemLongClickListener;

	/** The content x of the first child's left edge. */
	private int firstLeft;
	private int maxX = Integer.MAX_VALUE;
	private Scroller scroller;
	private GestureDetector gestureDetector;
	private HorizontalListDataObserver dataObserver = new HorizontalListDataObserver(this);

	public HorizontalListView(Context context) {
		super(context);
		init();
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		scroller = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext(), new HorizontalListGestureListener(this));
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		onItemLongClickListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		reset();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	synchronized void reset() {
		scroller.forceFinished(true);
		scrollX = 0;
		clearChildren();
		requestLayout();
	}

	/** Drops the children; the next layout builds them again from the adapter. */
	private void clearChildren() {
		removeAllViewsInLayout();
		firstPosition = -1;
		firstLeft = 0;
		maxX = Integer.MAX_VALUE;
	}

	boolean handleDown(MotionEvent e) {
		scroller.forceFinished(true);
		return true;
	}

	boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		synchronized (this) {
			scroller.fling(scrollX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
		}
		requestLayout();
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= gestureDetector.onTouchEvent(ev);
		return handled;
	}

	private View addChild(int position, int index) {
		View child = adapter.getView(position, null, this);
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, params, true);
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
		return child;
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		if (dataChanged) {
			// The views are built again from the adapter, keeping the scroll offset.
			clearChildren();
			dataChanged = false;
		}
		if (scroller.computeScrollOffset()) {
			scrollX = scroller.getCurrX();
		}
		if (scrollX > maxX) {
			scrollX = maxX;
			scroller.forceFinished(true);
		}
		if (scrollX < 0) {
			scrollX = 0;
			scroller.forceFinished(true);
		}
		int width = getWidth();

		// Children gone out on the left or the right are dropped.
		while (getChildCount() > 0 && firstLeft + getChildAt(0).getMeasuredWidth() <= scrollX) {
			firstLeft += getChildAt(0).getMeasuredWidth();
			removeViewInLayout(getChildAt(0));
			firstPosition++;
		}
		int childRight = firstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			childRight += getChildAt(i).getMeasuredWidth();
		}
		while (getChildCount() > 0) {
			View last = getChildAt(getChildCount() - 1);
			if (childRight - last.getMeasuredWidth() < scrollX + width) {
				break;
			}
			childRight -= last.getMeasuredWidth();
			removeViewInLayout(last);
		}

		// Items coming into sight are added on the right, then on the left.
		int position = firstPosition + 1 + getChildCount();
		while (childRight < scrollX + width && position < adapter.getCount()) {
			View child = addChild(position, -1);
			childRight += child.getMeasuredWidth();
			if (position == adapter.getCount() - 1) {
				maxX = Math.max(0, childRight - width);
			}
			position++;
		}
		while (firstLeft > scrollX && firstPosition >= 0) {
			View child = addChild(firstPosition, 0);
			firstLeft -= child.getMeasuredWidth();
			firstPosition--;
		}

		int childLeft = firstLeft - scrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
			childLeft += childWidth;
		}

		// A scroll past the end found only now is pulled back by the next layout.
		if (!scroller.isFinished() || scrollX > maxX) {
			post(new HorizontalListLayoutRunnable(this));
		}
	}
}
