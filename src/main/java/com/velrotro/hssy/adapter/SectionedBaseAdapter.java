/*
 * Flattens sections into one list. Subclasses report section counts, item counts, items and views
 * by section and position, and the final methods here map a flat list position to that pair. Each
 * lookup walks the sections from the first one, so its cost grows with the section count. Header
 * rows get view type 0 and are disabled; item rows get type 1.
 */
package com.velrotro.hssy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An adapter of sections, each a header row followed by its item rows, laid out flat for a
 * ListView (PinnedHeaderListView pins the header of the section on top).
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract Object getSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public final int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// Each section adds one header row, so sections of 2 and 3 items give 7 rows.
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	/** The section the flat position falls in. */
	public final int getSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int end = start + getCountForSection(i) + 1;
			if (position < end) {
				return i;
			}
			start = end;
		}
		// A position past the last row gives -1.
		return -1;
	}

	/** The place of the flat position inside its section: -1 for the header row. */
	public final int getPositionInSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int end = start + getCountForSection(i) + 1;
			if (position < end) {
				// With sections of 2 and 3 items, flat position 0 is section 0's header (-1) and 2
				// is its item 1. Flat position 3 is section 1's header and 5 is its item 1.
				return position - start - 1;
			}
			start = end;
		}
		return -1;
	}

	public final boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) == -1;
	}

	@Override
	public final Object getItem(int position) {
		int inSection = getPositionInSectionForPosition(position);
		int section = getSectionForPosition(position);
		return inSection == -1 ? getSection(section) : getItem(section, inSection);
	}

	@Override
	public final long getItemId(int position) {
		int inSection = getPositionInSectionForPosition(position);
		// Header rows report id -1.
		return inSection == -1 ? -1 : getItemId(getSectionForPosition(position), inSection);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSectionForPosition(position);
		return inSection == -1 ? getSectionHeaderView(section, convertView, parent)
				: getItemView(section, inSection, convertView, parent);
	}

	/**
	 * Two view types keep header and item views in separate recycle pools, so the convertView
	 * passed to each builder matches its kind.
	 */
	@Override
	public final int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows cannot be clicked or selected.
		return !isSectionHeader(position);
	}
}
