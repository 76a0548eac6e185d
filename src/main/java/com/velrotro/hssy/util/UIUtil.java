/*
 * Sets a touch listener on a screen's root view so that a press starting there hides the soft
 * keyboard and drops focus from whichever view inside the root holds it.
 */
package com.velrotro.hssy.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UIUtil {

	/** Lets a touch on root, outside the text fields, close the soft keyboard. */
	@SuppressLint("ClickableViewAccessibility")
	public static void hideSoftInput(final Context context, final View root) {
		// This replaces any touch listener already set on root.
		root.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
					}
					View focus = root.findFocus();
					if (focus != null) {
						focus.clearFocus();
					}
				}
				// Returning false leaves the touch to the root's own handling.
				return false;
			}
		});
	}
}
