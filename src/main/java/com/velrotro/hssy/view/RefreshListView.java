package com.velrotro.hssy.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * DropDownListView with the refresh / load-more states that the list screens drive: a refresh
 * runs between setRefreshing(true) (or a pull) and completeRefresh / showRefreshFail; a page load
 * between setLoading(true) (or the footer) and completeLoad / showLoadFail; prepareLoad and
 * showNoMore tell whether another page exists.
 */
public class RefreshListView extends DropDownListView {

	public RefreshListView(Context context) {
		super(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnDropDownListener listener) {
		setOnDropDownListener(listener);
	}

	public void setOnLoadListener(OnClickListener listener) {
		setOnBottomListener(listener);
	}

	public boolean isRefreshing() {
		return headerState == HEADER_LOADING;
	}

	/** Shows the header loading (or hides it) without calling the refresh listener. */
	public void setRefreshing(boolean refreshing) {
		setHeaderState(refreshing ? HEADER_LOADING : HEADER_HIDDEN);
	}

	/** setRefreshing that also brings the header into sight. */
	public void showRefreshing(boolean refreshing) {
		setRefreshing(refreshing);
		if (refreshing) {
			setSelection(0);
		}
	}

	public void completeRefresh() {
		setRefreshing(false);
	}

	/** Ends the refresh and leaves the header showing "点击刷新", so a tap tries again. */
	public void showRefreshFail() {
		setHeaderState(HEADER_CLICK);
	}

	public void setLoading(boolean loading) {
		isOnBottomLoading = loading;
		updateFooter();
	}

	public void showLoading() {
		setLoading(true);
	}

	/** Whether the footer may ask for another page. */
	public void setLoadable(boolean loadable) {
		hasMore = loadable;
		updateFooter();
	}

	public void completeLoad() {
		setLoading(false);
	}

	/** Ends the page load; the footer offers the same page again. */
	public void showLoadFail() {
		setLoading(false);
	}

	/** Another page exists: the footer offers it. */
	public void prepareLoad() {
		hasMore = true;
		setLoading(false);
	}

	/** The last page is in: the footer shows the no-more text and loads nothing. */
	public void showNoMore() {
		hasMore = false;
		setLoading(false);
	}
}
