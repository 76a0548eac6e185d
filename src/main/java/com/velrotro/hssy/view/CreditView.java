/*
 * Draws an animated gauge: a 220-degree dial with a track, tick marks and score labels, plus a
 * progress arc and a dot that travel from 0 to the angle of a given score, with the score and two
 * caller-supplied strings in the middle. setDrawStr stores the score and converts it to an angle.
 * startTimer then steps degree and drawScore on a Timer thread and calls postInvalidate, and
 * onDraw paints each frame from those fields. onLayout must run before onDraw, because it sets the
 * centre, radii, paints and dot bitmap that every draw method reads.
 */
package com.velrotro.hssy.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.view.View;

import com.velrotro.hssy.util.MathEx;
import com.velrotro.hssychargingpole.R;

import java.util.Timer;
import java.util.TimerTask;

public class CreditView extends View {

	/**
	 * Canvas angles run clockwise from 3 o'clock, so the dial starts at 160 degrees and sweeps 220
	 * degrees over the top to 20 degrees.
	 */
	private static final int START_DEGREE = 160;
	private static final int END_DEGREE = 220;
	/**
	 * Integer division gives 44 degrees per band, so there are five bands with a tick at each
	 * multiple from 0 to 220.
	 */
	private static final int ONE_LEVEL_DEGREE = END_DEGREE / 5;
	
	private static final int MIN_SCORE = 350;

	private Paint BTextPaint, mTextPaint, circlePaint, circleOutPaint,
			transparentCirclePaint, transparentTextaint, linePaint, pText;
	private int width, height, rediusOut, rediusIn, rediusText;
	/**
	 * Half a band, so the 11 entries of credit sit 22 degrees apart and span 0 to 220.
	 */
	private float oneAngle = 22.0f;

	/**
	 * Even indices hold the numeric boundaries 350 to 800 that setDrawStr parses, and odd indices
	 * hold the labels drawn between them.
	 */
	private String credit[] = { MIN_SCORE + "", "低", "550", "中等", "600", "良好",
			"650", "优秀", "700", "极好", "800" };
	private Resources mResources;
	private Context mContext;
	private LruCache<String, Bitmap> mMemoryCache;

	private Bitmap btDot;
	private Rect rectDotSrc = new Rect(), rectDotDst = new Rect();
	private int cX, cY;

	private int drawScore = MIN_SCORE;

	private Handler mHandler = new Handler();
	private Timer timer;
	private String description, time;
	private int score;
	private int degree = 0;
	/** The score's angle on the dial, where the arc and the dot stop. */
	private int scoreDegree;
    /**
     * The last timer tick sets this so that drawText shows score rather than drawScore, which can
     * stop short: for 575 the animation ends at 66 degrees with drawScore at 350 + 66 = 416.
     */
    private boolean isStop;
	
	public CreditView(Context context) {
		super(context);
		mContext = context;
		init(null);
	}

	/**
	 * Any running timer is cancelled first, but degree and drawScore are left as they are, so a
	 * repeat call continues from the current frame. Ticks run on the Timer's thread, which is why
	 * postInvalidate is used.
	 */
	public void startTimer() {
	    isStop = false;
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Each 50 ms tick adds 3 until degree reaches the score's angle, e.g. 165 after 55
				// ticks, about 2.75 s, while drawScore climbs from 350 by as much.
				if (degree < scoreDegree) {
					degree += 3;
					drawScore += 3;
					if (degree > scoreDegree) {
						degree = scoreDegree;
					}
					// drawScore is clamped to score.
					if (drawScore > score) {
						drawScore = score;
					}
					
					postInvalidate();
				} else {
                    isStop = true;
				    postInvalidate();
					stopTimer();
				}
			}
		}, 0, 50);
	}

	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	public CreditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(attrs);
	}

	public CreditView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		init(attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		width = right - left;
		height = bottom - top;
		initParams();
	}

	private void initParams() {
		// Subtraction binds tighter than the shift, so this is (width - 2) / 2. With width 600 and
		// height 800, cX = 299 and cY = 400 + 100 = 500, so the centre sits lower when the view is
		// taller than wide.
		cX = width - 2 >> 1;
		cY = height / 2 + (height - width) / 2;
		// With width 600 the radii are 287 for the progress arc and dot, 257 for the track and 227
		// for the labels.
		rediusOut = (int) (cX - width * 0.02);
		rediusIn = (int) (cX - width * 0.07);
		rediusText = (int) (cX - width * 0.12);
		btDot = loadBitmap(R.drawable.dot, width);
		pText = new Paint();
		pText.setTextSize(width * 0.03f);
		pText.setColor(mResources.getColor(R.color.translucent_white));
		pText.setAntiAlias(true);
		pText.setTextAlign(Align.CENTER);
		mTextPaint = new Paint();
		mTextPaint.setTextSize(width * 0.08f);
		mTextPaint.setColor(mResources.getColor(R.color.bg_white));
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextAlign(Align.CENTER);
		mTextPaint.setStrokeWidth(width * 0.2f);
		BTextPaint = new Paint();
		BTextPaint.setTextSize(width * 0.25f);
		BTextPaint.setColor(mResources.getColor(R.color.bg_white));
		BTextPaint.setAntiAlias(true);
		BTextPaint.setTextAlign(Align.CENTER);
		BTextPaint.setStrokeWidth(width * 0.3f);
		circlePaint = new Paint();
		circlePaint.setStrokeWidth(width * 0.005f);
		circlePaint.setColor(mResources
				.getColor(R.color.bg_translucent_white));
		circlePaint.setStyle(Style.STROKE);
		circlePaint.setAntiAlias(true);
		circleOutPaint = new Paint();
		circleOutPaint.setStrokeWidth(width * 0.005f);
		circleOutPaint.setColor(mResources
				.getColor(R.color.translucent_white));
		circleOutPaint.setStyle(Style.STROKE);
		circleOutPaint.setAntiAlias(true);
		transparentCirclePaint = new Paint();
		transparentCirclePaint.setStrokeWidth(width * 0.03f);
		transparentCirclePaint.setColor(mResources
				.getColor(R.color.translucent_white));
		transparentCirclePaint.setStyle(Style.STROKE);
		transparentCirclePaint.setAntiAlias(true);
		linePaint = new Paint();
		linePaint.setStrokeWidth(width * 0.03f);
		linePaint.setColor(mResources
				.getColor(R.color.translucent_white));
		linePaint.setStyle(Style.STROKE);
		linePaint.setAntiAlias(true);
		transparentTextaint = new Paint();
		transparentTextaint.setTextSize(width * 0.045f);
		transparentTextaint.setColor(mResources
				.getColor(R.color.translucent_white));
		transparentTextaint.setTextAlign(Align.CENTER);
		transparentTextaint.setAntiAlias(true);
	}

	private Bitmap loadBitmap(int bitmapResId, int reqWidth) {
		final String imageKey = String.valueOf(bitmapResId);
		Bitmap bitmap = getBitmapFromMemCache(imageKey);
		if (bitmap == null) {
			bitmap = decodeSampledBitmapFromResource(mContext, mResources, bitmapResId,
					reqWidth, reqWidth);
			addBitmapToMemoryCache(String.valueOf(bitmapResId), bitmap);
		}
		return bitmap;
	}

	private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	private Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	/**
	 * Each constructor assigns mContext before calling this, because mResources is taken from it.
	 * initParams later reads mResources and the cache, both of which are set here.
	 */
	private void init(AttributeSet attrs) {

		// Maximum heap size available to this app, in kilobytes.
		final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);

		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = memClass / 8;

		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in kilobytes rather than
				// number of items.
				return bitmap.getByteCount() / 1024;
			}
		};
		mResources = mContext.getApplicationContext().getResources();
	}

	/**
	 * Drawing order sets the stacking, so the dot is drawn last and sits on top of the arcs and
	 * text.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawCircle(canvas);
		drawCredit(canvas);
		drawCreditText(canvas);
		drawText(canvas);
		drawDot(canvas);
	}

	private void drawCredit(Canvas canvas) {
		RectF oval = new RectF(cX - rediusOut, cY - rediusOut, cX + rediusOut,
				cY + rediusOut);
		canvas.save();
		// The rotation puts drawArc's angle 0 at START_DEGREE, so the sweeps below are measured
		// from the start of the dial.
		canvas.rotate((float) START_DEGREE, cX, cY);
		// 画弧，第一个参数是RectF：该类是第二个参数是角度的开始，第三个参数是多少度，第四个参数是真的时候画扇形，是假的时候画弧线
		canvas.drawArc(oval, 0, degree, false, circlePaint);
		// The full outline is drawn over the progress arc, on the same outer radius.
		canvas.drawArc(oval, 0, END_DEGREE, false, circleOutPaint);
		canvas.restore();
	}

	private void drawCircle(Canvas canvas) {
		RectF oval = new RectF(cX - rediusIn, cY - rediusIn, cX + rediusIn,
				cY + rediusIn);
		canvas.save();
		canvas.rotate((float) START_DEGREE, cX, cY);
		// 画弧，第一个参数是RectF：该类是第二个参数是角度的开始，第三个参数是多少度，第四个参数是真的时候画扇形，是假的时候画弧线
		canvas.drawArc(oval, 0, END_DEGREE, false, transparentCirclePaint);
		// Six ticks at 0, 44, ..., 220 degrees: a 0.5-degree arc with a thick stroke reads as a
		// short mark across the track.
		for (int i = 0; i < 6; i++) {
			canvas.drawArc(oval, i * ONE_LEVEL_DEGREE, 0.5f, false, linePaint);
		}
		canvas.restore();
	}

	private void drawText(Canvas canvas) {
		if (time != null) {
			canvas.drawText(time, cX, cY + width * 0.2f, pText);
		}
		if (description != null) {
			canvas.drawText(description, cX, cY + width * 0.15f, mTextPaint);
		}
		String strCcore = "";
		if (isStop) {
		    strCcore += score;
		} else {
		    strCcore += drawScore;
		}
		canvas.drawText(strCcore, cX, cY + width * 0.05f, BTextPaint);
		canvas.drawText("BETA", cX, cY - width * 0.15f, pText);
	}

	private void drawCreditText(Canvas canvas) {
		// mid is 5, the label at 160 + 5 * 22 = 270 degrees, the top of the dial, which is drawn
		// unrotated.
		int mid = credit.length / 2;
		for (int index = 0; index < credit.length; index++) {
			int x = MathEx.getXFromCenterAndDegree(cX, rediusText, index * oneAngle + START_DEGREE);
			int y = MathEx.getYFromCenterAndDegree(cY, rediusText, index * oneAngle + START_DEGREE);
			float rotateDegree;
			// Worked values: index 0 turns by 248 degrees, index 4 by 336, index 6 by 22 and index
			// 10 by 110.
			if (index < mid) {
				rotateDegree = 270 + (index - 1) * oneAngle;
			} else if (index == mid) {
				rotateDegree = 0;
			} else {
				rotateDegree = (float) (index - mid) * oneAngle;
			}
			canvas.rotate(rotateDegree, x, y);
			canvas.drawText(credit[index], x, y, pText);
			canvas.rotate(-rotateDegree, x, y);
		}
	}

	/**
	 * Rotating by degree + START_DEGREE carries the point (cX + rediusOut, cY) to the end of the
	 * progress arc. The dot is then drawn there, offset by half its size to centre it, and the
	 * rotation is undone afterwards.
	 */
	private void drawDot(Canvas canvas) {
		float rotateDegree = degree + START_DEGREE;
		canvas.rotate(rotateDegree, cX, cY);
		int dotDstLeft = cX + rediusOut - btDot.getWidth() / 2;
		int dotDstTop = cY - btDot.getHeight() / 2;
		rectDotSrc.set(0, 0, btDot.getWidth(), btDot.getHeight());
		rectDotDst.set(dotDstLeft, dotDstTop, btDot.getWidth() + dotDstLeft,
				btDot.getHeight() + dotDstTop);
		canvas.drawBitmap(btDot, rectDotSrc, rectDotDst, null);
		canvas.rotate(-rotateDegree, cX, cY);
	}

	private double position2Degrees(double x, double y) {
		double radius = Math.sqrt(Math.pow(x - cX, 2.0) + Math.pow(y - cY, 2.0));
		double degrees = 180 * Math.acos((x - cX) / radius) / Math.PI;
		if (y < cY) {
			degrees = 360 - degrees;
		}
		return degrees % 360;
	}

	/**
	 * This only stores values, the score's angle among them. Nothing redraws until startTimer or
	 * another invalidate.
	 */
	public void setDrawStr(int score, String description, String time) {
		this.score = score;
		this.description = description;
		this.time = time;
		// Between the two labelled scores around it, in proportion: 575 is halfway from 550 to 600.
		scoreDegree = END_DEGREE;
		// Each pair of even entries covers 44 degrees, and the first pair whose upper bound
		// exceeds score decides the angle. For example, 400 gives 0 + 50 * 44 / 200 = 11. A score
		// of 800 or more matches no pair and keeps 220, and one below 350 gets 0 through the max.
		for (int index = 2; index < credit.length; index += 2) {
			int low = Integer.parseInt(credit[index - 2]), high = Integer.parseInt(credit[index]);
			if (score < high) {
				scoreDegree = (int) ((index - 2) * oneAngle + Math.max(0, score - low) * 2 * oneAngle / (high - low));
				break;
			}
		}
	}

	private Bitmap decodeSampledBitmapFromResource(Context context, Resources res,
			int drawableId, int reqWidth, int reqHeight) {
		Bitmap temBit = BitmapFactory.decodeResource(res, drawableId);
		return temBit;
	}
}
