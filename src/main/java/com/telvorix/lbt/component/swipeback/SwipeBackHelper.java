package com.telvorix.lbt.component.swipeback;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Swipe-back gesture for an activity window: a drag that starts at the left edge moves the
 * window content with the finger; let go past a third of the width and the activity finishes,
 * otherwise the content springs back.
 */
public class SwipeBackHelper {

	private final Window window;
	private final int edgeSize;
	private final int touchSlop;
	private float downX;
	private float downY;
	private boolean tracking;
	private boolean dragging;

	public SwipeBackHelper(Window window) {
		this.window = window;
		Context context = window.getContext();
		// The edge zone is 24 dp, cut to whole pixels. At density 2.75 that is 66 px.
		this.edgeSize = (int) (24 * context.getResources().getDisplayMetrics().density);
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Feeds a touch event of the window; returns true while the event belongs to a swipe, so the
	 * activity does not pass it on.
	 */
	public boolean processTouchEvent(MotionEvent ev) {
		View content = getContentView();
		if (content == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getRawX();
				downY = ev.getRawY();
				// Raw X is in screen coordinates, so only a touch that starts within edgeSize of
				// the screen's left edge can become a swipe.
				tracking = downX <= edgeSize;
				dragging = false;
				return false;
			case MotionEvent.ACTION_MOVE:
				if (!tracking) {
					return false;
				}
				float dx = ev.getRawX() - downX;
				if (!dragging) {
					// Until the finger moves right by more than the touch slop, and more sideways
					// than vertically, events are passed on. This keeps vertical scrolling working
					// from the edge.
					if (dx > touchSlop && dx > Math.abs(ev.getRawY() - downY)) {
						dragging = true;
					} else {
						return false;
					}
				}
				// Clamped at 0 so the content never moves left of its place.
				content.setTranslationX(Math.max(0, dx));
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				boolean wasDragging = dragging;
				tracking = false;
				dragging = false;
				if (!wasDragging) {
					return false;
				}
				// Only ACTION_UP can finish the activity; CANCEL always springs back. With a width
				// of 1080 px, the content must be past 360 px.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP
						&& content.getTranslationX() > content.getWidth() / 3f
						&& window.getContext() instanceof Activity) {
					((Activity) window.getContext()).finish();
				} else {
					content.animate().translationX(0).setDuration(200).start();
				}
				return true;
		}
		return false;
	}

	private View getContentView() {
		View decor = window.getDecorView();
		// The decor view's first child is the view that is moved.
		if (decor instanceof ViewGroup && ((ViewGroup) decor).getChildCount() > 0) {
			return ((ViewGroup) decor).getChildAt(0);
		}
		return null;
	}
}
