package com.telvorix.lbt.component.xrecycleview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items that all use one row layout; subclasses bind a row in
 * convert. The list passed in is used as is (not copied).
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected Context context;
    protected int layoutId;
    protected List<T> datas;
    private ItemClickListener itemClickListener;

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> datas) {
        this.context = context;
        this.layoutId = layoutId;
        // A null list becomes a new empty list. Otherwise the caller's list is shared, so changes
        // on either side are seen by both.
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    /** Binds item (at position) to its row. */
    protected abstract void convert(RecyclerViewHolder holder, T item, int position);

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new RecyclerViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        // Listeners are set only while binding, so a listener set later applies to rows bound
        // after it. The position reported is the row's layout position at click time.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, holder, holder.getLayoutPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return itemClickListener.onItemLongClick(v, holder, holder.getLayoutPosition());
                }
            });
        }
        // Here position is the item's index in datas.
        convert(holder, datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * No notify call is made here or in clear; the caller notifies the RecyclerView.
     */
    public void addAll(List<T> items) {
        if (items != null) {
            datas.addAll(items);
        }
    }

    public void clear() {
        datas.clear();
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Click and long click on a whole row; position is the row's place in its RecyclerView (in an
     * XRecyclerView it counts the refresh header and header views before the items).
     */
    public interface ItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
