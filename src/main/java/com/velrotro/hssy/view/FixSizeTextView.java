package com.velrotro.hssy.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velrotro.hssy.util.ExtensionUtils;

public class FixSizeTextView extends TextView {
    private static float DEFAULT_MIN_TEXT_SIZE = 10;
    private static float DEFAULT_MID_TEXT_SIZE = 18;
    private static float DEFAULT_MAX_TEXT_SIZE = 28;

    private Paint testPaint;

    private float maxTextSize;
    private float minTextSize;
    private Context context;

    public FixSizeTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialise();
    }

    private void initialise() {
        testPaint = new Paint();
        testPaint.set(this.getPaint());
        // max size defaults to the initially specified text size, capped at
        // the maximum and raised to a middle size if it is too small
        maxTextSize = getTextSize() / getResources().getDisplayMetrics().scaledDensity;
        // The starting size is clamped: 40 becomes 28, 8 is raised to the middle size 18, and
        // values in between are kept.
        if (maxTextSize > DEFAULT_MAX_TEXT_SIZE) {
            maxTextSize = DEFAULT_MAX_TEXT_SIZE;
        } else if (maxTextSize <= DEFAULT_MIN_TEXT_SIZE) {
            maxTextSize = DEFAULT_MID_TEXT_SIZE;
        }

        minTextSize = DEFAULT_MIN_TEXT_SIZE;
    }

    /**
     * Re size the font so the specified text fits in the text box assuming the
     * text box is the specified width.
     */
    private void refitText(final String text, final int textWidth) {
        // Skipped while the width is 0, as during construction; onSizeChanged refits once the view
        // is laid out.
        if (textWidth > 0) {
            int availableHeight = getHeight() - getPaddingTop()
                    - getPaddingBottom();
            int availableWidth = textWidth - this.getPaddingLeft()
                    - getPaddingRight();
            float trySize = maxTextSize;
            testPaint.setTextSize(trySize);

            // Shrinks by 1 until the measured text fits, but stops at 10 even if the text still
            // overflows.
            while (trySize > minTextSize
                    && ExtensionUtils.dip2px(context, testPaint.measureText(text)) > availableWidth) {
                trySize -= 1;
                if (trySize <= minTextSize) {
                    trySize = minTextSize;
                    break;
                }
                testPaint.setTextSize(trySize);
            }

            // Like the width pass, this converts the size with dip2px before comparing it to the
            // pixel height.
            while (trySize > minTextSize && ExtensionUtils.dip2px(context, trySize) > availableHeight) {
                trySize -= 1;
                if (trySize <= minTextSize) {
                    trySize = minTextSize;
                    break;
                }
                testPaint.setTextSize(trySize);
            }

            // setTextSize(float) reads this as scaled pixels, matching maxTextSize, which was
            // converted from getTextSize() pixels.
            setTextSize(trySize);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
            final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        refitText(text.toString(), this.getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {
            refitText(this.getText().toString(), w);
        }
    }
}
