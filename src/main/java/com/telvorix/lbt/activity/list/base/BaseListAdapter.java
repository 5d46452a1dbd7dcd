/*
 * Generic list adapter that keeps a context, the caller's item list and a layout id. It routes
 * getView through getItemView to an overridable getView(Context, ...), which returns null unless
 * replaced. The multi-select constructor also creates selectMap; clearItems empties it, and
 * addItems reports new items through the onItemsAdded hook.
 */
package com.telvorix.lbt.activity.list.base;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

public class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    /**
     * The caller's list itself is stored, so clearItems and addItems change that same list.
     */
    protected List<T> items;
    protected int layoutRes;

    protected DisplayMetrics displayMetrics;
    protected boolean multiSelect;
    /**
     * Created only by the multi-select constructor and null otherwise, which is why every use here
     * is guarded by multiSelect.
     */
    protected HashMap<Integer, Boolean> selectMap;

    public BaseListAdapter(Context context, List<T> items, int layoutRes) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
        // Display metrics are read once here and kept for subclasses.
        this.displayMetrics = context.getResources().getDisplayMetrics();
    }

    public BaseListAdapter(Context context, List<T> items, int layoutRes, boolean multiSelect) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
        this.multiSelect = multiSelect;

        if (multiSelect) {
            initSelectMap();
        }
        this.displayMetrics = context.getResources().getDisplayMetrics();
    }

    protected void initSelectMap() {
        selectMap = new HashMap<>();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void clearItems() {
        items.clear();
        if (multiSelect) {
            selectMap.clear();
        }
    }

    public void addItems(List<T> items) {
        // The hook runs before the new items are appended, so this.items still holds only the old
        // entries while the argument holds the new ones.
        if (multiSelect) {
            onItemsAdded(items);
        }

        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Does nothing here; it is called only in multi-select mode.
     */
    protected void onItemsAdded(List<T> items) {

    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(context, items, layoutRes, position, convertView);
    }

    /**
     * Subclasses must override this (or getView(Context, ...)), because a null return would break the list.
     */
    public View getItemView(Context ctx, List<T> items, int layoutRes, int position,
            View convertView) {
        return getView(ctx, items, layoutRes, position, convertView);
    }

    public View getView(Context ctx, List<T> items, int layoutRes, int position, View convertView) {
        return null;
    }

}
