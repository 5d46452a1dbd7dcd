package com.telvorix.lbt.component.pullrefresh;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * The pull-to-refresh and load-more state and touch handling shared by XListView and XScrollView.
 * Pulling down at the top past the header's height and letting go refreshes; pulling up at the
 * bottom, or tapping the footer, loads more while load-more is enabled.
 */
abstract class PullRefreshController {

	/**
	 * Finger travel is divided by this, so a 180 px drag opens the header by 100 px.
	 */
	private static final float PULL_RATIO = 1.8f;

	final PullRefreshHeader header;
	final LoadMoreFooter footer;
	boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled = false;
	boolean refreshing = false;
	boolean loadingMore = false;
	/**
	 * -1 means no gesture is being followed. A MOVE that arrives without a DOWN starts tracking
	 * from itself.
	 */
	private float lastY = -1;
	private float downY = -1;

	PullRefreshController(Context context) {
		header = new PullRefreshHeader(context);
		footer = new LoadMoreFooter(context);
		// Hidden until load-more is enabled.
		footer.setShown(false);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	/** Whether the view shows its first row / its top. */
	abstract boolean atTop();

	/** Whether the view shows its last row / its bottom. */
	abstract boolean atBottom();

	abstract void onRefresh();

	abstract void onLoadMore();

	void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		// Disabling also drops a load in progress without notifying anyone. The footer goes back
		// to its normal text either way.
		if (!enable) {
			loadingMore = false;
		}
		footer.setState(LoadMoreFooter.STATE_NORMAL);
		footer.setShown(enable);
	}

	void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			header.setState(PullRefreshHeader.STATE_NORMAL);
			header.setVisibleHeight(0);
		}
	}

	void stopLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			footer.setState(LoadMoreFooter.STATE_NORMAL);
		}
	}

	private void startLoadMore() {
		// Refusing while a refresh runs means refresh and load-more never run together through
		// this class.
		if (!pullLoadEnabled || loadingMore || refreshing) {
			return;
		}
		loadingMore = true;
		footer.setState(LoadMoreFooter.STATE_LOADING);
		onLoadMore();
	}

	/** Follows a touch; true when a move pulled the header, which the view then takes. */
	boolean onTouchEvent(MotionEvent ev) {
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
				if (pullRefreshEnabled && !refreshing && atTop()
						&& (header.getVisibleHeight() > 0 || deltaY > 0)) {
					header.setVisibleHeight(header.getVisibleHeight() + (int) (deltaY / PULL_RATIO));
					header.setState(header.getVisibleHeight() > header.getRefreshHeight()
							? PullRefreshHeader.STATE_READY : PullRefreshHeader.STATE_NORMAL);
					// True tells the view to take the move instead of scrolling.
					return true;
				}
				break;
			// Every other action, UP and CANCEL included, ends the gesture.
			default:
				float pulled = downY < 0 ? 0 : ev.getRawY() - downY;
				lastY = -1;
				downY = -1;
				// An open header on release either starts a refresh, parking at the refresh
				// height, or collapses when it was not pulled far enough.
				if (!refreshing && header.getVisibleHeight() > 0) {
					if (pullRefreshEnabled && header.getVisibleHeight() > header.getRefreshHeight()) {
						refreshing = true;
						header.setState(PullRefreshHeader.STATE_REFRESHING);
						header.setVisibleHeight(header.getRefreshHeight());
						onRefresh();
					} else {
						header.setVisibleHeight(0);
					}
				} else if (atBottom() && -pulled > header.getRefreshHeight() / 2) {
					startLoadMore();
				}
				break;
		}
		// False lets the view do its own handling of DOWN, release and moves that did not pull the
		// header.
		return false;
	}
}
