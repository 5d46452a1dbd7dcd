package com.telvorix.lbt.component.xrecycleview.adapter.base;

/**
 * One item type of a MultiItemAdapter: its row layout, which items it shows, and how it binds
 * an item to its row.
 */
public interface ItemViewDelegate<T> {

    int getLayoutId();

    /**
     * Return true to take the item. The adapter asks delegates in the order they were added, and
     * the first to claim an item wins.
     */
    boolean isForViewType(T item, int position);

    /**
     * The position here is the row's layout position, not the item's index in the list.
     */
    void onBindView(RecyclerViewHolder holder, T item, int position);
}
