/*
 * Turns every adapter row into a child view at once and lays them side by side, each at its
 * natural width. Horizontal drags then move the view's scroll position within the total row width.
 * The data-set observer rebuilds all children whenever the adapter reports a change. onLayout
 * records the content width that both touch handlers use to decide whether, and how far, dragging
 * may scroll.
 */
package com.velrotro.hssy.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * An AdapterView that lays its rows out left to right, each at its measured width, and can be
 * dragged sideways when they do not all fit.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	/**
	 * Only stored and used to pick a child in getSelectedView.
	 */
	private int selection;
	/**
	 * Sum of the children's widths, set in each layout.
	 */
	private int contentWidth;
	/**
	 * -1 means no touch position is recorded.
	 */
	private float lastX = -1;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is detached so its changes no longer rebuild this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	private void fill() {
		// Every row is rebuilt from the adapter with no recycled view.
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				final int position = i;
				View child = adapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				// A row without layout params is as wide as its content and as tall as this view.
				addViewInLayout(child, -1, params != null ? params
						: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
				// A row with its own click listener keeps it, and then no item click is reported
				// for that row.
				if (!child.hasOnClickListeners()) {
					child.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							performItemClick(v, position, adapter.getItemId(position));
						}
					});
				}
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children may be at most this view's height; width is unspecified so each row takes its
		// natural width.
		int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// Width comes from the parent's spec; height is the tallest child, limited by the spec.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		contentWidth = left;
		// Keeps the scroll position within the content after a layout. With content 900 px wide in
		// a 400 px view, it stays between 0 and 500; content narrower than the view pins it to 0.
		scrollTo(Math.max(0, Math.min(getScrollX(), contentWidth - getWidth())), 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = ev.getX();
		}
		// A drag is taken from the children only when the rows overflow and the finger has moved
		// more than 10 px sideways since the press.
		return ev.getAction() == MotionEvent.ACTION_MOVE && contentWidth > getWidth()
				&& Math.abs(ev.getX() - lastX) > 10;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE && lastX >= 0) {
			// Moving the finger left scrolls right. For example, lastX 200 and x 170 add 30 to the
			// scroll, again clamped to the content.
			int x = getScrollX() + (int) (lastX - ev.getX());
			scrollTo(Math.max(0, Math.min(x, contentWidth - getWidth())), 0);
		}
		// Recorded on every event, so each move scrolls by the distance since the previous one.
		lastX = ev.getX();
		// Every event is consumed, so later moves of the same gesture keep coming here.
		return true;
	}

	@Override
	public View getSelectedView() {
		return getChildAt(selection);
	}

	@Override
	public void setSelection(int position) {
		selection = position;
	}
}
