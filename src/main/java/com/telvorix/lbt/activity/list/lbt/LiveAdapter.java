/*
 * Drives a live-streaming list in a RecyclerView by handing each LiveDefaultBean to one of three
 * item delegates, chosen by its status. Status 5 gives a heading row, status 3 a compact
 * recommended tile, and statuses 0, 1 and 2 a full card for upcoming, live and replay entries.
 * When the RecyclerView uses a GridLayoutManager, the adapter installs a span lookup that lets
 * recommended tiles sit side by side while other rows get span 2. The constructor's mode is read
 * only by the card delegate: mode 5 shows a delete button that reports the bean to the listener
 * set with setOnTrailerDeleteListener.
 */
package com.telvorix.lbt.activity.list.lbt;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvorix.lbt.R;
import com.telvorix.lbt.bean.response.lbt.LiveDefaultBean;
import com.telvorix.lbt.component.xrecycleview.adapter.MultiItemAdapter;
import com.telvorix.lbt.component.xrecycleview.adapter.base.ItemViewDelegate;
import com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.lbt.util.StringUtils;

import java.util.List;

/**
 * @包名 com.telvorix.lbt.activity.list.lbt
 * @描述 直播Adapter
 */
public class LiveAdapter extends MultiItemAdapter<LiveDefaultBean> {
    /**
     * Kept as a field so setOnTrailerDeleteListener can reach this delegate after construction.
     */
    private TrailerItemDelegate trailerDelegate;
    private HeadItemDelegate headDelegate;
    private RecommendItemDelegate recommendDelegate;
    /**
     * Stays 0 when the two-argument constructor is used, so the delete button never appears in
     * that case.
     */
    private int mode;

    public LiveAdapter(Context context, List<LiveDefaultBean> items) {
        super(context, items);
        // The list is also assigned to items, which getStatusAt and getDataCount read. This is the
        // same list object the caller passed in.
        this.items = items;

        trailerDelegate = new TrailerItemDelegate(context);
        headDelegate = new HeadItemDelegate(context);
        recommendDelegate = new RecommendItemDelegate(context);
        addDelegate(trailerDelegate);
        addDelegate(headDelegate);
        addDelegate(recommendDelegate);
    }

    /**
     * Same setup as the other constructor, plus the mode that controls the delete button on card
     * rows.
     */
    public LiveAdapter(Context context, List<LiveDefaultBean> items, int mode) {
        super(context, items);
        this.items = items;
        this.mode = mode;

        trailerDelegate = new TrailerItemDelegate(context);
        headDelegate = new HeadItemDelegate(context);
        recommendDelegate = new RecommendItemDelegate(context);
        addDelegate(trailerDelegate);
        addDelegate(headDelegate);
        addDelegate(recommendDelegate);
    }

    /**
     * 删除监听
     * @param listener
     */
    public void setOnTrailerDeleteListener(OnTrailerDeleteListener listener) {
        // Works with either constructor because the card delegate is always created. The listener
        // has to be set before any delete button is tapped.
        trailerDelegate.setListener(listener);
    }

    /**
     * 设置整列的分布比例,以便头部占一列
     * @param recyclerView
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Only grid layouts are changed; with any other layout manager no span lookup is
        // installed.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // 精彩条目占1列，其余条目占整行
                @Override
                public int getSpanSize(int position) {
                    // Adapter positions 0 and 1 are treated as header rows and data starts at
                    // position 2, which is why the index is offset by 2. For example, with four
                    // items, position 3 reads items[1] and gets span 1 only if its status is 3.
                    // Positions 0, 1 and 6 fall outside the range and get span 2.
                    return (
                            position > 1 && position < getDataCount() + 2
                        ) ? (
                            (getStatusAt(position - 2) == 3)
                                ? 1
                                : 2
                        )
                        : 2;//header item,占2列
                }
            });
        }
    }

    /**
     * Returns 0 for a null list or an index past the end. Since 0 is not status 3, such positions
     * get span 2.
     */
    public int getStatusAt(int position) {
        if (items != null && items.size() > position) {
            return items.get(position).getStatus();
        } else {
            return 0;
        }
    }

    /**
     * Treats a null list as empty and returns 0 instead of throwing.
     */
    public int getDataCount() {
        return (items != null && items.size() > 0) ? items.size() : 0;
    }

    /**
     * Receives the bean whose delete button was tapped; the adapter itself removes nothing.
     */
    public interface OnTrailerDeleteListener {
        void onTrailerDelete(LiveDefaultBean bean);
    }

    /**
     * 精彩
     */
    public class RecommendItemDelegate implements ItemViewDelegate<LiveDefaultBean> {
        private Context context;
        public RecommendItemDelegate(Context context) {
            this.context = context;
        }

        @Override
        public int getLayoutId() {
            return R.layout.sub_live_recommend_item;
        }

        @Override
        public boolean isForViewType(LiveDefaultBean item, int position) {
            boolean isNeed = false;

            // Matches status 3 only; every other status, including 5, is left to the other
            // delegates.
            switch (item.getStatus()) {
                case 3:
                    isNeed = true;
                    break;
            }

            return isNeed;
        }

        @Override
        public void onBindView(RecyclerViewHolder holder, LiveDefaultBean bean, int position) {
            holder.setText(R.id.sub_live_splendid_name, bean.getLivename());
            holder.setImageUrl(R.id.sub_live_splendid_item_img, bean.getThumbnail(), false, R.drawable.img_live_default, R.drawable.img_live_default);
        }
    }

    /**
     * 头部
     */
    public class HeadItemDelegate implements ItemViewDelegate<LiveDefaultBean> {
        private Context context;
        public HeadItemDelegate(Context context) {
            this.context = context;
        }

        @Override
        public int getLayoutId() {
            return R.layout.sub_live_head_item;
        }

        @Override
        public boolean isForViewType(LiveDefaultBean item, int position) {
            boolean isNeed = false;

            // Matches status 5 only.
            switch (item.getStatus()) {
                case 5:
                    isNeed = true;
                    break;
            }

            return isNeed;
        }

        @Override
        public void onBindView(RecyclerViewHolder holder, LiveDefaultBean bean, int position) {
            holder.setText(R.id.sub_live_head_name, bean.getLivename());
        }
    }

    /**
     * 预告/直播/回放
     */
    public class TrailerItemDelegate implements ItemViewDelegate<LiveDefaultBean> {
        private OnTrailerDeleteListener listener;
        private Context context;
        public TrailerItemDelegate(Context context) {
            this.context = context;
        }

        @Override
        public int getLayoutId() {
            return R.layout.sub_live_trailer_item;
        }

        @Override
        public boolean isForViewType(LiveDefaultBean item, int position) {
            // The initial true is overwritten in every branch, so only statuses 0, 1 and 2 select
            // this card layout.
            boolean isNeed = true;

            switch (item.getStatus()) {
                case 0:
                case 1:
                case 2:
                    isNeed = true;
                    break;
                case 3:
                    isNeed = false;
                    break;
                case 5:
                    isNeed = false;
                    break;
                default:
                    isNeed = false;
                    break;

            }

            return isNeed;
        }

        @Override
        public void onBindView(RecyclerViewHolder holder, final LiveDefaultBean bean, int position) {
            // Each branch sets the type icon, play overlay, delete button and attestation badge in
            // both their states, because the holder may come from a recycled row with another
            // status.
            switch (bean.getStatus()) {
                case 0:
                    holder.setText(R.id.sub_live_trailer_name, bean.getSenderName());
                    holder.setImageResource(R.id.sub_live_trailer_img_type, R.drawable.mind_advance_icon);
                    holder.setVisible(R.id.sub_live_trailer_img_type, true);

                    holder.setText(R.id.sub_live_trailer_time, bean.getBegintime());
                    // An auth value of 1 puts the attestation icon in the third drawable position
                    // of the name view; any other value clears that position.
                    if (bean.getAuth() == 1) {
                        Drawable attestationImg = context.getResources().getDrawable(R.drawable.attestation_icon);
                        // Bounds are set to the drawable's minimum size because
                        // setCompoundDrawables draws a drawable at its existing bounds, and a
                        // freshly loaded drawable has empty bounds.
                        attestationImg.setBounds(0, 0, attestationImg.getMinimumWidth(), attestationImg.getMinimumHeight());
                        holder.setCompoundDrawables(R.id.sub_live_trailer_name, null, null, attestationImg, null);
                    } else {
                        holder.setCompoundDrawables(R.id.sub_live_trailer_name, null, null, (Drawable) null, null);
                    }
                    // In mode 5, upcoming and replay cards show a delete button whose click
                    // listener carries this row's bean. Live cards always hide the button.
                    if (mode == 5) {
                        holder.setVisible(R.id.sub_live_trailer_delete, true);
                        holder.setOnClickListener(R.id.sub_live_trailer_delete, new DeleteClickListener(bean));
                    } else {
                        holder.setVisible(R.id.sub_live_trailer_delete, false);
                    }
                    // Upcoming entries hide the play overlay, while live and replay entries show
                    // it.
                    holder.setVisible(R.id.sub_live_trailer_play, false);

                    holder.setImageUrl(R.id.sub_live_trailer_item_img, bean.getThumbnail(), false, R.drawable.img_live_default, R.drawable.img_live_default);
                    holder.setImageUrl(R.id.sub_live_trailer_head, bean.getSenderPhotoPath(), true, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
                    holder.setText(R.id.sub_live_trailer_img_name, bean.getLivename());
                    break;
                case 1:
                    holder.setText(R.id.sub_live_trailer_name, bean.getSenderName());
                    holder.setImageResource(R.id.sub_live_trailer_img_type, R.drawable.mind_online_icon);
                    holder.setVisible(R.id.sub_live_trailer_img_type, true);
                    holder.setVisible(R.id.sub_live_trailer_play, true);
                    // A blank view count shows only the start time. Otherwise the count is
                    // appended after six spaces: a start time T with a count of 12 gives T, six
                    // spaces, then "12人观看".
                    if (StringUtils.isBlank(bean.getAllViews())) {
                        holder.setText(R.id.sub_live_trailer_time, bean.getBegintime());
                    } else {
                        holder.setText(R.id.sub_live_trailer_time, bean.getBegintime() + "      " + bean.getAllViews() + "人观看");
                    }

                    holder.setVisible(R.id.sub_live_trailer_delete, false);
                    holder.setImageUrl(R.id.sub_live_trailer_head, bean.getSenderPhotoPath(), true, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
                    holder.setImageUrl(R.id.sub_live_trailer_item_img, bean.getThumbnail(), false, R.drawable.img_live_default, R.drawable.img_live_default);
                    holder.setText(R.id.sub_live_trailer_img_name, bean.getLivename());
                    if (bean.getAuth() == 1) {
                        Drawable attestationImg = context.getResources().getDrawable(R.drawable.attestation_icon);
                        attestationImg.setBounds(0, 0, attestationImg.getMinimumWidth(), attestationImg.getMinimumHeight());
                        holder.setCompoundDrawables(R.id.sub_live_trailer_name, null, null, attestationImg, null);
                    } else {
                        holder.setCompoundDrawables(R.id.sub_live_trailer_name, null, null, (Drawable) null, null);
                    }
                    break;
                case 2:
                    holder.setText(R.id.sub_live_trailer_name, bean.getSenderName());
                    holder.setImageResource(R.id.sub_live_trailer_img_type, R.drawable.mind_playback_icon);
                    holder.setVisible(R.id.sub_live_trailer_img_type, true);
                    holder.setVisible(R.id.sub_live_trailer_play, true);
                    if (StringUtils.isBlank(bean.getAllViews())) {
                        holder.setText(R.id.sub_live_trailer_time, bean.getBegintime());
                    } else {
                        holder.setText(R.id.sub_live_trailer_time, bean.getBegintime() + "      " + bean.getAllViews() + "人观看");
                    }

                    if (mode == 5) {
                        holder.setVisible(R.id.sub_live_trailer_delete, true);
                        holder.setOnClickListener(R.id.sub_live_trailer_delete, new DeleteClickListener(bean));
                    } else {
                        holder.setVisible(R.id.sub_live_trailer_delete, false);
                    }
                    holder.setImageUrl(R.id.sub_live_trailer_item_img, bean.getThumbnail(), false, R.drawable.img_live_default, R.drawable.img_live_default);
                    holder.setImageUrl(R.id.sub_live_trailer_head, bean.getSenderPhotoPath(), true, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
                    holder.setText(R.id.sub_live_trailer_img_name, bean.getLivename());
                    if (bean.getAuth() == 1) {
                        Drawable attestationImg = context.getResources().getDrawable(R.drawable.attestation_icon);
                        attestationImg.setBounds(0, 0, attestationImg.getMinimumWidth(), attestationImg.getMinimumHeight());
                        holder.setCompoundDrawables(R.id.sub_live_trailer_name, null, null, attestationImg, null);
                    } else {
                        holder.setCompoundDrawables(R.id.sub_live_trailer_name, null, null, (Drawable) null, null);
                    }
                    break;
            }
        }

        /**
         * Shared by every DeleteClickListener this delegate creates, because each one reads the
         * field at click time rather than holding its own copy.
         */
        public void setListener(OnTrailerDeleteListener listener) {
            this.listener = listener;
        }

        /**
         * A new instance is made on each bind, so a click reports the bean currently shown in that
         * row.
         */
        private class DeleteClickListener implements View.OnClickListener {
            private LiveDefaultBean bean;
            public DeleteClickListener(LiveDefaultBean bean) {
                this.bean = bean;
            }
            @Override
            public void onClick(View view) {
                // Only the delete button's id is handled; a click from any other view does
                // nothing.
                switch (view.getId()) {
                    case R.id.sub_live_trailer_delete:
                        listener.onTrailerDelete(bean);
                        break;
                }
            }
        }
    }
}
