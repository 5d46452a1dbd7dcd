/*
 * Advances the pager itself through a Runnable on a main-looper Handler. startAutoScroll posts the
 * Runnable, and each run moves one page forward, jumping back to page 0 without animation after
 * the last page, then posts itself again. The move is skipped while a finger is down. The task is
 * removed on detach and reposted on reattach if auto scroll is still on.
 */
package com.telvorix.lbt.component.autoviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that moves to the next page every interval while auto scroll runs (wrapping to the
 * first page after the last). A touch pauses it until the finger lifts.
 */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 3000;
	private boolean autoScroll = false;
	private boolean touching = false;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			if (!autoScroll) {
				return;
			}
			PagerAdapter adapter = getAdapter();
			if (!touching && adapter != null && adapter.getCount() > 1) {
				int next = getCurrentItem() + 1;
				// Example: with 3 pages, the next index from page 2 is 3, which is out of range,
				// so the pager returns to page 0.
				if (next >= adapter.getCount()) {
					setCurrentItem(0, false);
				} else {
					setCurrentItem(next, true);
				}
			}
			// The task reposts even when the move was skipped, so the cycle runs until
			// stopAutoScroll. A changed interval takes effect at this point.
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		autoScroll = true;
		// Removing first keeps a repeated start from running two chains at once.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(scrollTask);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}
}
