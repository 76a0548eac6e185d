/*
 * Builds maxCount ImageViews in a horizontal row in the constructor, from the EvaluateColumn
 * attributes, with the app's heart drawables as fallbacks. setEvaluate then gives each child its
 * full, half or empty heart. In editable mode, each heart's click listener calls setEvaluate with
 * that heart's 1-based position.
 */
package com.velrotro.hssy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrotro.hssychargingpole.R;

/**
 * A row of maxCount hearts showing an evaluation from 0 to maxCount: full hearts for the whole
 * part, a half heart from a remainder of 0.5 or more, empty hearts for the rest (EvaluateColumn
 * attributes). With editable set, tapping the n-th heart sets the evaluation to n.
 */
public class HeartEvaluate extends LinearLayout {
	private final int maxCount;
	private final Drawable evaluatedImage;
	private final Drawable halfEvaluatedImage;
	private final Drawable unevaluatedImage;
	/**
	 * Always kept within 0 to maxCount by setEvaluate.
	 */
	private float evaluate;

	public HeartEvaluate(Context context) {
		this(context, null);
	}

	public HeartEvaluate(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EvaluateColumn);
		// Defaults to five hearts.
		maxCount = a.getInt(R.styleable.EvaluateColumn_maxCount, 5);
		evaluate = a.getFloat(R.styleable.EvaluateColumn_evaluate, 0);
		Drawable evaluated = a.getDrawable(R.styleable.EvaluateColumn_evaluatedImage);
		Drawable half = a.getDrawable(R.styleable.EvaluateColumn_halfEvaluatedImage);
		Drawable unevaluated = a.getDrawable(R.styleable.EvaluateColumn_unevaluatedImage);
		int margin = a.getDimensionPixelSize(R.styleable.EvaluateColumn_itemMargin, 0);
		boolean editable = a.getBoolean(R.styleable.EvaluateColumn_editable, false);
		a.recycle();
		evaluatedImage = evaluated != null ? evaluated : getResources().getDrawable(R.drawable.collect_heart_active);
		unevaluatedImage = unevaluated != null ? unevaluated : getResources().getDrawable(R.drawable.collect_heart);
		if (half == null) {
			// Without a half image, the active heart is clipped from the left at level 5000 of
			// 10000, which shows its left half.
			half = new ClipDrawable(getResources().getDrawable(R.drawable.collect_heart_active), Gravity.LEFT, ClipDrawable.HORIZONTAL);
			half.setLevel(5000);
		}
		halfEvaluatedImage = half;
		// setEvaluate relies on child i being the i-th heart ImageView, so no other children may
		// be added.
		for (int i = 0; i < maxCount; i++) {
			ImageView heart = new ImageView(context);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(margin, margin, margin, margin);
			addView(heart, params);
			if (editable) {
				// Copied into a final local so each listener keeps its own 1-based count.
				final int count = i + 1;
				heart.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setEvaluate(count);
					}
				});
			}
		}
		setEvaluate(evaluate);
	}

	public void setEvaluate(float evaluate) {
		// Clamped: 7 with five hearts becomes 5, and -1 becomes 0.
		this.evaluate = Math.max(0, Math.min(maxCount, evaluate));
		int full = (int) this.evaluate;
		// For example, 3.6 gives three full hearts, a half heart at index 3 and an empty one at
		// index 4. 3.4 gives three full and two empty.
		boolean half = this.evaluate - full >= 0.5f;
		for (int i = 0; i < maxCount; i++) {
			ImageView heart = (ImageView) getChildAt(i);
			if (i < full) {
				// Each heart gets its own drawable instance from the shared constant state.
				heart.setImageDrawable(evaluatedImage.getConstantState().newDrawable());
			} else if (i == full && half) {
				// Only the one heart at index full can be half, so this single instance is set on
				// at most one view.
				heart.setImageDrawable(halfEvaluatedImage);
			} else {
				heart.setImageDrawable(unevaluatedImage.getConstantState().newDrawable());
			}
		}
	}
}
