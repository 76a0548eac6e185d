/*
 * Draws a count badge as a TextView with a red rounded background and white 11sp text, at least
 * 18dp wide. setBadgeCount sets both text and visibility, and it is called with 0 here so a new
 * badge starts hidden.
 */
package com.velrotro.hssy.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A red round count of unread items; hidden at 0, "99+" above 99.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		this(context, null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		// A 10dp radius with an 18dp minimum width keeps a single digit round, while longer text
		// stretches it into a pill.
		background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics()));
		setBackgroundDrawable(background);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		int padding = ExtensionUtils.dip2px(context, 5);
		setPadding(padding, 0, padding, 0);
		setMinWidth(ExtensionUtils.dip2px(context, 18));
		setBadgeCount(0);
	}

	public void setBadgeCount(int count) {
		// A count of 120 shows "99+". Zero or a negative count hides the badge, though its text is
		// still set.
		setText(count > 99 ? "99+" : String.valueOf(count));
		setVisibility(count > 0 ? VISIBLE : GONE);
	}
}
