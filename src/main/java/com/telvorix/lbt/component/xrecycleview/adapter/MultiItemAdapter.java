package com.telvorix.lbt.component.xrecycleview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvorix.lbt.component.xrecycleview.adapter.base.ItemViewDelegate;
import com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter whose items come in several row types: each type is an ItemViewDelegate,
 * and an item is shown by the first delegate that claims it (an item no delegate claims gets an
 * empty row). The list passed in is used as is.
 */
public abstract class MultiItemAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    /**
     * View type for items no delegate claims. Other view types are a delegate's index in the list,
     * so the order of addDelegate calls decides both type and priority.
     */
    private static final int TYPE_NONE = -1;

    protected Context context;
    protected List<T> items;
    private final List<ItemViewDelegate<T>> delegates = new ArrayList<ItemViewDelegate<T>>();
    private BaseRecyclerAdapter.ItemClickListener itemClickListener;

    public MultiItemAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public void addDelegate(ItemViewDelegate<T> delegate) {
        delegates.add(delegate);
    }

    /** Called once for each new row view, before it is bound. */
    protected void onViewHolderCreated(RecyclerViewHolder holder, View itemView) {
    }

    @Override
    public int getItemViewType(int position) {
        T item = items.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(item, position)) {
                // The first delegate that claims the item wins, even if later ones would too.
                return i;
            }
        }
        return TYPE_NONE;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unclaimed items get a bare, empty View.
        View view = viewType == TYPE_NONE ? new View(context)
                : LayoutInflater.from(context).inflate(delegates.get(viewType).getLayoutId(), parent, false);
        RecyclerViewHolder holder = new RecyclerViewHolder(context, view);
        // Runs once per new holder, before its first bind.
        onViewHolderCreated(holder, view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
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
        // The type comes from the holder, so it is the same delegate index chosen when the row was
        // created.
        int type = holder.getItemViewType();
        if (type != TYPE_NONE) {
            // The delegate gets the row's place in its RecyclerView (in an XRecyclerView counting the
            // refresh header and header views), as the callers subtract them to index the items.
            delegates.get(type).onBindView(holder, items.get(position), holder.getLayoutPosition());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * No notify call is made here or in clear; the caller notifies the RecyclerView.
     */
    public void addData(List<T> data) {
        if (data != null) {
            items.addAll(data);
        }
    }

    public void clear() {
        items.clear();
    }

    public List<T> getData() {
        return items;
    }

    public void setOnItemClickListener(BaseRecyclerAdapter.ItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
