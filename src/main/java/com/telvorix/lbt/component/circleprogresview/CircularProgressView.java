/*
 * Draws a 90-degree arc inside the padded bounds. When indeterminate, the arc's start angle comes
 * from the time since startTime, and each draw requests another frame while the view is visible,
 * giving one turn per second.
 */
package com.telvorix.lbt.component.circleprogresview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular loading indicator: while indeterminate a quarter arc turns once a second, from the
 * moment it is shown (startAnimation restarts the turn); otherwise it shows a still arc.
 */
public class CircularProgressView extends View {

	private static final int COLOR = 0xFF2BB24C;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private boolean indeterminate = true;
	private long startTime = SystemClock.uptimeMillis();

	public CircularProgressView(Context context) {
		super(context);
		init();
	}

	public CircularProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(COLOR);
	}

	public void setIndeterminate(boolean indeterminate) {
		this.indeterminate = indeterminate;
		invalidate();
	}

	public void startAnimation() {
		startTime = SystemClock.uptimeMillis();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is a tenth of the shorter side and at least 2px, e.g. 10px for a 100x100
		// view. The bounds are inset by the full stroke so the arc stays inside the view.
		float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
		paint.setStrokeWidth(stroke);
		bounds.set(getPaddingLeft() + stroke, getPaddingTop() + stroke,
				getWidth() - getPaddingRight() - stroke, getHeight() - getPaddingBottom() - stroke);
		float angle = 0;
		if (indeterminate) {
			// Example: 2500 ms since start is 500 ms into the turn, so 180 degrees. The -90 below
			// puts angle 0 at the top.
			angle = ((SystemClock.uptimeMillis() - startTime) % 1000) * 360f / 1000f;
		}
		canvas.drawArc(bounds, angle - 90, 90, false, paint);
		if (indeterminate && getVisibility() == VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
