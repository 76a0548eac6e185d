/*
 * Shows a score out of 5 as a ring gauge. A background ring bitmap is drawn, then a progress ring
 * bitmap revealed clockwise from the top to an angle proportional to the score, then the score
 * with a unit character in the centre. onLayout scales both bitmaps to the view width and caches
 * them in an LruCache keyed by resource id. setScore stores the score and resets the sweep to the
 * top. startTimer then advances the sweep angle and the displayed score on a Timer thread every 50
 * ms, calling postInvalidate until the target angle is reached.
 */
package com.velrotro.hssy.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.view.View;

import com.easy.util.BitmapUtil;
import com.velrotro.hssy.util.CalculateUtil;
import com.velrotro.hssychargingpole.R;

import java.util.Timer;
import java.util.TimerTask;

public class CreditCircleView extends View {

	/**
	 * Score that fills the whole circle; setScore maps score/MAX_SCORE onto 360 degrees.
	 */
	private static final float MAX_SCORE = 5;
	private static final float END_ANGLE = 270f;
	private float oneAngle = 22f;// 每格的角度
	/**
	 * Top of the circle in canvas angles, which grow clockwise from the positive x axis.
	 */
	private final float START_ANGLE = -90f;
	private Paint circlePaint;
	/**
	 * Target end angle for the current score, from -90 for 0 up to 270 for the maximum.
	 */
	private float scoreAngle;
	private RectF oval;
	private int redius;
	private int width;
	private int height;
	private int cX;
	private int cY;
	/**
	 * Bitmap scale factor set by getScale and reused by loadBitmap, so both rings come out the
	 * same size.
	 */
	private float scale;
	private Rect rect;
	private Paint pText;
	private float textSize;
	private Paint smallPaint;
	private float smallTextSize;
	private Context mContext;
	private float score;
	private Resources mResources;
	private Bitmap outCircle;
	private Bitmap inCircle;
	private LruCache<String, Bitmap> mMemoryCache;
	/**
	 * True while no animation runs; drawText then shows the exact score instead of drawScore.
	 */
	private boolean isStop = true;
	/**
	 * Current end of the revealed arc, moved toward scoreAngle by the timer.
	 */
	private float startAngle = START_ANGLE;
	private float drawScore;
	private Timer timer;

	public CreditCircleView(Context context) {
		super(context);
		mContext = context;
		init(null);
	}

	public CreditCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(attrs);
	}

	public CreditCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init(attrs);
	}
	
	/**
	 * Each tick adds 7.2 degrees and 0.1 points, i.e. 72 degrees per point, which matches 360/5.
	 * Scores below 0.1 skip the animation. Score 3.5 gives scoreAngle 162, reached after 35 ticks
	 * (252/7.2), about 1.75 s. Any running timer is cancelled first; call this after setScore.
	 */
	public void startTimer(){
		if(score<0.1){
			isStop = true;
		}else{
			isStop = false;
			if(timer!=null) timer.cancel();
			timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					if(startAngle<scoreAngle){
						startAngle += 7.2;
						drawScore += 0.1;
						// Clamping stops floating-point accumulation from overshooting the target
						// angle or score.
						if(startAngle>scoreAngle) {
							startAngle = scoreAngle;
						}
						if(drawScore>score){
							drawScore = score;
						}
						// This runs on the Timer thread, so the redraw is requested with
						// postInvalidate rather than invalidate.
						postInvalidate();
					}else{
						// Target reached: one last redraw shows the exact score, then the timer
						// cancels itself.
						isStop = true;
						postInvalidate();
						stopTimer();
					}
				}
				
			}, 0, 50);
		}
	}
	
	public void stopTimer(){
		if(timer!=null)timer.cancel();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		width = right - left;
		height = bottom - top;
		initParams();
	}
	
	private void initParams(){
		// Subtraction binds before the shift, so width 302 gives cX = 150; drawCircle uses cX as
		// the radius on both axes.
		cX = width-2 >> 1;
		cY = height-2 >> 1;
		// getScale must run before loadBitmap because it sets the scale that loadBitmap applies.
		outCircle = getScale(R.drawable.credit_circle_bg, width);
		inCircle = loadBitmap(R.drawable.credit_circle_progress_bar, width);
		// Score text is 35% of the width and the unit text an eighth of that.
		textSize = width*0.35f;
		smallTextSize = textSize/8;
		
		pText = new Paint();
		pText.setTextSize(textSize);
		pText.setColor(mResources.getColor(R.color.white));
		pText.setAntiAlias(true);
		pText.setTextAlign(Paint.Align.CENTER);
		
		smallPaint = new Paint();
		smallPaint.setTextSize(smallTextSize);
		smallPaint.setColor(mResources.getColor(R.color.white));
		smallPaint.setAntiAlias(true);
		smallPaint.setTextAlign(Paint.Align.CENTER);
		
		circlePaint = new Paint();
		circlePaint.setStrokeWidth(width*0.005f);
		circlePaint.setColor(mResources.getColor(R.color.bg_translucent_white));
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setAntiAlias(true);
		oval = new RectF(0, 0, width, height);
		rect = new Rect(0, 0, width, height);
	}
	
	/**
	 * Returns the cached bitmap for the resource id if present. Otherwise it decodes the resource,
	 * scales it by the current scale when that differs from 1, caches the result and recycles the
	 * unscaled original.
	 */
	private Bitmap loadBitmap(int resId, int reqWidth) {
		Bitmap result = null;
		String imageKey = String.valueOf(resId);
		final Bitmap bitmap = getBitmapFromMemCache(imageKey);
		if (bitmap != null) {
			result = bitmap;
		} else {
			Bitmap bp = BitmapFactory.decodeResource(mResources, resId);
			if(scale != 1){
				result = BitmapUtil.scale(bp, scale);
			}
			if (result != null) {
				addBitmapToMemoryCache(String.valueOf(resId), result);
				bp.recycle();
			} else {
				addBitmapToMemoryCache(String.valueOf(resId), bp);
				result = bp;
			}
		}
		return result;
	}
	
	private Bitmap getScale(int resId, int reqWidth) {
		Bitmap result = null;
		String imageKey = String.valueOf(resId);
		final Bitmap bitmap = getBitmapFromMemCache(imageKey);
		if (bitmap != null) {
			result = bitmap;
		} else {
			Bitmap bp = BitmapFactory.decodeResource(mResources, resId);
			int bpWidth = bp.getWidth();
			// Scales the bitmap to two pixels narrower than the view, so a 302 px view and a 150
			// px bitmap give 2.0. On a cache hit this step is skipped and scale keeps its previous
			// value.
			scale = (reqWidth-2f) / bpWidth;
			if(scale != 1){
				result = BitmapUtil.scale(bp, scale);
			}
			if (result != null) {
				addBitmapToMemoryCache(String.valueOf(resId), result);
				bp.recycle();
			} else {
				addBitmapToMemoryCache(String.valueOf(resId), bp);
				result = bp;
			}
		}
		return result;
	}

	private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// Existing entries are never replaced, so the first bitmap stored for a resource id stays
		// cached.
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	private Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	private void init(AttributeSet attrs) {
		// Cache capacity is one eighth of the maximum heap in kilobytes, and sizeOf reports
		// bitmaps in kilobytes to match; a 256 MB heap gives 32768 KB.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = maxMemory / 8;

		// 初始化缓存
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
		mResources = mContext.getApplicationContext().getResources();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBg(canvas);
		drawCircle(canvas);
		drawText(canvas);
	}

	private void drawBg(Canvas canvas) {
		canvas.drawBitmap(outCircle, 0, 0, circlePaint);
	}

	private void drawCircle(Canvas canvas) {
		// Builds a wedge from the centre to the points at startAngle and 270 degrees, plus the arc
		// between them, and clips that region out. The progress bitmap then shows only from the
		// top clockwise to startAngle. save and restore keep the clip from affecting drawText.
		canvas.save();

		// 绘制实心扇形
		Path path = new Path();
		path.moveTo(cX, cY);
		path.lineTo((float) (cX + cX * Math.cos(startAngle * Math.PI / 180)),
				(float) (cY + cX * Math.sin(startAngle * Math.PI / 180)));
		path.lineTo(
				(float) (cX + cX * Math.cos(270 * Math.PI / 180)),
				(float) (cY + cX * Math.sin(270* Math.PI / 180)));
		path.close();
		RectF rectF = new RectF(0, 0, width, height);
		// The sweep of 270 - startAngle covers the part not yet reached; at startAngle 270 it is
		// empty and the whole ring shows.
		path.addArc(rectF, startAngle, 270 - startAngle);
		canvas.clipPath(path, Region.Op.DIFFERENCE);
		canvas.drawBitmap(inCircle, rect, oval, circlePaint);
		canvas.restore();
	}

	private void drawText(Canvas canvas) {
		String strScore;
		// During the animation the counting drawScore is shown; once stopped, the exact score is
		// shown.
		if(isStop){
			strScore = CalculateUtil.formatADecimal(score);
		}else{
			strScore = CalculateUtil.formatADecimal(drawScore);
		}
		canvas.drawText(strScore, cX, cY+textSize/3,pText);
		// The unit character is placed right of the number; strScore.length()/2 is integer
		// division, so "3.5" shifts it by one textSize.
		canvas.drawText("分", cX + strScore.length()/2*textSize - smallTextSize*2, cY + smallTextSize*2,smallPaint);
	}

	/**
	 * Converts a point to its angle around the centre, in degrees from 0 to 360 measured clockwise
	 * from the positive x axis in screen coordinates. acos gives 0 to 180, so points above the
	 * centre are mirrored into 180 to 360. A point exactly at the centre gives NaN.
	 */
	private double position2Degrees(double eventX, double eventY) {
		// 计算与中心点的距离
		double distance = Math.sqrt(Math.pow(eventX - cX, 2)
				+ Math.pow(eventY - cY, 2));
		// 根据三角函数
		double degrees = Math.acos((eventX - cX) / distance) * 180 / Math.PI;
		// acos(...)为计算反余弦函数，其定义域为-1到1，值域为0到PI。Math.PI
		if (eventY < cY)
			degrees = 360 - degrees;
		degrees = degrees % 360;
		return degrees;
	}
	
	/**
	 * Stores the score and restarts the sweep at the top with a displayed score of 0. Score 5
	 * gives scoreAngle 270, a full circle. isStop becomes false, so the centre shows 0 until
	 * startTimer runs.
	 */
	public void setScore(float score){
		this.score = score;
		isStop = false;
		scoreAngle = (score/MAX_SCORE*360) - 90;
		startAngle = START_ANGLE;
		drawScore = 0;
		invalidate();
	}
}
