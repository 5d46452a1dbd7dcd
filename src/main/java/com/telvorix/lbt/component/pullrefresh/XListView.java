package com.telvorix.lbt.component.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView with pull-to-refresh and load-more. Pulling down at the top past the header's height
 * and letting go calls the listener's onRefresh; pulling up at the bottom, or tapping the
 * footer, calls onLoadMore while load-more is enabled. The owner ends each with stopRefresh /
 * stopLoadMore.
 */
public class XListView extends ListView {

	private static final float PULL_RATIO = 1.8f;

	private PullRefreshHeader header;
	private LoadMoreFooter footer;
	private OnXListViewListener listener;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled = false;
	private boolean refreshing = false;
	private boolean loadingMore = false;
	private float lastY = -1;
	private float downY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		header = new PullRefreshHeader(context);
		addHeaderView(header, null, false);
		footer = new LoadMoreFooter(context);
		footer.setShown(false);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		if (!enable) {
			header.setVisibleHeight(0);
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

	public void setXListViewListener(OnXListViewListener listener) {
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

	/** Puts header and footer back to their idle state. */
	public void resetState() {
		refreshing = false;
		loadingMore = false;
		header.setState(PullRefreshHeader.STATE_NORMAL);
		header.setVisibleHeight(0);
		footer.setState(LoadMoreFooter.STATE_NORMAL);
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
				if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
						&& (header.getVisibleHeight() > 0 || deltaY > 0)) {
					header.setVisibleHeight(header.getVisibleHeight() + (int) (deltaY / PULL_RATIO));
					header.setState(header.getVisibleHeight() > header.getRefreshHeight()
							? PullRefreshHeader.STATE_READY : PullRefreshHeader.STATE_NORMAL);
					setSelection(0);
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
				} else if (getAdapter() != null && getLastVisiblePosition() == getAdapter().getCount() - 1
						&& -pulled > header.getRefreshHeight() / 2) {
					startLoadMore();
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

}
