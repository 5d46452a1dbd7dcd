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

	private static final float PULL_RATIO = 1.8f;

	private PullRefreshHeader header;
	private LinearLayout contentLayout;
	private LoadMoreFooter footer;
	private IXScrollViewListener listener;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled = false;
	private boolean refreshing = false;
	private boolean loadingMore = false;
	private float lastY = -1;
	private float downY = -1;

	public XScrollView(Context context) {
		super(context);
		init(context);
	}

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setFillViewport(true);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		header = new PullRefreshHeader(context);
		layout.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		footer = new LoadMoreFooter(context);
		footer.setShown(false);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		layout.addView(footer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(layout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setView(View content) {
		contentLayout.removeAllViews();
		if (content != null) {
			contentLayout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		if (!enable) {
			loadingMore = false;
		}
		footer.setState(LoadMoreFooter.STATE_NORMAL);
		footer.setShown(enable);
	}

	public void setScrollViewListener(IXScrollViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			header.setState(PullRefreshHeader.STATE_NORMAL);
			header.setVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			footer.setState(LoadMoreFooter.STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		header.setRefreshTime(time);
	}

	private void startLoadMore() {
		if (!pullLoadEnabled || loadingMore || refreshing) {
			return;
		}
		loadingMore = true;
		footer.setState(LoadMoreFooter.STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private boolean atBottom() {
		View child = getChildAt(0);
		return child != null && getScrollY() + getHeight() >= child.getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				downY = lastY;
				break;
			case MotionEvent.ACTION_MOVE:
				if (lastY < 0) {
					lastY = ev.getRawY();
					downY = lastY;
				}
				float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				if (pullRefreshEnabled && !refreshing && getScrollY() == 0
						&& (header.getVisibleHeight() > 0 || deltaY > 0)) {
					header.setVisibleHeight(header.getVisibleHeight() + (int) (deltaY / PULL_RATIO));
					header.setState(header.getVisibleHeight() > header.getRefreshHeight()
							? PullRefreshHeader.STATE_READY : PullRefreshHeader.STATE_NORMAL);
					return true;
				}
				break;
			default:
				float pulled = downY < 0 ? 0 : ev.getRawY() - downY;
				lastY = -1;
				downY = -1;
				if (!refreshing && header.getVisibleHeight() > 0) {
					if (pullRefreshEnabled && header.getVisibleHeight() > header.getRefreshHeight()) {
						refreshing = true;
						header.setState(PullRefreshHeader.STATE_REFRESHING);
						header.setVisibleHeight(header.getRefreshHeight());
						if (listener != null) {
							listener.onRefresh();
						}
					} else {
						header.setVisibleHeight(0);
					}
				} else if (atBottom() && -pulled > header.getRefreshHeight() / 2) {
					startLoadMore();
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXScrollViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
