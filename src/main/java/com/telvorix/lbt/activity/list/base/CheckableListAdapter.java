/*
 * Base for lists whose rows carry a check box. Rows are built with a CheckHolder from createHolder
 * and filled by bindItem. Check state lives in checkStates, keyed by string and created by the
 * subclass in initStates. getCheckedValues collects the values of checked entries, and selectAll
 * and deselectAll set every state and redraw.
 */
package com.telvorix.lbt.activity.list.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class CheckableListAdapter<T> extends BaseListAdapter<T> {

    protected int checkBoxId;
    protected ArrayList<String> keys;
    protected HashMap<String, CheckableListAdapter<T>.CheckState> checkStates;

    public CheckableListAdapter(Context ctx, List<T> items, int layoutRes, int checkBoxId, ArrayList<String> keys) {
        super(ctx, items, layoutRes);
        this.checkBoxId = checkBoxId;
        this.keys = keys;

        // initStates runs from this constructor, before the subclass's own field initializers, so
        // it can use checkBoxId and keys but not fields the subclass declares; it must assign
        // checkStates, which every other method here reads.
        initStates();
    }

    public HashMap<String, String> getCheckedValues() {

        // Returns null when there are no states and an empty map when none are checked; states a
        // (checked, value 1) and b (unchecked) give a map holding only a mapped to 1.
        HashMap<String, String> values = null;
        if (!checkStates.isEmpty()) {
            values = new HashMap<>();
            for (String key : checkStates.keySet()) {
                CheckState s = checkStates.get(key);
                if (s.isChecked()) {
                    values.put(key, s.getValue());
                }
            }
        }
        return values;
    }

    public void selectAll() {
        for (String key : checkStates.keySet()) {
            CheckState s = checkStates.get(key);
            s.setChecked(true);
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (String key : checkStates.keySet()) {
            CheckState s = checkStates.get(key);
            s.setChecked(false);
        }
        notifyDataSetChanged();
    }

    protected abstract void initStates();

    @Override
    public View getItemView(Context ctx, List<T> items, int layoutRes, int position,
            View convertView) {
        CheckHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(ctx).inflate(layoutRes, null);
            holder = createHolder();
            holder.bindViews(view, checkBoxId);
            view.setTag(holder);
        } else {
            holder = (CheckHolder) view.getTag();
        }

        // bindItem also gets the row view, after the holder has been attached or recovered.
        bindItem(holder, position, view);

        return view;
    }

    public abstract void bindItem(CheckHolder holder, int position, View convertView);

    protected abstract CheckHolder createHolder();

    public class CheckState {

        private boolean checked;
        private String value;

        public CheckState(boolean isChecked, String value) {
            checked = isChecked;
            this.value = value;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean isChecked) {
            checked = isChecked;
        }

        public String getValue() {
            return value;
        }
    }
}
