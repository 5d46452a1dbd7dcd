/*
 * Shows a "who can see" list for a live session, built from intent extras. For class types 1 and 4
 * it lists plain class names that cannot be tapped. For type 2 it lists the class beans passed in
 * a LiveSelectedClassBean, and tapping a collapsed row asks LiveApi for that class's students for
 * the live id. The callback stores the students in the shared studentList, marks only that row
 * selected and redraws, so ClassAdapter binds a nested, non-scrolling student list into the one
 * expanded row. Tapping an expanded row collapses it locally without a request.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.api.LiveApi;
import com.telvorix.lbt.bean.response.lbt.LiveSelectedClassBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectedLiveActivity extends BaseBussActivity implements BaseRecyclerAdapter.ItemClickListener {

    private ClassAdapter classAdapter;
    private StudentAdapter studentAdapter;
    private ArrayList<String> classNames;
    private int liveId;
    private LinearLayout checkedLayout;
    private XRecyclerView recyclerView;
    /**
     * Source of both the type-2 rows and the eduunitid sent with each student request, so its
     * rtnData order must match selectableClasses.
     */
    private LiveSelectedClassBean babyClassBean;
    /**
     * Read from the "isClass" extra, defaulting to 0; 1 and 4 take the name-list path, 2 takes the
     * bean path, and any other value shows the empty state.
     */
    private int classType;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_select_class);
        setTitleBarEnabled(true);
        setDataToastEnabled(false);
        activity = this;
        setClassName("SelectedLiveActivity");
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        recyclerView = (XRecyclerView) findViewById(R.id.fm_sub_contact_level_two_list);
        checkedLayout = (LinearLayout) findViewById(R.id.sub_select_contact_level_two_checked_view);
        // The checked-items bar is hidden here and again on both empty paths; no code in this
        // class shows it.
        checkedLayout.setVisibility(View.GONE);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        centerTitleView.setText("谁能看见");
        // Missing extras end setup before any adapter is set, so the list stays empty and the
        // 10002 empty state is shown.
        if (getIntent() == null || getIntent().getExtras() == null) {
            showDataToastState(10002);
            checkedLayout.setVisibility(View.GONE);
            return;
        }
        Bundle extras = getIntent().getExtras();
        classType = extras.getInt("isClass", 0);
        liveId = extras.getInt("liveId");
        classNames = (ArrayList<String>) extras.getSerializable("classnames");
        babyClassBean = (LiveSelectedClassBean) extras.getSerializable("babyClass");
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayout.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Loading-more and pull-refresh are both off because the whole list comes from the intent
        // at once.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        selectableClasses = new ArrayList<LiveSelectedClassBean.RtnDataBean>();
        // Type 1 or 4: each name becomes a new unselected bean; no click listener is registered on
        // this path, so these rows are display-only.
        if ((classType == 1 || classType == 4) && classNames != null && classNames.size() > 0) {
            for (String className : classNames) {
                LiveSelectedClassBean.RtnDataBean classBean = new LiveSelectedClassBean.RtnDataBean();
                classBean.setText(className);
                classBean.setIsSelect(false);
                selectableClasses.add(classBean);
            }
            classAdapter = new ClassAdapter(this, R.layout.condition_choose_student_item, selectableClasses, classType);
            recyclerView.setAdapter(classAdapter);
        } else if (classType == 2 && babyClassBean != null && babyClassBean.getRtnData() != null && babyClassBean.getRtnData().size() > 0) {
            classNames = new ArrayList<String>();
            for (LiveSelectedClassBean.RtnDataBean classBean : babyClassBean.getRtnData()) {
                classBean.setIsSelect(false);
                selectableClasses.add(classBean);
            }
            classAdapter = new ClassAdapter(this, R.layout.condition_choose_student_item, selectableClasses, classType);
            recyclerView.setAdapter(classAdapter);
            classAdapter.setOnItemClickListener(this);
        } else {
            showDataToastState(10002);
            checkedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Students of the currently expanded class, replaced on each successful request; every rebind
     * of a selected row wraps it in a new StudentAdapter.
     */
    private List<LiveSelectedClassBean.RtnDataBean> studentList;
    private ArrayList<LiveSelectedClassBean.RtnDataBean> selectableClasses;

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        // List positions are one ahead of the data index (the code subtracts one), e.g. tapping
        // the first class row gives position 1 and data index 0.
        if (position >= 0) {
            // Collapsed row: fetch its students; the row only expands when the response arrives
            // with data, so a failed or empty reply leaves it collapsed.
            if (!selectableClasses.get(position - 1).getIsSelect()) {//点击宝宝，查询学生
                requestSelectedClass(position - 1);
            } else {
                // Expanded row: collapse it locally; studentList is kept but no longer shown.
                classAdapter.getDatas().get(position - 1).setIsSelect(false);
                classAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        return false;
    }

    /**
     * Binds class rows by type: types 1 and 4 hide the arrow, selection image and student area,
     * while type 2 shows an arrow whose icon, like the nested student list, follows the item's
     * isSelect flag.
     */
    public class ClassAdapter extends BaseRecyclerAdapter<LiveSelectedClassBean.RtnDataBean> {
        private int classType;
        private Context context;

        public ClassAdapter(Context context, int layoutId, ArrayList<LiveSelectedClassBean.RtnDataBean> listDatas, int classType) {
            super(context, layoutId, listDatas);
            this.classType = classType;
            this.context = context;
        }

        @Override
        protected void convert(com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder holder, LiveSelectedClassBean.RtnDataBean item, int position) {
            if (classType == 1 || classType == 4) {
                holder.setText(R.id.condition_name, item.getText());
                //给后面多个布局隐藏/////////////////////////
                holder.setVisible(R.id.ll_pr_get_scinfo, false);
                holder.setVisible(R.id.ll_student_info, false);
                holder.setVisible(R.id.icon_select_arrow, false);
                holder.setVisible(R.id.is_select_img, false);
                //给后面多个布局隐藏/////////////////////////
            } else if (classType == 2) {
                holder.setVisible(R.id.is_select_img, false);
                holder.setText(R.id.condition_name, item.getText());
                final XRecyclerView recyclerView = (XRecyclerView) holder.getView(R.id.rv_student_info);
                Log.e("jdoe","po   "+position+"     "+item.getIsSelect());
                if (item.getIsSelect()) {
                    holder.setImageResource(R.id.icon_select_arrow, R.drawable.dropup_icon);
                    holder.setVisible(R.id.ll_student_info, true);
                    // The nested list gets a layout manager with vertical scrolling switched off,
                    // so gestures scroll the outer list while the inner one lays out all students.
                    CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(context);
                    linearLayoutManager.setScrollEnabled(false);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    studentAdapter = new StudentAdapter(context, R.layout.item_select_student, studentList);
                    recyclerView.setAdapter(studentAdapter);
                    recyclerView.setLoadingMoreEnabled(false);
                    recyclerView.setPullRefreshEnabled(false);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    holder.setImageResource(R.id.icon_select_arrow, R.drawable.btn_down_white);
                    holder.setVisible(R.id.ll_student_info, false);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Handles one student query; position is the data index of the tapped class and is the only
     * row marked selected on success.
     */
    private class SelectedClassCallback extends CommonCallBack<LiveSelectedClassBean> {
        private int position;

        public SelectedClassCallback(int position) {
            this.position = position;
        }

        @Override
        public void onresponse(Call<LiveSelectedClassBean> call, Response<LiveSelectedClassBean> response) {
            if (response == null || response.body() == null) {
                CommonUtils.showShortToast(activity, "获取列表失败");
                return;
            }
            LiveSelectedClassBean bean = response.body();
            //服务器错误码判断
            switch (bean.getRtnCode()) {
                case 10000://成功
                    // Success with an empty or null list changes nothing and shows no message.
                    if (bean.getRtnData() != null && bean.getRtnData().size() > 0) {
                        studentList = bean.getRtnData();
                        // Clearing every flag first keeps at most one class expanded, e.g. opening
                        // class 2 while class 0 is open closes class 0.
                        for (int i = 0; i < classAdapter.getDatas().size(); i++) {
                            classAdapter.getDatas().get(i).setIsSelect(false);
                        }
                        classAdapter.getDatas().get(position).setIsSelect(true);
                        classAdapter.notifyDataSetChanged();
                    }
                    break;
                default://失败
                    CommonUtils.showShortToast(activity, "获取列表失败");
                    break;
            }
        }

        @Override
        public void onfailure(Call<LiveSelectedClassBean> call, Throwable error) {
            CommonUtils.showShortToast(activity, "获取列表失败");
        }
    }

    /**
     * 查询所选班级的学生列表
     *
     * @param position
     */
    protected void requestSelectedClass(int position) {
        Map<String, Object> params = new HashMap<>();
        params.put("liveid", liveId);
        // position is a data index into the bean's list, which on the type-2 path holds the same
        // objects as the adapter.
        params.put("eduunitid", babyClassBean.getRtnData().get(position).getValue());
        LiveApi service = retrofit.create(LiveApi.class);
        service.selectStuObjsOfEdu(params).enqueue(new SelectedClassCallback(position));
    }

    private class StudentAdapter extends BaseRecyclerAdapter<LiveSelectedClassBean.RtnDataBean> {

        public StudentAdapter(Context context, int layoutId, List<LiveSelectedClassBean.RtnDataBean> listDatas) {
            super(context, layoutId, listDatas);
        }

        @Override
        protected void convert(com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder holder, LiveSelectedClassBean.RtnDataBean item, int position) {
            // Student rows take the display name from value and the avatar URL from text, using
            // the default head image as both placeholder and error image.
            holder.setText(R.id.condition_name, item.getValue());
            //IMageView
            holder.setImageUrl(R.id.ietm_main_mine_head, item.getText(),
                    false,
                    R.drawable.user_head_img_default,
                    R.drawable.user_head_img_default);
            holder.setVisible(R.id.condition_odrer, false);
            holder.setSelected(R.id.is_select_img, false);
            holder.setText(R.id.condition_odrer, "");
        }
    }

    /**
     * Linear manager whose vertical scrolling can be switched off; canScrollVertically needs both
     * the flag and the default answer to be true.
     */
    public class CustomLinearLayoutManager extends LinearLayoutManager {
        // Whether scrolling is allowed.
        private boolean scrollEnabled = true;

        public CustomLinearLayoutManager(Context context) {
            super(context);
        }

        public void setScrollEnabled(boolean flag) {
            this.scrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            return scrollEnabled && super.canScrollVertically();
        }
    }
}
