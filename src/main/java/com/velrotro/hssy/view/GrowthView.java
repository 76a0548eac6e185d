/*
 * Draws a horizontal progress bar: a grey line across the full width, and over it a blue line
 * whose length places the Vip's value among its level thresholds. setVip stores the Vip and
 * invalidates the view. onLayout sets the size and the stroke width, half the height, that both
 * lines use.
 */
package com.velrotro.hssy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velrotro.hssy.bean.Vip;
import com.velrotro.hssychargingpole.R;

public class GrowthView extends View {
    
    private int width, heigh;
    private Paint linePaint, currentLevelPaint;
    private Vip vip;

    public GrowthView(Context context) {
        super(context);
        initPaint();
    }

    public GrowthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initPaint();
    }

    public GrowthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        initPaint();
    }
    
    private void initPaint() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(getResources().getColor(R.color.line_grey_light));

        currentLevelPaint = new Paint();
        currentLevelPaint.setAntiAlias(true);
        currentLevelPaint.setColor(getResources().getColor(R.color.water_blue));
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        width = right - left;
        heigh = bottom - top;
        
        linePaint.setStrokeWidth(heigh / 2);
        currentLevelPaint.setStrokeWidth(heigh/2);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLine(canvas);
        drawCurrentLevelLine(canvas);
    }
    
    private void drawLine(Canvas canvas) {
        // Both lines are centred a third of the way down the view.
        canvas.drawLine(0, heigh / 3, width, heigh / 3, linePaint);
    }
    
    private void drawCurrentLevelLine(Canvas canvas) {
        if (vip != null) {
            int[] levelInterval = vip.getLevelIntegeral();
            if (levelInterval != null && vip != null) {
                int size = levelInterval.length;
                int credit = vip.getValue();
                // The width is split into size equal segments, one more than the number of
                // intervals between thresholds, so the range past the last threshold has a segment
                // of its own.
                float _x = width / size;
                for (int i = 1; i < size; i++) {
                    // The first interval that holds credit fills its segment in proportion. With
                    // width 400 and thresholds {0, 100, 500, 1000}, _x is 100, and credit 300
                    // gives 100 + 100 * 200 / 400 = 150.
                    if (credit >= levelInterval[i-1] && credit <= levelInterval[i]) {
                        float c_x = credit - levelInterval[i - 1];
                        float n_x = levelInterval[i] - levelInterval[i -1];
                        float rate = c_x / n_x;
                        float x = (i - 1) * _x + _x * rate;
                        
                        float circle_y = heigh / 3;
                        canvas.drawLine(0, circle_y, x, circle_y, currentLevelPaint);
                        break;
                    } else if (i == size - 1 && credit > levelInterval[i]) {
                        float circle_y = heigh / 3;
                        canvas.drawLine(0, circle_y, (float) (_x * (i + 0.5)), circle_y, currentLevelPaint);
                        break;
                    }
                }
            }
        }
    }

    public void setVip(Vip vip) {
        this.vip = vip;
        invalidate();
    }
    
}
