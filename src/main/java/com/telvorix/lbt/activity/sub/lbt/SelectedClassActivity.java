/*
 * Lets the user tick classes from the locally stored unit list and returns the choices to the
 * calling screen. initIntentData turns each RoleEduUnitBean into a ComboxData row and pre-checks
 * rows from the caller's comma-separated "ischeckclassids", or every row when "isCheckedAllclass"
 * is true. Tapping a row toggles it and recomputes isCheckedAll, and the select-all bar toggles
 * every row at once, keeping allCheckBox in step. The title's right button returns isCheckedAll
 * and the whole classItems list, each row with its check state, as "chenkedclass".
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.lbt.ComboxAdapter;
import com.telvorix.lbt.bean.ComboxData;
import com.telvorix.lbt.bean.response.RoleEduUnitBean;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.dao.UnitDao;
import com.telvorix.lbt.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectedClassActivity extends BaseBussActivity implements BaseRecyclerAdapter.ItemClickListener {

    /**
     * checkedLayout and checkedView are looked up by the same id, so both refer to the select-all
     * bar.
     */
    private LinearLayout checkedLayout;

    private XRecyclerView recyclerView;

    private LinearLayout checkedView;

    /**
     * True only while every row is checked; onItemClick and the select-all handler keep it and
     * allCheckBox in step.
     */
    private boolean isCheckedAll = false;

    private CheckBox allCheckBox;

    private List<RoleEduUnitBean> unitBeans;

    /**
     * One row per unit in unitBeans order; list positions reported by the adapter are one greater
     * than the indexes here.
     */
    private List<ComboxData> classItems;

    // 年级工具类
    private UnitDao classLoader;

    // 适配器
    private ComboxAdapter adapter;

    /**
     * Comma-separated class ids from the caller, matched against each row's real value.
     */
    private String checkedIds = "";

    private String checkedNames = "";

    @Override
    public void initLayout() {

        super.initLayout();

        setContentView(R.layout.sub_select_class);

        setTitleBarEnabled(true);

        setDataToastEnabled(false);

        activity = this;

        setClassName("ReleasestatusActivity");

    }

    @Override
    public void initTitleBar() {

        super.initTitleBar();

        checkedLayout = (LinearLayout) findViewById(R.id.sub_select_contact_level_two_checked_view);

        recyclerView = (XRecyclerView) findViewById(R.id.fm_sub_contact_level_two_list);

        checkedView = (LinearLayout) findViewById(R.id.sub_select_contact_level_two_checked_view);

        allCheckBox = (CheckBox) findViewById(R.id.sub_select_contact_level_two_checked);

    }

    @Override
    public void initIntentData() {

        super.initIntentData();

        checkedLayout.setVisibility(View.VISIBLE);

        // Units come from local storage through UnitDao rather than from a network request.
        classLoader = new UnitDao(activity);

        classItems = new ArrayList<ComboxData>();

        // 获取所有年级的信息
        unitBeans = classLoader.getUnits();

        centerTitleView.setText("选择班级");

        rightText.setText("确定");

        LinearLayoutManager layoutManger = new LinearLayoutManager(activity);

        layoutManger.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManger);

        // Without extras the empty state is shown and the select-all bar hidden, but the rows
        // below are still built, all unchecked.
        if (getIntent() != null && getIntent().getExtras() != null) {

            isCheckedAll = getIntent().getExtras().getBoolean("isCheckedAllclass");

            checkedIds = getIntent().getExtras().getString("ischeckclassids");

            checkedNames = getIntent().getExtras().getString("ischeckclassnames");

            allCheckBox.setChecked(isCheckedAll);

        } else {

            showDataToastState(10002);

            checkedView.setVisibility(View.GONE);

        }

        for (RoleEduUnitBean unitBean : unitBeans) {

            ComboxData comboxData = new ComboxData();

            comboxData.setV_display_value(unitBean.getText());

            // The unit value becomes the row's real value as a string, the form compared against
            // the split ids below.
            comboxData.setV_real_value(String.valueOf(unitBean.getValue()));

            classItems.add(comboxData);

        }

        // 适配器

        adapter = new ComboxAdapter(this, R.layout.condition_choose_item, classItems);

        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);

        // 根据选中的班级ID与真实值进行匹配，并设置其选中状态

        String[] classIDs = null;

        // When the id string is blank, classIDs stays null and no row is pre-checked.
        if (StringUtils.isBlank(checkedIds)) {

        } else {

            classIDs = checkedIds.split(",");

        }

        // The all-selected flag overrides the id list; otherwise ids match by exact string, so
        // "3,7" checks the rows whose real value is "3" or "7".
        if (!isCheckedAll) {

            if (classIDs != null && classIDs.length > 0) {

                for (ComboxData value : classItems) {

                    for (String v : classIDs) {

                        if (v.equals(value.getV_real_value())) {

                            value.setCheckState(true);

                        }

                    }

                }

            }

        } else {

            for (ComboxData comboxData : classItems) {

                comboxData.setCheckState(true);

            }

        }

        adapter.notifyDataSetChanged();

        // The whole list is loaded at once, so pull-to-refresh and load-more are turned off.
        recyclerView.setPullRefreshEnabled(false);

        recyclerView.setLoadingMoreEnabled(false);

    }

    @Override
    public void initListener() {

        super.initListener();

        rightText.setOnClickListener(itemClickListener);

        checkedView.setOnClickListener(itemClickListener);

    }

    @Override
    public void onRetry() {

        super.onRetry();

        hideLoading();

    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {

        // Position 1 maps to classItems index 0. Checking a row rescans all rows: with three rows
        // and two already checked, checking the third sets isCheckedAll to true.
        if (classItems.get(position - 1).isCheckState() == false) {

            // 设置选中

            classItems.get(position - 1).setCheckState(true);

            for (ComboxData comboxData : classItems) {

                if (!comboxData.isCheckState()) {

                    isCheckedAll = false;

                    break;

                } else {

                    isCheckedAll = true;

                }

            }

            allCheckBox.setChecked(isCheckedAll);

        } else {

            // Unchecking any row means not all are checked, so the flag and check box are cleared
            // without a scan.
            classItems.get(position - 1).setCheckState(false);

            isCheckedAll = false;

            allCheckBox.setChecked(false);

        }

        adapter.notifyDataSetChanged();

    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {

        // Long presses are not consumed.
        return false;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {

                case R.id.common_title_right:

                    Intent intent = new Intent();

                    Bundle bundle = new Bundle();

                    bundle.putBoolean("isCheckedAllclass", isCheckedAll);

                    // The full list is returned, not only the checked rows; each row carries its
                    // check state.
                    bundle.putSerializable("chenkedclass", (Serializable) classItems);

                    intent.putExtras(bundle);

                    setResult(RESULT_OK, intent);

                    finish();

                    break;

                case R.id.sub_select_contact_level_two_checked_view:

                    // The bar flips the current all-selected state: when not all rows are checked
                    // it checks every row, and otherwise it clears every row.
                    if (!isCheckedAll) {

                        // 设置选中

                        for (ComboxData comboxData : classItems) {

                            comboxData.setCheckState(true);

                        }

                        isCheckedAll = true;

                        allCheckBox.setChecked(true);

                    } else {

                        for (ComboxData comboxData : classItems) {

                            comboxData.setCheckState(false);

                        }

                        isCheckedAll = false;

                        allCheckBox.setChecked(false);

                    }

                    adapter.notifyDataSetChanged();

                    break;

            }

        }

    };

}
