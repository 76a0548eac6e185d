/*
 * Turns touches on a vertical bar into section indexes. On each down and move event, the touched
 * child is found by comparing the y coordinate with each child's top and bottom. The listener
 * hears only when that index differs from the last one reported in the same gesture.
 */
package com.velrotro.hssy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical bar of section letters (the caller adds one child per section); touching or sliding
 * over the i-th child reports section i.
 */
public class SideBarView extends LinearLayout {

	public interface barItemClickListener {
		void onBarItemClick(int section);
	}

	private barItemClickListener listener;
	private int lastSection = -1;

	public SideBarView(Context context) {
		this(context, null);
	}

	public SideBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnBarItemClickListener(barItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Takes every touch from the children, so the bar handles them itself.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// A new press forgets the last section, so pressing the same letter again reports it
			// again.
			lastSection = -1;
		}
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			float y = event.getY();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// A y that falls in a gap or past the last child matches nothing and reports
				// nothing.
				if (y >= child.getTop() && y < child.getBottom()) {
					if (i != lastSection && listener != null) {
						listener.onBarItemClick(i);
					}
					lastSection = i;
					break;
				}
			}
		}
		// Consumes the whole gesture, so move events keep arriving.
		return true;
	}
}
