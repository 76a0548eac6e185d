package com.velrotro.hssy.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velrotro.hssy.util.ExtensionUtils;
import com.velrotro.hssy.util.LogUtils;

/**
 * Text view that auto adjusts text size to fit within the view.
 */
public class CustomTextView extends TextView {
	private static float DEFAULT_MIN_TEXT_SIZE = 3;
	private static float DEFAULT_MAX_TEXT_SIZE = 16;

	private Paint testPaint;

	private float maxTextSize;
	private float minTextSize;
	private Context context;

	public CustomTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initialise();
	}

	private void initialise() {
		testPaint = new Paint();
		testPaint.set(this.getPaint());
		// max size defaults to the initially specified text size unless it is
		// too small
		maxTextSize = getTextSize() / getResources().getDisplayMetrics().scaledDensity;
		// maxTextSize is converted from the pixels of getTextSize() to the scaled pixels in which
		// setTextSize(float) below applies trySize.
		if (maxTextSize <= DEFAULT_MIN_TEXT_SIZE) {
			maxTextSize = DEFAULT_MAX_TEXT_SIZE;
		}

		minTextSize = DEFAULT_MIN_TEXT_SIZE;
	}

	/**
	 * Re size the font so the specified text fits in the text box assuming the
	 * text box has the specified width and height.
	 */
	private void refitText(final String text, final int textWidth, final int textHeight) {
		// Width is 0 before layout, so the first real fit happens in onSizeChanged.
		if (textWidth > 0) {
			// A sixth of the height is kept as margin: height 60 with no padding leaves 50.
			int availableHeight = textHeight - getPaddingTop() - getPaddingBottom() - (textHeight / 6);
			int availableWidth = textWidth - this.getPaddingLeft()
					- getPaddingRight();
			float trySize = maxTextSize;
			testPaint.setTextSize(trySize);

			// The size steps down by 1 and never goes below minTextSize. The height pass then
			// continues from wherever the width pass stopped.
			while (trySize > minTextSize
					&& ExtensionUtils.dip2px(context, testPaint.measureText(text)) > availableWidth) {
				trySize -= 1;
				if (trySize <= minTextSize) {
					trySize = minTextSize;
					break;
				}
				testPaint.setTextSize(trySize);
			}

			while (trySize > minTextSize && ExtensionUtils.dip2px(context, trySize) > availableHeight) {
				trySize -= 1;
				if (trySize <= minTextSize) {
					trySize = minTextSize;
					break;
				}
				testPaint.setTextSize(trySize);
			}
			
			LogUtils.e("devlog", "availableHeight:" + availableHeight + ", availableWidth:" + availableWidth + ",  trySize:" + trySize);
			setTextSize(trySize);

		}
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start,
			final int before, final int after) {
		super.onTextChanged(text, start, before, after);
		refitText(text.toString(), this.getWidth(), getHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only a width change refits, so a height-only change keeps the current size.
		if (w != oldw) {
			refitText(this.getText().toString(), w, h);
		}
	}
}
