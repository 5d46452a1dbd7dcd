/*
 * Passing the width's spec as the height spec gives both sides the same constraint; an exact width
 * of 300px yields a 300px height.
 */
package com.telvorix.lbt.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout kept square: its height follows its measured width.
 */
public class RectangleLayout extends RelativeLayout {

	public RectangleLayout(Context context) {
		super(context);
	}

	public RectangleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
