/*
 * Draws the header of the first visible row's section on top of the list. On each scroll the first
 * visible row is mapped to its section and that section's header view is taken from the adapter.
 * The header is never added as a child, so it is measured and laid out by hand, and dispatchDraw
 * paints it after the rows. When the row below is the next section's header, the pinned header is
 * shifted up by the overlap, so the new header pushes it off.
 */
package com.velrotro.hssy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.velrotro.hssy.adapter.SectionedBaseAdapter;

/**
 * A RefreshListView over a SectionedBaseAdapter that keeps the header of the top section pinned
 * above the rows; the next section's header pushes it up as it arrives.
 */
public class PinnedHeaderListView extends RefreshListView {
	/**
	 * Null when the adapter set is not a SectionedBaseAdapter; nothing is pinned then.
	 */
	private SectionedBaseAdapter sectionedAdapter;
	private View pinnedHeader;
	private int pinnedSection = -1;
	/**
	 * Vertical draw shift, either 0 or negative.
	 */
	private int pinnedOffset;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRefreshable(boolean refreshable) {
		setDropDownStyle(refreshable);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		sectionedAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
		// Clears the cached header so a view from the old adapter is never drawn.
		pinnedHeader = null;
		pinnedSection = -1;
		super.setAdapter(adapter);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// List positions count the list's header views, so they are subtracted to get an adapter
		// row. While a list header is at the top the row is negative and nothing is pinned.
		updatePinnedHeader(firstVisibleItem - getHeaderViewsCount());
	}

	private void updatePinnedHeader(int first) {
		if (sectionedAdapter == null || first < 0 || first >= sectionedAdapter.getCount()) {
			pinnedHeader = null;
			return;
		}
		int section = sectionedAdapter.getSectionForPosition(first);
		// The header is fetched again only when the section changes or it was cleared; otherwise
		// the same view is measured again.
		if (section != pinnedSection || pinnedHeader == null) {
			pinnedHeader = sectionedAdapter.getSectionHeaderView(section, section == pinnedSection ? pinnedHeader : null, this);
			pinnedSection = section;
		}
		// The width is fixed to the list's content width and the height is unspecified, so the
		// header takes its natural height.
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		pinnedHeader.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
		pinnedOffset = 0;
		// Child 1 is the row just below the first visible one.
		View next = getChildAt(1);
		if (next != null && first + 1 < sectionedAdapter.getCount() && sectionedAdapter.isSectionHeader(first + 1)) {
			// Example: for a 40 px header with the next section's header top at 25 px, the offset
			// is min(0, 25 - 40) = -15, so the pinned header is drawn 15 px higher. Once that top
			// reaches 40 px or more, the offset stays 0.
			pinnedOffset = Math.min(0, next.getTop() - pinnedHeader.getMeasuredHeight());
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Skipped while refreshing, so the pinned header doesn't cover the refresh header.
		if (pinnedHeader != null && !isRefreshing()) {
			int saved = canvas.save();
			// The header was laid out at x 0, so the left padding lines it up with the rows.
			canvas.translate(getPaddingLeft(), pinnedOffset);
			pinnedHeader.draw(canvas);
			canvas.restoreToCount(saved);
		}
	}
}
