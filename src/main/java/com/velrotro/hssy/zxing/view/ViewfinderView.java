/*
 * getFrame places the frame from the view size and type. onDraw paints the mask, border, laser and
 * tip, then schedules its own redraw of the frame area every 50 ms, stepping the laser 8 px each
 * time.
 */
package com.velrotro.hssy.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.velrotro.hssychargingpole.R;

/**
 * 扫码取景框: darkens all but the scanning frame, draws the frame and a moving laser line, and a tip under the frame.
 * Type 1 has a square frame (QR codes), type 2 a wide one (operation codes on a pile's plate).
 */
public class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 50L;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int type = 1;
	private String tips;
	private int laserOffset;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tips = context.getString(R.string.owner_scan_tips);
	}

	public void setType(int type) {
		this.type = type;
		invalidate();
	}

	/** null hides the tip. */
	public void setTips(String tips) {
		this.tips = tips;
		invalidate();
	}

	Rect getFrame() {
		int w = getWidth();
		int h = getHeight();
		// On a 1080x1920 view, type 1 gives Rect(135, 370, 945, 1180); type 2 halves the height to
		// 405 and sets top to 505.
		int fw = w * 3 / 4;
		int fh = type == 2 ? fw / 2 : fw;
		int left = (w - fw) / 2;
		int top = (h - fh) / 3;
		return new Rect(left, top, left + fw, top + fh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect frame = getFrame();
		int w = getWidth();
		int h = getHeight();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.viewfinder_mask));
		// Four bands around the frame, so the frame itself stays clear.
		canvas.drawRect(0, 0, w, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, w, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, w, h, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(getResources().getColor(R.color.viewfinder_frame));
		canvas.drawRect(frame, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.viewfinder_laser));
		int y = frame.top + laserOffset;
		canvas.drawRect(frame.left + 8, y - 2, frame.right - 8, y + 2, paint);
		// Wraps at the frame height, e.g. 808 then 6 for height 810; a zero height before layout
		// resets to 0 instead of dividing by zero.
		laserOffset = frame.height() > 0 ? (laserOffset + 8) % frame.height() : 0;
		if (tips != null) {
			paint.setColor(0xFFFFFFFF);
			// A frame 810 wide gives 51.6 px text, with its baseline two text heights below the
			// frame.
			paint.setTextSize(frame.width() / 16f + 1);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(tips, w / 2f, frame.bottom + paint.getTextSize() * 2, paint);
		}
		// Only the frame area is asked for here; setType and setTips invalidate the whole view.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}
}
