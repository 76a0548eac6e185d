/*
 * Draws one cell of a click-count line chart from a list of one to three ADClickItem entries, one
 * of which is shown as the current value. setData stores the items and a pixels-per-count scale,
 * then redraws. onDraw paints a bottom axis, a right border, the line segments to neighbouring
 * counts, a dot for the current count, and its value and date labels. All sizes come from
 * textSize, which onLayout sets to a quarter of the width.
 */
package com.velrotro.hssy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.easy.util.LogUtil;
import com.velrotro.hssy.bean.ADClickItem;
import com.velrotro.hssy.util.BillUtils;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class LineChartView extends View {
	/**
	 * With three items the middle one is current; with two, isLastValue chooses index 1 or index
	 * 0.
	 */
	private List<ADClickItem> adClickItems;
	private Paint linePaint, textPaint, currentDayBarPaint;
	private int height,width,spaceWidth;
	/**
	 * scale converts a count into pixels of height; textSize stays 0 until the first layout.
	 */
	private float textSize,scale=1;
	private boolean isLastValue;
	
	private Context mContext;
	public LineChartView(Context context) {
		super(context);
		mContext=context;
		initParams();
	}

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		initParams();
	}

	public LineChartView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext=context;
		initParams();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		width=right-left;
		height=bottom-top;
		// initParams runs again after this so that textPaint is rebuilt with the new textSize.
		textSize=width/4;
		initParams();
	}
	
	private void initParams(){
		linePaint=new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(mContext.getResources().getDimension(R.dimen.h1));
		linePaint.setColor(getResources().getColor(R.color.line_grey_light));
		
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		textPaint.setColor(getResources().getColor(R.color.grey_dark));
		
		currentDayBarPaint=new Paint();
		currentDayBarPaint.setAntiAlias(true);
		currentDayBarPaint.setStrokeWidth(mContext.getResources().getDimension(R.dimen.h1));
		currentDayBarPaint.setColor(mContext.getResources().getColor(R.color.water_blue));
		currentDayBarPaint.setAlpha(250);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		LogUtil.e("devlog", "onDraw");
		
		drawBottomLine(canvas);
		drawRightLine(canvas);
		drawBar(canvas);
		drawCircle(canvas);
		drawText(canvas);
	}
	
	private void drawText(Canvas canvas){
		if (adClickItems != null) {
			int value = 0;
			String time = "";
			// A single item takes the else branch and, with isLastValue false, uses index 0.
			if (adClickItems.size() == 3) {
				value = adClickItems.get(1).getCount();
				time = BillUtils.getPileStatisticsDay(adClickItems.get(1).getDate());
			}else {
				if (isLastValue) {
					value = adClickItems.get(1).getCount();
					time = BillUtils.getPileStatisticsDay(adClickItems.get(1).getDate());
				}else {
					value = adClickItems.get(0).getCount();
					time = BillUtils.getPileStatisticsDay(adClickItems.get(0).getDate());
				}
			}
			String valueStr=String.valueOf(value);
			// This roughly centres the number, e.g. width 200 gives textSize 50, so "40" starts at
			// (200-100)/2+25 = 75; its baseline sits one textSize above the dot's centre.
			float baseX = (width - valueStr.length()*textSize)/2+textSize/2;
			canvas.drawText(valueStr, baseX, height- value * scale
					 - textSize * 3, textPaint);
			canvas.drawText(time,
					 textSize, height - 15, textPaint);
		}
	}
	
	private void drawBottomLine(Canvas canvas){
		// The axis sits textSize+15 above the bottom, leaving room for the date drawn at
		// height-15.
		canvas.drawLine(0, height - textSize-15, width, height - textSize-15, linePaint);
	}
	
	private void drawRightLine(Canvas canvas){
		canvas.drawLine(width - 1, height - textSize-15, width - 1, 0, linePaint);
	}
	
	
	private void drawCircle(Canvas canvas){
		if (adClickItems != null) {
			if (adClickItems.size() == 3) {
				float value = adClickItems.get(1).getCount();
				// The dot centre is height - count*scale - 2*textSize, e.g. height 300, count 40,
				// scale 1, textSize 50 gives y = 160 with radius 25.
				canvas.drawCircle(width / 2,
						 height - value * scale
								- textSize * 2, textSize / 2, currentDayBarPaint);
			}else if (adClickItems.size() == 2) {
				float value = 0;
				if (isLastValue) {
					value = adClickItems.get(1).getCount();
				}else {
					value = adClickItems.get(0).getCount();
				}
				canvas.drawCircle(width / 2,
						 height - value * scale
								- textSize * 2, textSize / 2, currentDayBarPaint);
			}else if (adClickItems.size() == 1) {
				float value = adClickItems.get(0).getCount();
				canvas.drawCircle(width / 2,
						 height - value * scale
								- textSize * 2, textSize / 2, currentDayBarPaint);
			}
		}	
	}
	
	private void drawBar(Canvas canvas){
		if (adClickItems != null) {
			if (adClickItems.size() == 3) {
				float value1 = adClickItems.get(0).getCount();
				float value2 = adClickItems.get(1).getCount();
				float value3 = adClickItems.get(2).getCount();
				// Two segments, previous point at x = -width/2 to the centre and centre to next
				// point at 1.5*width; the view shows only the part inside its bounds.
				float[] pts = new float[] {
						-width / 2,
						 height - value1 * scale
								- textSize * 2,
						width / 2,
						 height - value2 * scale
								- textSize * 2,
						width / 2,
						 height - value2 * scale
								- textSize * 2,
						width * 3 / 2,
						 height - value3 * scale
								- textSize * 2};
				canvas.drawLines(pts, currentDayBarPaint);
			}else if (adClickItems.size() == 2) {
				float value1 = adClickItems.get(0).getCount();
				float value2 = adClickItems.get(1).getCount();
				// When the current value is last, only the segment from the left comes in;
				// otherwise only the segment going out to the right is drawn.
				if (isLastValue) {
					canvas.drawLine(-width / 2, height - value1
									* scale
									- textSize * 2, width / 2, height - value2
									* scale
									- textSize * 2, currentDayBarPaint);
				}else {
					canvas.drawLine(width / 2, height - value1
							* scale
							- textSize * 2, width * 3 / 2, height - value2
							* scale
							- textSize * 2, currentDayBarPaint);
				}
			}
		}
	}
	
	
	
	public void setData(List<ADClickItem> adClickItems,float scale){
		this.adClickItems = adClickItems;
		this.scale=scale;
		// Only this method calls invalidate, so the draw uses whatever isLastValue holds at that
		// time.
		invalidate();
	}
	
	/**
	 * setLastValue does not redraw by itself, so call it before setData.
	 */
	public void setLastValue(boolean isLastValue){
		this.isLastValue = isLastValue;
	}
	
}
