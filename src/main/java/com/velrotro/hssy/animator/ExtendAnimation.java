/*
 * Slides a view in or out along one side with a 300 ms translate animation and tracks where it is
 * in that cycle. extend and unextend ignore calls while the view is already at, or moving toward,
 * their target. Each sets the moving status at once and leaves the final status and visibility to
 * the animation's end callback.
 */
package com.velrotro.hssy.animator;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a panel in (extend) and out (unextend) from one side: 1 left, 2 right, 3 top, 4 bottom.
 * getStatus(): 0 collapsed, 1 expanding, 2 expanded, 3 collapsing.
 */
public class ExtendAnimation {
	public static final int STATUS_COLLAPSED = 0;
	public static final int STATUS_EXPANDING = 1;
	public static final int STATUS_EXPANDED = 2;
	public static final int STATUS_COLLAPSING = 3;
	private static final long DURATION = 300;

	private final View view;
	private final int direction;
	private int status = STATUS_COLLAPSED;

	public ExtendAnimation(View view, int direction) {
		this.view = view;
		this.direction = direction;
	}

	public int getStatus() {
		return status;
	}

	public void extend() {
		// extend while collapsing is allowed, and it restarts the slide from fully outside rather
		// than from the current offset.
		if (status == STATUS_EXPANDED || status == STATUS_EXPANDING) {
			return;
		}
		status = STATUS_EXPANDING;
		// The view is made visible before the slide so it is seen coming in. unextend hides it
		// only when the slide out ends.
		view.setVisibility(View.VISIBLE);
		run(outside(), 0f, STATUS_EXPANDED, View.VISIBLE);
	}

	public void unextend() {
		if (status == STATUS_COLLAPSED || status == STATUS_COLLAPSING) {
			return;
		}
		status = STATUS_COLLAPSING;
		run(0f, outside(), STATUS_COLLAPSED, View.INVISIBLE);
	}

	/** How far the panel starts or ends from its place, in its own size, signed by the side. */
	private float outside() {
		// Left and top give -1, off to the left or above. Right and bottom give +1. Any other
		// direction also gives +1, and run then moves it vertically.
		return direction == 1 || direction == 3 ? -1f : 1f;
	}

	private void run(float from, float to, final int endStatus, final int endVisibility) {
		boolean horizontal = direction == 1 || direction == 2;
		// Only one axis moves, in units of the view's own size. For direction 1, X goes from -1 to
		// 0 widths and Y stays 0.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, horizontal ? from : 0, Animation.RELATIVE_TO_SELF, horizontal ? to : 0,
				Animation.RELATIVE_TO_SELF, horizontal ? 0 : from, Animation.RELATIVE_TO_SELF, horizontal ? 0 : to);
		animation.setDuration(DURATION);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation a) {
			}

			@Override
			public void onAnimationEnd(Animation a) {
				// Status and visibility change only here, so getStatus reads EXPANDING or
				// COLLAPSING for the whole 300 ms.
				status = endStatus;
				view.setVisibility(endVisibility);
			}

			@Override
			public void onAnimationRepeat(Animation a) {
			}
		});
		view.startAnimation(animation);
	}
}
