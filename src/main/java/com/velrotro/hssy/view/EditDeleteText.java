/*
 * Keeps the right compound drawable for the clear icon and shows it only while the field has focus
 * and text. updateIcon runs on every text change and focus change. A tap that lands in the icon's
 * width at the right edge empties the field, and that text change hides the icon again.
 */
package com.velrotro.hssy.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.velrotro.hssychargingpole.R;

/**
 * An EditText with a clear icon at its right end while it has text and focus; a tap on the icon
 * empties the field.
 */
public class EditDeleteText extends EditText {
	private Drawable deleteIcon;

	public EditDeleteText(Context context) {
		this(context, null);
	}

	public EditDeleteText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A right drawable set in XML becomes the clear icon; otherwise the app's delete drawable
		// is used.
		deleteIcon = getCompoundDrawables()[2];
		if (deleteIcon == null) {
			deleteIcon = getResources().getDrawable(R.drawable.delete);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so they must be set to the
		// icon's size.
		deleteIcon.setBounds(0, 0, deleteIcon.getIntrinsicWidth(), deleteIcon.getIntrinsicHeight());
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateIcon();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Sets the icon for any text already given in XML.
		updateIcon();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateIcon();
	}

	private void updateIcon() {
		Drawable[] drawables = getCompoundDrawables();
		boolean show = deleteIcon != null && hasFocus() && length() > 0;
		// The left, top and bottom drawables are kept; only the right slot changes.
		setCompoundDrawables(drawables[0], drawables[1], show ? deleteIcon : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The icon is there only while it is shown, so taps count only then. The hit area runs
		// from the right padding edge back by the icon's width.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getPaddingRight() - deleteIcon.getIntrinsicWidth()) {
			setText("");
			// The tap is consumed so it does not also move the cursor.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
