/*
 * Keeps a ViewPager of fragment pages and a list of RadioButton tabs in step. The listener
 * installed in the constructor checks the tab at the selected index, and the RadioGroup listener
 * moves the pager to the checked tab's index. Each side tests the current state first, so the two
 * listeners don't bounce off each other. Pages come from setPages and appear only once initAdapter
 * builds the adapter; a setCurrentItem made before that waits in pendingItem and is applied then.
 * The inner adapter gathers fragment attach, add, detach and remove into one transaction per
 * update pass and commits it in finishUpdate.
 */
package com.velrotro.hssy.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager of fragment pages tied to a RadioGroup of tabs: the i-th RadioButton checks page i
 * and page i checks the i-th RadioButton. Swiping can be turned off; pages that leave the pager
 * are detached, or removed from the FragmentManager once setFragmentDestroyable(true).
 */
public class PageView extends ViewPager {
	/**
	 * Replaced by reference in setPages. The adapter reads this list directly, so later changes to
	 * the caller's list show up after the adapter is notified.
	 */
	private List<Fragment> pages = new ArrayList<>();
	/**
	 * Tabs in RadioGroup child order, so index i matches page i. Children that are not
	 * RadioButtons are skipped and don't shift the indices.
	 */
	private List<RadioButton> tabs = new ArrayList<>();
	/**
	 * The caller's listener. It gets every callback after the built-in tab syncing has run.
	 */
	private OnPageChangeListener opclCustom;
	private boolean scrollable = true;
	private boolean fragmentDestroyable;
	/**
	 * -1 means no page is waiting. It is set when setCurrentItem runs before any adapter exists.
	 */
	private int pendingItem = -1;

	public PageView(Context context) {
		this(context, null);
	}

	public PageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Tab syncing lives in this listener. Callers pass their own listener to setOpclCustom, so
		// it is forwarded to rather than replacing this one.
		super.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (opclCustom != null) {
					opclCustom.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				// The bound check allows more pages than tabs. The isChecked test skips a check
				// that would only fire the group's listener again.
				if (position < tabs.size() && !tabs.get(position).isChecked()) {
					tabs.get(position).setChecked(true);
				}
				if (opclCustom != null) {
					opclCustom.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (opclCustom != null) {
					opclCustom.onPageScrollStateChanged(state);
				}
			}
		});
	}

	/**
	 * Call this after the group's buttons exist, because buttons added later are not picked up. It
	 * replaces the tabs of any earlier group and the group's checked-change listener.
	 */
	public void setRadioGroup(RadioGroup group) {
		tabs.clear();
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof RadioButton) {
				tabs.add((RadioButton) group.getChildAt(i));
			}
		}
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup g, int checkedId) {
				for (int i = 0; i < tabs.size(); i++) {
					// Example: the third button is checked while the pager is on 0, so i = 2 and
					// the code calls setCurrentItem(2). If the pager moved first, getCurrentItem()
					// is already 2 and nothing happens.
					if (tabs.get(i).getId() == checkedId && getCurrentItem() != i) {
						setCurrentItem(i);
					}
				}
			}
		});
	}

	public void setPages(List<Fragment> fragments) {
		pages = fragments;
	}

	/** Builds the adapter over the pages; a page chosen before shows first. */
	public void initAdapter(FragmentManager fm) {
		setAdapter(new FragmentPages(fm));
		// A pending index out of range is dropped. In either case it is cleared, so it can't apply
		// to a later adapter.
		if (pendingItem >= 0 && pendingItem < pages.size()) {
			setCurrentItem(pendingItem);
		}
		pendingItem = -1;
	}

	@Override
	public void setCurrentItem(int item) {
		// Without an adapter the pager can't move, so the index waits for initAdapter.
		if (getAdapter() == null) {
			pendingItem = item;
		} else {
			super.setCurrentItem(item);
		}
		// The tab is checked even when the move is deferred, so the tabs already show the page
		// initAdapter will open.
		if (item < tabs.size() && !tabs.get(item).isChecked()) {
			tabs.get(item).setChecked(true);
		}
	}

	public Fragment getCurrentPage() {
		int item = getCurrentItem();
		// Returns null when there is no page list or the index is past its end, for example item 0
		// with an empty list.
		return pages != null && item < pages.size() ? pages.get(item) : null;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public void setOpclCustom(OnPageChangeListener listener) {
		opclCustom = listener;
	}

	public void setFragmentDestroyable(boolean destroyable) {
		fragmentDestroyable = destroyable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With scrolling off, this and onTouchEvent return false, so swipes are ignored and
		// touches reach the pages. setCurrentItem still changes pages.
		return scrollable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollable && super.onTouchEvent(ev);
	}

	/**
	 * Puts each page's fragment into the pager's container by id. One lazily begun transaction
	 * collects every change of an update pass.
	 */
	private class FragmentPages extends PagerAdapter {
		private final FragmentManager fm;
		private FragmentTransaction transaction;

		FragmentPages(FragmentManager fm) {
			this.fm = fm;
		}

		/**
		 * Begun only on first use, so a pass with no changes commits nothing.
		 */
		private FragmentTransaction transaction() {
			if (transaction == null) {
				transaction = fm.beginTransaction();
			}
			return transaction;
		}

		@Override
		public int getCount() {
			return pages == null ? 0 : pages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = pages.get(position);
			// A fragment that was added and later detached only needs to be re-attached. The
			// FragmentManager refuses a second add of the same fragment.
			if (fragment.isAdded()) {
				transaction().attach(fragment);
			} else {
				// The fragment's view goes into the view with the container's id, so the pager
				// needs a real id.
				transaction().add(container.getId(), fragment);
			}
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// remove drops the fragment from the manager. detach keeps it there, so
			// instantiateItem can attach it again later.
			if (fragmentDestroyable) {
				transaction().remove((Fragment) object);
			} else {
				transaction().detach((Fragment) object);
			}
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			if (transaction != null) {
				// Committing now creates the fragment views before the pager calls
				// isViewFromObject. Allowing state loss lets pages change even after the activity
				// has saved its state.
				transaction.commitNowAllowingStateLoss();
				transaction = null;
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Compares against the fragment's current view, which stays null until the committed
			// transaction creates it.
			return ((Fragment) object).getView() == view;
		}

		@Override
		public int getItemPosition(Object object) {
			// A page still in the list reports its new index. A missing page returns
			// POSITION_NONE, so a data-set change destroys it.
			int index = pages.indexOf(object);
			return index < 0 ? POSITION_NONE : index;
		}
	}
}
