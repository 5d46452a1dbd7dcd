/*
 * Wraps header, content holder and footer in one vertical LinearLayout as the ScrollView's single
 * child. Touches go first to a PullRefreshController, whose atTop and atBottom read this view's
 * scroll position. Refresh and load-more are forwarded to the listener, and the owner ends them
 * with stopRefresh or stopLoadMore.
 */
package com.telvorix.lbt.component.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ScrollView with pull-to-refresh and load-more around a content view set with setView. Pulling
 * down at the top past the header's height and letting go calls the listener's onRefresh;
 * pulling up at the bottom, or tapping the footer, calls onLoadMore while load-more is enabled.
 * The owner ends each with stopRefresh / stopLoadMore.
 */
public class XScrollView extends ScrollView {

	private PullRefreshController pull;
	private LinearLayout contentLayout;
	private IXScrollViewListener listener;

	public XScrollView(Context context) {
		super(context);
		init(context);
	}

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The wrapper is stretched to at least the viewport height. With short content atBottom is
		// then already true at scroll 0.
		setFillViewport(true);
		pull = new PullRefreshController(context) {
			@Override
			boolean atTop() {
				// The view counts as at the top only when scrolled exactly to 0.
				return getScrollY() == 0;
			}

			@Override
			boolean atBottom() {
				// The child is the wrapper added in init. With scrollY 500, height 800 and a child
				// 1300 tall, 1300 >= 1300 counts as the bottom.
				View child = getChildAt(0);
				return child != null && getScrollY() + getHeight() >= child.getHeight();
			}

			@Override
			void onRefresh() {
				// Without a listener the call is dropped, yet the controller stays refreshing
				// until stopRefresh.
				if (listener != null) {
					listener.onRefresh();
				}
			}

			@Override
			void onLoadMore() {
				if (listener != null) {
					listener.onLoadMore();
				}
			}
		};
		// The header goes first, so its growing height pushes the content down. The footer follows
		// the content.
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(pull.header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.addView(pull.footer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(layout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Replaces any earlier content. Null leaves the holder empty.
	 */
	public void setView(View content) {
		contentLayout.removeAllViews();
		if (content != null) {
			contentLayout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Also shows or hides the footer and resets it to its idle text.
	 */
	public void setPullLoadEnable(boolean enable) {
		pull.setPullLoadEnable(enable);
	}

	public void setScrollViewListener(IXScrollViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
		pull.stopRefresh();
	}

	public void stopLoadMore() {
		pull.stopLoadMore();
	}

	public void setRefreshTime(String time) {
		pull.header.setRefreshTime(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When the controller takes a move to pull the header, the ScrollView does not scroll.
		// Down and up events always reach super.
		return pull.onTouchEvent(ev) || super.onTouchEvent(ev);
	}

	public interface IXScrollViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
