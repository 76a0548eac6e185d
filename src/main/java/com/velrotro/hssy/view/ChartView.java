/*
 * Draws one bar of a bar chart for a single statistics record. The bar is a thick vertical stroke
 * rising from the bottom by the chosen metric times a scale, with a value label just above it and
 * a one-pixel line along the right edge. setData supplies the record, the metric type and the
 * scale, and onLayout sizes the paints from the view width. onDraw paints the line, then the bar,
 * then the label, so the label sits over the bar; a selected record is painted white and all
 * others in chart blue.
 */
package com.velrotro.hssy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velrotro.hssy.bean.PileStatisticsDetail;
import com.velrotro.hssy.util.CalculateUtil;
import com.velrotro.hssychargingpole.R;

public class ChartView extends View {
	/**
	 * Pixels per unit of the chosen metric; a bar's height in pixels is the metric value times
	 * this.
	 */
	private float scale = 1;
	private int width;
	private int height;
	private Paint linePaint;
	private Paint textPaint;
	private Paint barPaint;
	/**
	 * Label size, a quarter of the view width using integer division, so width 90 gives 22;
	 * drawText may shrink the paints below this, and setData restores it.
	 */
	private float textSize;
	private Paint currentTextPaint;
	private Paint currentDayBarPaint;
	private Context mContext;
	private PileStatisticsDetail pileStatisticsDetail;
	/**
	 * One of the PileStatisticsDetail TYPE_CHARGE_* constants choosing which total is drawn; any
	 * other value leaves the bar top and label at y 0.
	 */
	private int type;
	private int groupType;
	
	public ChartView(Context context) {
        super(context);
        mContext = context;
        initParams();
    }
    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initParams();
    }
    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initParams();
    }

    
    /**
     * Runs on each layout pass. The constructors built the paints while width and textSize were
     * still 0, so they are rebuilt here with strokes and text sized from the real width.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
    		int bottom) {
    	width = right - left;
		height = bottom - top;
		textSize = width/4;
		initParams();
    }
    
    private void initParams(){
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(1);
        linePaint.setColor(getResources().getColor(R.color.chart_line_blue));
        
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(getResources().getColor(R.color.chart_line_blue));
        
        currentTextPaint = new Paint();
        currentTextPaint.setAntiAlias(true);
        currentTextPaint.setTextSize(textSize);
        currentTextPaint.setColor(getResources().getColor(R.color.white));
        
        currentDayBarPaint = new Paint();
        currentDayBarPaint.setAntiAlias(true);
        // Bars are lines whose stroke is 45% of the view width, so a 100 px wide view gives a 45
        // px bar centred at width/2.
        currentDayBarPaint.setStrokeWidth((float) (width*0.45));
        currentDayBarPaint.setColor(mContext.getResources().getColor(
                R.color.white));
        
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStrokeWidth((float) (width*0.45));
        barPaint.setColor(mContext.getResources().getColor(
                R.color.chart_line_blue));
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
		drawBottomLine(canvas);
		drawBar(canvas);
		drawText(canvas);
    }
	
	private void drawBottomLine(Canvas canvas){
		// Vertical line at x = width - 1 running from bottom to top, bordering this bar on its
		// right.
		canvas.drawLine(width -1, height, width -1, 0, linePaint);
	}
	
	private void drawBar(Canvas canvas){
		if(pileStatisticsDetail!=null){
			float y = 0f;
			// Bar top is height minus value times scale: height 200, value 30 and scale 2 give y =
			// 140, and the line runs from 200 up to 139. With an unknown type y stays 0, so the
			// bar fills the whole height.
			switch (type) {
			case PileStatisticsDetail.TYPE_CHARGE_ORDER:
				y = height - pileStatisticsDetail.getTotalOrderNum()*scale;
				break;
			case PileStatisticsDetail.TYPE_CHARGE_QUANTITY:
				y = height - pileStatisticsDetail.getTotalChargingQuantity()*scale;
				break;
			case PileStatisticsDetail.TYPE_CHARGE_EARNING:
				y = height - pileStatisticsDetail.getTotalIncome()*scale;
				break;
			case PileStatisticsDetail.TYPE_CHARGE_ABNOMAL:
				y = height - pileStatisticsDetail.getTotalAbnormalNum()*scale;
				break;
			default:
				break;
			}
			if(pileStatisticsDetail.isSelected()){
				canvas.drawLine(width/2, height, width/2, y-1, currentDayBarPaint);
			}else{
				canvas.drawLine(width/2, height, width/2, y-1, barPaint);
			}
		}
	}

	private void drawText(Canvas canvas) {
		if(pileStatisticsDetail!=null){
			float y = 0f;
			String text = "";
			switch (type) {
			case PileStatisticsDetail.TYPE_CHARGE_ORDER:
				// Baseline sits half the text size plus one pixel above the bar top, so the label
				// clears the bar.
				y = height - pileStatisticsDetail.getTotalOrderNum()*scale-textSize/2 - 1;
				text = String.valueOf(pileStatisticsDetail.getTotalOrderNum());
				break;
			case PileStatisticsDetail.TYPE_CHARGE_QUANTITY:
				y = height - pileStatisticsDetail.getTotalChargingQuantity()*scale - textSize/2 - 1;
				text = CalculateUtil.formatDefaultNumber(pileStatisticsDetail.getTotalChargingQuantity());
				break;
			case PileStatisticsDetail.TYPE_CHARGE_EARNING:
				y = height - pileStatisticsDetail.getTotalIncome()*scale - textSize/2 - 1;
				text = CalculateUtil.formatDefaultNumber(pileStatisticsDetail.getTotalIncome());
				break;
			case PileStatisticsDetail.TYPE_CHARGE_ABNOMAL:
				y = height - pileStatisticsDetail.getTotalAbnormalNum()*scale - textSize/2 - 1;
				text = String.valueOf(pileStatisticsDetail.getTotalAbnormalNum());
				break;
			default:
				break;
			}
				
			// The width check assumes each character is about half the text size wide. With width
			// 40 and textSize 10, "12345" needs 25 px and keeps size 10, while a ten-character
			// text needs 50 px, so the size becomes 40/10*1.5 = 6; that division is integer.
			if(text.length()*textSize/2>=width){
				float newSize = width/text.length()*1.5f;
				// Both paints are shrunk because either may be used, and x moves left by half the
				// estimated text width to centre the label.
				textPaint.setTextSize(newSize);
				currentTextPaint.setTextSize(newSize);
				if(pileStatisticsDetail.isSelected()){
					canvas.drawText(text, width/2 - text.length()*newSize/4,y, currentTextPaint);
				}else{
					canvas.drawText(text, width/2 - text.length()*newSize/4,y, textPaint);
				}
			}else{
				if(pileStatisticsDetail.isSelected()){
					canvas.drawText(text, width/2 - text.length()*textSize/4,y, currentTextPaint);
				}else{
					canvas.drawText(text, width/2 - text.length()*textSize/4,y, textPaint);
				}
			}
		}
	}
	
	/**
	 * Stores the record, metric type and scale, resets text sizes that an earlier long label may
	 * have shrunk, and requests a redraw.
	 */
	public void setData(PileStatisticsDetail pileStatisticsDetail, int type, float scale, int groupType){
		this.groupType = groupType;
		this.pileStatisticsDetail = pileStatisticsDetail;
		this.type = type;
		this.scale = scale;
		textPaint.setTextSize(textSize);
		currentTextPaint.setTextSize(textSize);
		invalidate();
	}
}
