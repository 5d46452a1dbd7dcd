/*
 * Shows the seven weekdays 1–7 as a checklist and returns the checked ones. An initial selection
 * can come in through the "selectWeeks" extra. Each row tap toggles that day in selectedWeeks and
 * redraws the list, and the adapter marks rows by checking membership in the same list. Confirm
 * returns the list under "selectWeeks" with RESULT_OK and closes, keeping days in the order they
 * were checked, not sorted.
 */
package com.telvorix.lbt.activity.sub.club;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussListActivity;
import com.telvorix.lbt.activity.list.base.BaseListAdapter;
import com.telvorix.lbt.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class WeekChooseActivity extends BaseBussListActivity {

    private ArrayList<Integer> allWeeks;
    private ArrayList<Integer> selectedWeeks;
    private WeekAdapter adapter;
    /**
     * Returns the current selection even when it is empty; a caller gets an empty list, not a
     * missing extra.
     */
    private View.OnClickListener confirmListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("selectWeeks", selectedWeeks);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    @Override
    public void initLayout() {
        super.initLayout();
        setTitleBarEnabled(true);
        activity = this;
        initClassName(activity);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
    }

    @Override
    public void initIntentData() {
        super.initIntentData();

        // The list is fixed, so pull-to-refresh is turned off and the loading view is hidden
        // without any request.
        setPullRefreshEnabled(false);
        listView.setPullRefreshEnable(false);
        sureButton.setVisibility(View.VISIBLE);

        allWeeks = new ArrayList<>();
        allWeeks.add(1);
        allWeeks.add(2);
        allWeeks.add(3);
        allWeeks.add(4);
        allWeeks.add(5);
        allWeeks.add(6);
        allWeeks.add(7);

        // Without a "selectWeeks" extra the selection starts empty; with one, its values are used
        // as given.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getSerializable("selectWeeks") != null) {
            selectedWeeks = (ArrayList<Integer>) getIntent().getExtras().getSerializable("selectWeeks");
        } else {
            selectedWeeks = new ArrayList<>();
        }

        adapter = new WeekAdapter(activity, allWeeks, R.layout.common_dept_choose_list_item);
        listView.setAdapter(adapter);

        hideLoading();
    }

    @Override
    public void initListener() {
        super.initListener();
        sureButton.setOnClickListener(confirmListener);
    }

    @Override
    protected void onListItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        super.onListItemClick(parent, view, position, id);
        // getItemAtPosition can return null for positions outside the adapter data, and those taps
        // are ignored.
        if (parent.getItemAtPosition(position) != null) {
            final Integer entity = (Integer) parent.getItemAtPosition(position);

            if (selectedWeeks.contains(entity)) {
                // entity is an Integer, so this calls remove(Object) and drops the value; with a
                // plain int it would remove by index instead.
                selectedWeeks.remove(entity);
            } else {
                selectedWeeks.add(entity);
            }

            // Rows read their checked state from selectedWeeks in getItemView, so a redraw is
            // enough to update the marks.
            adapter.notifyDataSetChanged();
        }
    }

    private class WeekAdapter extends BaseListAdapter<Integer> {

        public WeekAdapter(Context context, List<Integer> list, int resId) {
            super(context, list, resId);
        }

        @Override
        public View getItemView(Context context, List<Integer> list, int layoutId, int position, View convertView) {
            ViewHolder viewHolder = null;

            // Recycled rows keep their ViewHolder in the tag, so views are looked up only on first
            // inflation.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(layoutId, null);// 得到加载的view
                viewHolder.bindViews(convertView);
                convertView.setTag(viewHolder);// 将视图持有者保存到view当中
            } else {
                viewHolder = (ViewHolder) convertView.getTag();// 从新得到保存的view
            }

            Integer entity = (Integer) getItem(position);

            // Every bind sets the image in both cases, so a recycled row never keeps a stale
            // checked mark.
            if (selectedWeeks.contains(entity)) {
                viewHolder.radioView.setImageResource(R.drawable.select_img_pressed);
            } else {
                viewHolder.radioView.setImageResource(R.drawable.common_round);
            }

            // Labels are "周" followed by DateUtils.toChineseNumeral of the day number.
            viewHolder.setLabel("周" + DateUtils.toChineseNumeral(entity));

            return convertView;
        }

        private class ViewHolder {
            private TextView nameView;
            private ImageView radioView;

            public void bindViews(View view) {
                nameView = view.findViewById(R.id.common_dept_radio_list_item_dept_name);
                radioView = view.findViewById(R.id.common_dept_radio_list_item_dept_radio);
            }

            public void setLabel(String name) {
                // A null name shows as empty text rather than the string "null".
                nameView.setText(name == null ? "" : name);
            }

        }
    }

}
