/*
 * Serves a list of ready-made views as ViewPager pages. Each view is added to the container when
 * its page is created and removed when it is destroyed. The page object is the view itself, which
 * is why isViewFromObject compares by identity.
 */
package com.velrotro.hssy.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的页面适配器：每页是一个现成的 View（小专家每页三人）。
 */
public class FocusPageAdapter extends PagerAdapter {

	private List<View> listViews;

	public FocusPageAdapter(List<View> listViews) {
		// null becomes an empty list, so getCount and clear need no null checks.
		this.listViews = listViews == null ? new ArrayList<View>() : listViews;
	}

	public void setListViews(ArrayList<View> listViews) {
		this.listViews = listViews == null ? new ArrayList<View>() : listViews;
		notifyDataSetChanged();
	}

	public void clear() {
		// clear empties the list object itself, which is the caller's own list when one was passed
		// in.
		listViews.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = listViews.get(position);
		// A view still attached to another parent is detached first, since addView refuses a view
		// that already has a parent.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// 页面换了一批时让 ViewPager 重新取页
		return POSITION_NONE;
	}
}
