package com.telvorix.lbt.component.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView with pull-to-refresh and load-more. Pulling down at the top past the header's height
 * and letting go calls the listener's onRefresh; pulling up at the bottom, or tapping the
 * footer, calls onLoadMore while load-more is enabled. The owner ends each with stopRefresh /
 * stopLoadMore.
 */
public class XListView extends ListView {

	private PullRefreshController pull;
	private OnXListViewListener listener;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		pull = new PullRefreshController(context) {
			@Override
			boolean atTop() {
				// Position 0 is the header row, so this holds while any part of the header row is
				// on screen.
				return getFirstVisiblePosition() == 0;
			}

			@Override
			boolean atBottom() {
				// With a header and footer added, getAdapter counts them as well, so this checks
				// that the footer row is visible.
				return getAdapter() != null && getLastVisiblePosition() == getAdapter().getCount() - 1;
			}

			@Override
			void onRefresh() {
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
		// Added once at construction and not selectable, so taps on the rows do not report them as
		// items.
		addHeaderView(pull.header, null, false);
		addFooterView(pull.footer, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		// Disabling collapses the header but leaves a refresh already running in place.
		pull.pullRefreshEnabled = enable;
		if (!enable) {
			pull.header.setVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pull.setPullLoadEnable(enable);
	}

	public void setXListViewListener(OnXListViewListener listener) {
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

	/** Puts header and footer back to their idle state. */
	public void resetState() {
		// Unlike stopRefresh and stopLoadMore, this resets whatever the current state is and calls
		// no listener.
		pull.refreshing = false;
		pull.loadingMore = false;
		pull.header.setState(PullRefreshHeader.STATE_NORMAL);
		pull.header.setVisibleHeight(0);
		pull.footer.setState(LoadMoreFooter.STATE_NORMAL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pull.onTouchEvent(ev)) {
			// Keeps the list pinned to its first row while the header grows.
			setSelection(0);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

}
