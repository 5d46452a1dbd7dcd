/*
 * Wraps the caller's adapter in a WrapAdapter that shifts its positions past the added rows, and
 * forwards each change as a full data-set change. Touch moves at the top grow the refresh header.
 * Releasing either starts a refresh or collapses the header. When scrolling stops, the list checks
 * whether the last wrapped row is in view and starts a load. The flags refreshing, loadingData and
 * noMore gate both paths, so a load never starts during a refresh or another load.
 */
package com.telvorix.lbt.component.xrecycleview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telvorix.lbt.component.pullrefresh.LoadMoreFooter;
import com.telvorix.lbt.component.pullrefresh.PullRefreshHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with pull-to-refresh, load-more, header views and an empty view. The adapter set
 * is wrapped: position 0 is the refresh header, then the header views, then the items (or the
 * empty view while there are none), then the load-more footer. Pulling down at the top past the
 * header's height and letting go calls the listener's onRefresh; scrolling to the end of a list
 * longer than the screen calls onLoadMore. The owner ends them with refreshComplete /
 * loadMoreComplete, and setNoMore(true) stops further loads until the next refresh.
 */
public class XRecyclerView extends RecyclerView {

    /**
     * Inner view types must not equal these or fall at or below TYPE_HEADER_BASE, since those
     * values are claimed before a type reaches the inner adapter.
     */
    private static final int TYPE_REFRESH_HEADER = -10001;
    private static final int TYPE_FOOTER = -10002;
    private static final int TYPE_EMPTY = -10003;
    private static final int TYPE_HEADER_BASE = -20000;
    /**
     * Finger travel is halved into header height: a 100px pull shows 50px.
     */
    private static final float DRAG_RATE = 2f;

    private PullRefreshHeader refreshHeader;
    private LoadMoreFooter footer;
    private final List<View> headerViews = new ArrayList<View>();
    private View emptyView;
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing = false;
    private boolean loadingData = false;
    private boolean noMore = false;
    /**
     * -1 means no y is recorded for the current gesture.
     */
    private float lastY = -1;

    /**
     * Inner positions are shifted by contentStart, and the empty view or footer may appear or
     * vanish, so each finer notification becomes a full change.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (wrapAdapter != null) {
                wrapAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    public XRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        refreshHeader = new PullRefreshHeader(context);
        footer = new LoadMoreFooter(context);
        // A tap on the footer starts a load under the same guards as scrolling to it.
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unhooks the previous inner adapter so its changes stop reaching this list.
        if (wrapAdapter != null && wrapAdapter.inner != null) {
            wrapAdapter.inner.unregisterAdapterDataObserver(dataObserver);
        }
        // Even a null adapter is wrapped, so the refresh header and empty view still show.
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (wrapAdapter != null) {
            // The grid span lookup is installed from whichever layout manager is present at attach
            // time; running it again covers a manager set after the adapter.
            wrapAdapter.onAttachedToRecyclerView(this);
        }
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /** The view to show in place of the items while the adapter has none. */
    public void setEmptyView(View view) {
        this.emptyView = view;
        if (wrapAdapter == null) {
            // With no adapter yet, an empty wrapper is created so the empty view shows at once.
            setAdapter(null);
        } else {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
        if (!enabled) {
            refreshHeader.setVisibleHeight(0);
        }
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        this.loadingMoreEnabled = enabled;
        if (!enabled) {
            loadingData = false;
            footer.setState(LoadMoreFooter.STATE_NORMAL);
        }
        // The footer row exists only while loading more is enabled, so the row count changes.
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void refreshComplete() {
        refreshing = false;
        refreshHeader.setState(PullRefreshHeader.STATE_NORMAL);
        refreshHeader.setVisibleHeight(0);
        // A refresh starts over, so an earlier noMore is cleared and loads may resume.
        setNoMore(false);
    }

    public void loadMoreComplete() {
        loadingData = false;
        // Keeps NO_MORE if setNoMore(true) was called during the load.
        footer.setState(noMore ? LoadMoreFooter.STATE_NO_MORE : LoadMoreFooter.STATE_NORMAL);
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingData = false;
        footer.setState(noMore ? LoadMoreFooter.STATE_NO_MORE : LoadMoreFooter.STATE_NORMAL);
    }

    private void startLoadMore() {
        if (loadingListener == null || loadingData || refreshing || noMore || !loadingMoreEnabled) {
            return;
        }
        loadingData = true;
        footer.setState(LoadMoreFooter.STATE_LOADING);
        loadingListener.onLoadMore();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager layoutManager = getLayoutManager();
        // Checked only when scrolling comes to rest, so one fling gives at most one check.
        if (state != SCROLL_STATE_IDLE || layoutManager == null) {
            return;
        }
        int lastVisible;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one last position per span, and the largest of them is used.
            int[] last = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisible = last[0];
            for (int value : last) {
                lastVisible = Math.max(lastVisible, value);
            }
        } else {
            return;
        }
        // Positions are wrapped ones, so the last index is the footer (or the last row when there
        // is none). There must be more rows than are laid out, so a list that fits on screen never
        // loads by scrolling.
        if (layoutManager.getChildCount() > 0 && lastVisible >= layoutManager.getItemCount() - 1
                && layoutManager.getItemCount() > layoutManager.getChildCount()) {
            startLoadMore();
        }
    }

    private boolean isOnTop() {
        // The list counts as at the top while the refresh header, row 0, is attached to it.
        return refreshHeader.getParent() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no recorded y starts from a zero delta.
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Once the header shows, upward moves shrink it instead of scrolling the list.
                if (pullRefreshEnabled && !refreshing && isOnTop()
                        && (refreshHeader.getVisibleHeight() > 0 || deltaY > 0)) {
                    // Header at 40px with the finger 30px down gives 40 + 15 = 55px.
                    refreshHeader.setVisibleHeight(refreshHeader.getVisibleHeight() + (int) (deltaY / DRAG_RATE));
                    refreshHeader.setState(refreshHeader.getVisibleHeight() > refreshHeader.getRefreshHeight()
                            ? PullRefreshHeader.STATE_READY : PullRefreshHeader.STATE_NORMAL);
                    // Consumes the move so the list does not scroll while the header is pulled.
                    return true;
                }
                break;
            // Each other action, up and cancel included, ends the pull and forgets lastY.
            default:
                lastY = -1;
                if (!refreshing && refreshHeader.getVisibleHeight() > 0) {
                    // Past the refresh height the header is held at exactly that height while
                    // refreshing; below it, or with pull refresh off, it collapses.
                    if (pullRefreshEnabled && refreshHeader.getVisibleHeight() > refreshHeader.getRefreshHeight()) {
                        refreshing = true;
                        refreshHeader.setState(PullRefreshHeader.STATE_REFRESHING);
                        refreshHeader.setVisibleHeight(refreshHeader.getRefreshHeight());
                        if (loadingListener != null) {
                            loadingListener.onRefresh();
                        }
                    } else {
                        refreshHeader.setVisibleHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Wraps the caller's adapter with the refresh header, header views, empty view and footer. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
        }

        private int innerCount() {
            return inner == null ? 0 : inner.getItemCount();
        }

        private int contentCount() {
            int count = innerCount();
            // With no items, the empty view takes one row if set, else none.
            return count > 0 ? count : (emptyView != null ? 1 : 0);
        }

        private int contentStart() {
            // With 2 header views, items start at position 3.
            return 1 + headerViews.size();
        }

        private boolean isSpecial(int position) {
            int type = getItemViewType(position);
            return type == TYPE_REFRESH_HEADER || type == TYPE_FOOTER || type == TYPE_EMPTY
                    || type <= TYPE_HEADER_BASE;
        }

        @Override
        public int getItemCount() {
            // 2 header views, 5 items, loading more on: 3 + 5 + 1 = 9 rows, footer at 8; with no
            // items there is no footer, so 3 + 1 for the empty view = 4.
            return contentStart() + contentCount() + (loadingMoreEnabled && innerCount() > 0 ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < contentStart()) {
                // Position 1 gives TYPE_HEADER_BASE, position 2 one less, and so on.
                return TYPE_HEADER_BASE - (position - 1);
            }
            int index = position - contentStart();
            if (index < contentCount()) {
                return innerCount() > 0 ? inner.getItemViewType(index) : TYPE_EMPTY;
            }
            return TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_REFRESH_HEADER) {
                view = refreshHeader;
            } else if (viewType == TYPE_FOOTER) {
                view = footer;
            } else if (viewType == TYPE_EMPTY) {
                view = emptyView;
            } else if (viewType <= TYPE_HEADER_BASE) {
                // Inverts the header type: -20001 maps back to header view 1.
                view = headerViews.get(TYPE_HEADER_BASE - viewType);
            } else {
                return inner.onCreateViewHolder(parent, viewType);
            }
            // Added views without layout params get full width and wrapped height.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The empty anonymous subclass is needed because ViewHolder is abstract.
            return new ViewHolder(view) {
            };
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            int index = position - contentStart();
            // Only item rows reach the inner adapter, with the shift removed; added rows have
            // nothing to bind.
            if (index >= 0 && index < innerCount()) {
                inner.onBindViewHolder(holder, index);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) manager;
                // Added rows span the whole grid width, and items take one cell.
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return isSpecial(position) ? grid.getSpanCount() : 1;
                    }
                });
            }
            if (inner != null) {
                inner.onAttachedToRecyclerView(recyclerView);
            }
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            if (inner != null) {
                inner.onDetachedFromRecyclerView(recyclerView);
            }
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // Staggered grids get the same full-width rule per view, as each view attaches.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams && isSpecial(holder.getLayoutPosition())) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

}
