/*
 * A ViewPager that hands touch interception to the standard ViewPager logic while interceptEnabled
 * is true, and otherwise declines every event so its child views receive it.
 */
package com.telvorix.lbt.component.cycleviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BaseViewPager extends ViewPager {
	private boolean interceptEnabled = true;

	public BaseViewPager(Context context) {
		super(context);
	}

	public BaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (interceptEnabled) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}
}
