/*
 * Lays out animation items from three coloured drawables and three interpolators, all prepared
 * when the layout is constructed. Each item uses one shared params object that anchors it at
 * bottom centre. onMeasure records the layout's measured size in fields, so those values are
 * current only after a measure pass.
 */
package com.telvorix.lbt.live.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.telvorix.lbt.R;

import java.util.Random;

/**
 * 带三种彩色图标和插值器的动画布局
 */
public class PeriscopeLayout extends RelativeLayout {


	private int drawableWidth;
	private int drawableHeight;
	/**
	 * Sized from the red drawable's intrinsic width and height, and anchored horizontally centred
	 * on the parent's bottom edge.
	 */
	private RelativeLayout.LayoutParams itemParams;

	/**
	 * Holds red, yellow and blue at indices 0, 1 and 2.
	 */
	private Drawable[] drawables;
	private Interpolator linearInterpolator = new LinearInterpolator();
	private Interpolator accelerateInterpolator = new AccelerateInterpolator();
	private Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
	/**
	 * Holds linear, accelerate and accelerate-decelerate at indices 0, 1 and 2, reusing the three
	 * fields above.
	 */
	private Interpolator[] interpolators;

	private Random random = new Random();
	private int measuredWidth;
	private int measuredHeight;

	public PeriscopeLayout(Context context) {
		super(context);
		init();
	}

	public PeriscopeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();

	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	/**
	 * Called from every constructor, so each instance has its drawables, params and interpolators
	 * ready before any measure or layout.
	 */
	private void init() {

		drawables = new Drawable[3];
		Drawable red = getResources().getDrawable(R.drawable.pl_red);
		Drawable yellow = getResources().getDrawable(R.drawable.pl_yellow);
		Drawable blue = getResources().getDrawable(R.drawable.pl_blue);

		drawables[0] = red;
		drawables[1] = yellow;
		drawables[2] = blue;

		// Only the red drawable's size is read, so the yellow and blue items get red's dimensions
		// as well.
		drawableHeight = red.getIntrinsicHeight();
		drawableWidth = red.getIntrinsicWidth();
		itemParams = new RelativeLayout.LayoutParams(drawableWidth,
				drawableHeight);
		itemParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		itemParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);



		interpolators = new Interpolator[3];
		interpolators[0] = linearInterpolator;
		interpolators[1] = accelerateInterpolator;
		interpolators[2] = accelerateDecelerateInterpolator;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The superclass must measure first; the getMeasured values read after it are valid only
		// once that has run.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuredWidth = getMeasuredWidth();
		measuredHeight = getMeasuredHeight();
	}
}
