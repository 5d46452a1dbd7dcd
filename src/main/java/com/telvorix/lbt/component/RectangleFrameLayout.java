/*
 * Measuring both sides with the width's spec gives them the same constraint, so an exact width
 * such as 300px also makes the height exactly 300px.
 */
package com.telvorix.lbt.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout kept square: its height follows its measured width.
 */
public class RectangleFrameLayout extends FrameLayout {

	public RectangleFrameLayout(Context context) {
		super(context);
	}

	public RectangleFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
