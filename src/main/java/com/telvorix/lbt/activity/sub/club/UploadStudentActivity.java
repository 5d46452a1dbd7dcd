/*
 * Lets the user pick whole classes (or, when teacFlag is not -1, teacher groups) and individual
 * members inside them, then returns the choice to the caller through the result intent.
 * initIntentData restores an earlier selection from the extras, builds one ComboxData row per
 * class or group from the local DAOs, and reloads members for rows that were only partly selected.
 * Tapping a row lazily fetches its members through loadStudents and StudentInfoCallback before
 * expanding it. ComboxAdapter, ItemCheckListener and the select-all toggle all mutate the same
 * ComboxData and SelectStudentInfoBean objects, and the confirm button turns their flags into the
 * returned bundle.
 */
package com.telvorix.lbt.activity.sub.club;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.ComboxData;
import com.telvorix.lbt.bean.requestbean.UploadReciveBean;
import com.telvorix.lbt.bean.response.DeptBean;
import com.telvorix.lbt.bean.response.RoleEduUnitBean;
import com.telvorix.lbt.bean.response.lbt.SelectStudentInfoAndroidData;
import com.telvorix.lbt.bean.response.lbt.SelectStudentInfoBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter.ItemClickListener;
import com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.lbt.dao.DeptDao;
import com.telvorix.lbt.dao.UnitDao;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.Logger;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 班级/学生/老师选择
 */
public class UploadStudentActivity extends BaseBussActivity implements ItemClickListener {

    private XRecyclerView recyclerView;
    private LinearLayout checkAllView;
    private CheckBox checkAllBox;
    private List<ComboxData> comboxDataList;
    private ComboxAdapter comboxAdapter;
    private StudentAdapter studentAdapter;
    private boolean allChecked = false;
    private UnitDao roleStore;
    private List<RoleEduUnitBean> roleEduUnits;
    private DeptDao deptStore;
    private List<DeptBean> deptList;
    /**
     * Keyed by class id parsed from the row's real value; each inner map goes from member userId
     * to name. Entries from the incoming extra survive a confirm unless that class is rebuilt.
     */
    private HashMap<Integer, HashMap<Integer, String>> selectedStudentMap;//选择到学生的班级Map
    /**
     * Rows checked as a whole while collapsed; on return the caller receives only the id, not
     * individual members.
     */
    private List<String> selectedClassIds;//全选的班级id集合
    /**
     * Rows that were checked while expanded, plus ids moved here at confirm time because they also
     * have a member map.
     */
    private List<String> selectedClassNoUpload;//已经选择好的全选班级
    private int flag = -1;//为 1 时显示人数与订购状态
    private int teacFlag = -1;//-1 按班级选学生，其他按分组选老师

    /**
     * Flattened as strings from selectedStudentMap so freshly loaded members can be pre-checked by
     * string comparison.
     */
    private List<String> allSelectedStudentIds;//此时所有选择学生的id集合
    /**
     * Rows where some but not all loaded members are checked; passed back so the next open can
     * reload and re-check them.
     */
    private List<ComboxData> noAllSelectedList;
    /**
     * One entry per checked member at confirm time, with phone, photo and name defaulted to "" and
     * userId to -1 when missing.
     */
    private List<UploadReciveBean> uploadReciveBeans;
    private boolean selectBaby = false;//为 true 时隐藏选择按钮

    /**
     * Created here so the list exists even before confirm; the confirm handler clears and refills
     * it each time.
     */
    public UploadStudentActivity() {
        uploadReciveBeans = new ArrayList<>();
    }

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_select_class);
        activity = this;
        setTitleBarEnabled(true);
        setDataToastEnabled(false);
        setClassName("UploadStudentActivity");
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // These views must be bound before initIntentData runs, because that method sets the
        // adapter on recyclerView.
        recyclerView = (XRecyclerView) findViewById(R.id.fm_sub_contact_level_two_list);
        checkAllView = (LinearLayout) findViewById(R.id.sub_select_contact_level_two_checked_view);
        checkAllBox = (CheckBox) findViewById(R.id.sub_select_contact_level_two_checked);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        noAllSelectedList = new ArrayList<>();
        selectedStudentMap = new HashMap<>();
        selectedClassIds = new ArrayList<>();
        selectedClassNoUpload = new ArrayList<>();
        allSelectedStudentIds = new ArrayList<>();
        rightText.setText("确定");
        // Each extra replaces the empty collection created above, so a missing key leaves that
        // field null; later code checks for null before use.
        if (getIntent() != null && getIntent().getExtras() != null) {
            selectedStudentMap = (HashMap<Integer, HashMap<Integer, String>>) getIntent().getExtras().getSerializable("studentSelectMap");
            selectedClassIds = (List<String>) getIntent().getExtras().getSerializable("selectAllClass");
            selectedClassNoUpload = (List<String>) getIntent().getExtras().getSerializable("selectAllClassnoupload");
            flag = getIntent().getExtras().getInt("FLAG", -1);
            teacFlag = getIntent().getExtras().getInt("TeacFLAG", -1);
            selectBaby = getIntent().getExtras().getBoolean("selectBaby", false);
            noAllSelectedList = (List<ComboxData>) getIntent().getExtras().getSerializable("selectnoall");
        }

        // teacFlag == 1 overrides the title chosen from flag, so the teacher title wins whatever
        // flag holds.
        if (flag == -1) {
            centerTitleView.setText("选择幼儿");
        } else {
            centerTitleView.setText("接收幼儿");
        }
        if (teacFlag == 1) {
            centerTitleView.setText("接收老师");
        }

        roleStore = new UnitDao(activity);
        deptStore = new DeptDao(activity);
        comboxDataList = new ArrayList<>();

        roleEduUnits = roleStore.getUnits();
        deptList = deptStore.queryAllDepts();

        final LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // Rows hold the id as a string in the real value and the head count in peoplenum; the
        // selected count starts at 0 and is raised below for restored selections.
        if (teacFlag == -1) {
            for (RoleEduUnitBean bean : roleEduUnits) {
                ComboxData data = new ComboxData();
                data.setV_display_value(bean.getText());
                data.setV_real_value(String.valueOf(bean.getValue()));
                data.setPeoplenum(bean.getStuNum());
                data.setSelectpeople(0);
                comboxDataList.add(data);
            }
        } else {
            for (DeptBean bean : deptList) {
                ComboxData data = new ComboxData();
                data.setV_display_value(bean.getDeptname());
                data.setV_real_value(String.valueOf(bean.getDeptid()));
                data.setPeoplenum(bean.getTeaNum());
                data.setSelectpeople(0);
                comboxDataList.add(data);
            }
        }
        // Expanded-and-checked classes are merged into the whole-class list here, so both kinds
        // are restored as checked rows with selectpeople equal to peoplenum.
        if ((selectedClassIds != null && selectedClassIds.size() > 0) || (selectedClassNoUpload != null && selectedClassNoUpload.size() > 0)) {
            if (selectedClassNoUpload != null && selectedClassNoUpload.size() > 0) {

                selectedClassIds.addAll(selectedClassNoUpload);
            }
            for (String selectedClassId : selectedClassIds) {
                 Logger.error("ssssssssssssss: "+selectedClassId);
                for (ComboxData data : comboxDataList) {
                    // Both ids are trimmed before comparing, so surrounding whitespace from either
                    // source still matches.
                    if (data.getV_real_value().trim().equals(selectedClassId.trim())) {
                        Logger.error("getV_real_value: "+selectedClassId);
                        data.setCheckState(true);
                        data.setSelectpeople(data.getPeoplenum());
                    }

                }
            }
        }

        // Only the member ids are kept; which class they came from is dropped, so a member id
        // matches in whatever row's loaded list it appears.
        if (selectedStudentMap != null) {
            Iterator<Map.Entry<Integer, HashMap<Integer, String>>> iterator = selectedStudentMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, HashMap<Integer, String>> entry = iterator.next();
                HashMap<Integer, String> value = entry.getValue();
                Set<Integer> studentsIds = value.keySet();
                for (Integer studentid : studentsIds) {
                    allSelectedStudentIds.add(studentid + "");
                }
            }
        }

        Logger.error("selectAllStudentsize: "+allSelectedStudentIds.size());
        comboxAdapter = new ComboxAdapter(this, R.layout.condition_choose_student_item, comboxDataList);
        recyclerView.setAdapter(comboxAdapter);
        comboxAdapter.setOnItemClickListener(this);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);

       // Each partly selected row from the caller is matched to a new row by id; if that row has
       // no members yet, it takes over the old selected count, shows the loading indicator and
       // starts a fetch whose members are pre-checked from allSelectedStudentIds.
       if (noAllSelectedList != null && noAllSelectedList.size() > 0) {
            Logger.error("selnoallstu: "+noAllSelectedList.size());
           for (ComboxData comboxData : noAllSelectedList) {
               for (ComboxData comboxData1 : comboxDataList) {
                   if (comboxData.getV_real_value().equals(comboxData1.getV_real_value())) {
                       if (comboxData1.getSelectStudentInfoBeans() == null || comboxData1.getSelectStudentInfoBeans().size() == 0) {

                           comboxData1.setSelectpeople(comboxData.getSelectpeople());
                           comboxData1.setIsgetData(true);
                           loadStudents(comboxData1);
                       }
                   }
               }
           }
       }
    }

    @Override
    public void initListener() {
        super.initListener();
        rightText.setOnClickListener(clickListener);
        checkAllView.setOnClickListener(clickListener);
    }

    /**
     * Handles the confirm button and the select-all row; other ids fall through to default and do
     * nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.common_title_right:

                    // Output lists are emptied before rebuilding so repeated confirms do not pile
                    // up entries; selectedStudentMap is kept, and put replaces only the classes
                    // processed below.
                    if (uploadReciveBeans == null) {
                        uploadReciveBeans = new ArrayList<>();
                    } else {
                        uploadReciveBeans.clear();
                    }
                    if(selectedClassIds==null){
                        selectedClassIds=new ArrayList<>();
                    }else {
                        selectedClassIds.clear();
                    }
                    if(selectedClassNoUpload==null){
                        selectedClassNoUpload=new ArrayList<>();
                    }else {
                        selectedClassNoUpload.clear();
                    }

                    if(selectedStudentMap==null){
                        selectedStudentMap=new HashMap<>();
                    }

                    if(noAllSelectedList==null){
                        noAllSelectedList=new ArrayList<>();
                    }else {
                        noAllSelectedList.clear();
                    }
                    // Rows are read from comboxDataList, the same list instance the adapter was
                    // built with.
                    if (comboxAdapter.getDatas() != null && comboxAdapter.getDatas().size() > 0) {
                        for (ComboxData comboxData : comboxDataList) {
                            int selectAllNum = 0;
                            boolean selectone=false;

                            // A checked, collapsed row is sent as a bare class id; every other
                            // row, checked and expanded or unchecked, falls through to per-member
                            // processing.
                            if (comboxData.isCheckState() && !comboxData.isExpend()) {
                                selectedClassIds.add(comboxData.getV_real_value());
                            } else {
                                if (comboxData.isCheckState() && comboxData.isExpend()) {
                                    selectedClassNoUpload.add(comboxData.getV_real_value());
                                }
                                HashMap<Integer, String> studentMap;
                                if (comboxData.getSelectStudentInfoBeans() != null && comboxData.getSelectStudentInfoBeans().size() > 0) {
                                    studentMap = new HashMap<>();
                                    for (SelectStudentInfoBean bean : comboxData.getSelectStudentInfoBeans()) {
                                        if (bean.ischecked()) {
                                            selectAllNum++;
                                            selectone=true;
                                            studentMap.put(bean.getUserId(), bean.getName());

                                            UploadReciveBean uploadReciveBean = new UploadReciveBean();
                                            String phone = bean.getPhone();
                                            // A phone that is null or contains the text "null" is
                                            // sent as an empty string.
                                            if (phone == null || phone.contains("null")) {
                                                phone = "";
                                            }
                                            uploadReciveBean.setPhone(phone);
                                            uploadReciveBean.setUserId(bean.getUserId() == null ? -1 : bean.getUserId());
                                            uploadReciveBean.setName(bean.getName() == null ? "" : bean.getName());
                                            uploadReciveBean.setPhoto(bean.getPhotoPath() == null ? "" : bean.getPhotoPath());
                                            uploadReciveBeans.add(uploadReciveBean);
                                        }
                                    }
                                    // selectedStudentMap was made non-null above, so the else
                                    // branch always runs and the class's member map is stored,
                                    // even when it is empty because no member is checked.
                                    if (selectedStudentMap == null) {
                                        selectedStudentMap = new HashMap<>();
                                    } else {
                                        selectedStudentMap.put(Integer.parseInt(comboxData.getV_real_value()), studentMap);
                                    }
                                }
                            }
                            // A row counts as partly selected only when members are loaded, at
                            // least one is checked, and fewer than peoplenum are checked; e.g. 5
                            // of 30 checked qualifies, 30 of 30 does not. Checked collapsed rows
                            // skip counting, keep selectAllNum at 0 and selectone false, and so
                            // never qualify.
                            if((comboxData.getSelectStudentInfoBeans()!=null&&comboxData.getSelectStudentInfoBeans().size()>0)&&selectAllNum<comboxData.getPeoplenum()&&selectone){
                                noAllSelectedList.add(comboxData);
                            }
                        }
                        // Any whole-class id that also has a member map, including one carried
                        // over from the incoming extra, is moved to the no-upload list so the
                        // caller sees it in only one list.
                        if (selectedStudentMap != null&&selectedStudentMap.size()>0&&selectedClassIds!=null&&selectedClassIds.size()>0) {
                            Iterator<Map.Entry<Integer, HashMap<Integer, String>>> iterator = selectedStudentMap.entrySet().iterator();

                            while (iterator.hasNext()) {
                                Map.Entry<Integer, HashMap<Integer, String>> entry = iterator.next();
                                Integer classId = entry.getKey();
                                if (selectedClassIds.contains(String.valueOf(classId))) {
                                    Logger.error("againid: "+classId);
                                    selectedClassNoUpload.add(classId+"");
                                    selectedClassIds.remove(String.valueOf(classId));
                                }

                            }
                        }


                        // Keys match those read in initIntentData, so the bundle can be passed
                        // back in to restore this screen; uploadReciveBeans is extra output for
                        // the caller.
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("studentSelectMap", selectedStudentMap);
                        bundle.putSerializable("selectAllClass", (Serializable) selectedClassIds);
                        bundle.putSerializable("selectAllClassnoupload", (Serializable) selectedClassNoUpload);
                        bundle.putSerializable("uploadReciveBeans", (Serializable) uploadReciveBeans);
                        bundle.putSerializable("selectnoall", (Serializable) noAllSelectedList);

                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                    } else {


                        // With no rows at all the result is still RESULT_OK, but without extras.
                        setResult(RESULT_OK);

                    }
                    finish();
                    break;
                case R.id.sub_select_contact_level_two_checked_view:
                    // Only the row flags are flipped here, not selectpeople; on rebind
                    // ComboxAdapter marks every loaded member of a checked row as checked, while
                    // turning all off leaves member flags as they were.
                    if (!allChecked) {
                        for (ComboxData data : comboxDataList) {
                            data.setCheckState(true);
                        }
                        allChecked = true;
                        checkAllBox.setChecked(true);
                    } else {
                        for (ComboxData data : comboxDataList) {
                            data.setCheckState(false);
                        }
                        allChecked = false;
                        checkAllBox.setChecked(false);
                    }
                    comboxAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Three states: collapsed with no members starts a load, collapsed with members expands,
     * expanded collapses.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewholder, int position) {
        if (position >= 0) {
            // The list index is taken as position minus one, so adapter positions here run one
            // ahead of comboxDataList.
            ComboxData data = comboxDataList.get(position - 1);
            if (!data.isExpend()) {

                if (data.getSelectStudentInfoBeans() == null || data.getSelectStudentInfoBeans().size() == 0) {

                    // isgetData shows the row's loading indicator until StudentInfoCallback clears
                    // it.
                    data.setIsgetData(true);
                    comboxAdapter.notifyDataSetChanged();
                    loadStudents(data);
                } else {
                    data.setExpend(true);
                    comboxAdapter.notifyDataSetChanged();
                }

            } else {
                data.setExpend(false);
                comboxAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Classes are queried by the unit id as a string; groups by the department id as an int plus
     * the logged-in teacher's id. The callback keeps the row so the reply updates that row only.
     */
    private void loadStudents(final ComboxData data) {
        LbtServerApi api = retrofit.create(LbtServerApi.class);
        Map<String, Object> param = new HashMap<>();
        Call<SelectStudentInfoAndroidData> call;
        if (teacFlag == -1) {
            param.put("eduunitid", data.getV_real_value());
            call = api.getOrderedStudentsByEduUnit(param);
        } else {
            param.put("deptid", Integer.parseInt(data.getV_real_value()));
            param.put("userId", loginTeacher.getiTeacherId());
            call = api.getSelectOrdTeacherByDept(param);
        }
        call.enqueue(new StudentInfoCallback(data));

    }

    /**
     * Every reply, whatever its outcome, ends by clearing the row's loading flag and refreshing
     * the list, so the indicator never stays on.
     */
    private class StudentInfoCallback extends CommonCallBack<SelectStudentInfoAndroidData> {
        private ComboxData data;

        public StudentInfoCallback(ComboxData data) {
            this.data = data;
        }

        @Override
        public void onresponse(Call<SelectStudentInfoAndroidData> call, Response<SelectStudentInfoAndroidData> response) {
            if (response != null && response.body() != null) {
                SelectStudentInfoAndroidData body = response.body();
                // Only code 10000 with a non-empty list expands the row and stores members; 10000
                // with an empty list or 10002 shows the "no members" toast, and anything else
                // shows the retry toast.
                if (body != null && body.getRtnCode() == 10000 && body.getRtnData().size() > 0) {
                    data.setExpend(true);
                    SelectStudentInfoAndroidData body2 = response.body();
                    if (allSelectedStudentIds != null && body2.getRtnData() != null && body2.getRtnData().size() > 0) {
                        // peoplenum is reset to the number of members returned, replacing the
                        // count from the local DAO.
                        data.setPeoplenum(body2.getRtnData().size());
                        // Members whose userId matches a restored id are pre-checked; e.g.
                        // restored ids "12" and "15" with a reply of 12 and 13 checks only 12.
                        for (SelectStudentInfoBean bean : body2.getRtnData()) {
                            for (String studentid : allSelectedStudentIds) {
                                if (studentid.equals(bean.getUserId() + "")) {
                                    bean.setIschecked(true);
                                }
                            }
                        }
                    }
                    data.setSelectStudentInfoBeans(body2.getRtnData());
                } else if (body != null && body.getRtnCode() == 10000 && body.getRtnData().size() == 0) {
                    if (teacFlag == 1) {
                        CommonUtils.showShortToast(activity, "该园分组内无教师");
                    } else {
                        CommonUtils.showShortToast(activity, "该班级下没有学生");
                    }
                } else if (body != null && body.getRtnCode() == 10002) {
                    if (teacFlag == 1) {
                        CommonUtils.showShortToast(activity, "该园分组内无教师");
                    } else {
                        CommonUtils.showShortToast(activity, "该班级下没有学生");
                    }
                } else {
                    CommonUtils.showShortToast(activity, "请求失败,请重试");
                }
            }
            data.setIsgetData(false);
            comboxAdapter.notifyDataSetChanged();
        }

        @Override
        public void onfailure(Call<SelectStudentInfoAndroidData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "请求失败,请重试");
            data.setIsgetData(false);
            comboxAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewholder, int position) {
        return false;
    }

    /**
     * Binds one class or group row, including its nested member list when expanded.
     */
    public class ComboxAdapter extends BaseRecyclerAdapter<ComboxData> {
        List<ComboxData> comboxDataList;
        private Context context;

        public ComboxAdapter(Context context, int layoutId, List<ComboxData> datas) {
            super(context, layoutId, datas);
            this.context = context;
            this.comboxDataList = datas;
        }

        @Override
        protected void convert(final RecyclerViewHolder holder, final ComboxData data, int position) {
            holder.setText(R.id.condition_name, data.getV_display_value());
            // The "(selected/total)" label, such as "(3/30)", is shown only when flag is 1, but
            // its text is always set.
            if (flag != 1) {
                holder.setVisible(R.id.condition_num, false);
            } else {
                holder.setVisible(R.id.condition_num, true);
            }
            holder.setText(R.id.condition_num, "(" + data.getSelectpeople() + "/" + data.getPeoplenum() + ")");

            if (data.isCheckState()) {
                holder.setImageResource(R.id.is_select_img, R.drawable.circle_icon_green);
                // While a row is checked, every bind forces all its loaded members back to
                // checked, so a checked row cannot show unchecked members.
                if (data.getSelectStudentInfoBeans() != null && data.getSelectStudentInfoBeans().size() > 0) {
                    for (SelectStudentInfoBean bean : data.getSelectStudentInfoBeans()) {
                        bean.setIschecked(true);
                    }
                    if (studentAdapter != null) {
                        studentAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                holder.setImageResource(R.id.is_select_img, R.drawable.circle_icon_gray);
            }

            // selectBaby hides the row's selection icon, so whole-row selection is unavailable in
            // that mode.
            if (selectBaby) {
                holder.setVisible(R.id.is_select_img, false);
            } else {
                holder.setVisible(R.id.is_select_img, true);
            }

            if (data.isgetData()) {
                holder.setVisible(R.id.ll_pr_get_scinfo, true);
            } else {
                holder.setVisible(R.id.ll_pr_get_scinfo, false);
            }


            // An expanded row builds a new StudentAdapter on every bind and stores it in
            // studentAdapter, so that field refers to the adapter of the most recently bound
            // expanded row.
            if (data.isExpend()) {
                holder.setImageResource(R.id.icon_select_arrow, R.drawable.dropup_icon);
                holder.setVisible(R.id.ll_student_info, true);
                XRecyclerView xRecyclerView = (XRecyclerView) holder.getView(R.id.rv_student_info);
                // Inner scrolling is turned off so the nested list does not scroll on its own
                // inside the outer list.
                CustomLinearLayoutManager manager = new CustomLinearLayoutManager(context);
                manager.setScrollEnabled(false);
                xRecyclerView.setLayoutManager(manager);
                studentAdapter = new StudentAdapter(context, R.layout.item_select_student, data.getSelectStudentInfoBeans());
                xRecyclerView.setAdapter(studentAdapter);
                xRecyclerView.setLoadingMoreEnabled(false);
                xRecyclerView.setPullRefreshEnabled(false);
                studentAdapter.setOnItemClickListener(new ItemCheckListener(data));
            } else {
                holder.setImageResource(R.id.icon_select_arrow, R.drawable.btn_down_white);
                holder.setVisible(R.id.ll_student_info, false);
            }

            ((ImageView) holder.getView(R.id.is_select_img)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.isCheckState()) {
                        data.setCheckState(false);
                        data.setSelectpeople(0);
                        holder.setImageResource(R.id.is_select_img, R.drawable.circle_icon_gray);
                        if (data.getSelectStudentInfoBeans() != null && data.getSelectStudentInfoBeans().size() > 0) {
                            for (SelectStudentInfoBean bean : data.getSelectStudentInfoBeans()) {
                                bean.setIschecked(false);
                            }
                            if (studentAdapter != null) {
                                studentAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        data.setCheckState(true);
                        data.setSelectpeople(data.getPeoplenum());
                        holder.setText(R.id.condition_num, "(" + data.getSelectpeople() + "/" + data.getPeoplenum() + ")");
                        holder.setImageResource(R.id.is_select_img, R.drawable.circle_icon_green);

                        if (data.getSelectStudentInfoBeans() != null && data.getSelectStudentInfoBeans().size() > 0) {
                            for (SelectStudentInfoBean bean : data.getSelectStudentInfoBeans()) {
                                bean.setIschecked(true);
                            }
                        }
                        if (studentAdapter != null) {
                            studentAdapter.notifyDataSetChanged();
                        }
                    }
                    comboxAdapter.notifyDataSetChanged();
                }
            });

        }

    }

    /**
     * Handles taps on a member inside one row's nested list and keeps that row's count and check
     * state in step.
     */
    private class ItemCheckListener implements ItemClickListener {

        private ComboxData data;

        public ItemCheckListener(ComboxData data) {
            this.data = data;
        }

        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder viewholder, int position) {
            if (position >= 0) {
                // The member index is position minus one, like the outer list.
                SelectStudentInfoBean data1 = data.getSelectStudentInfoBeans().get(position - 1);
                if (data1.ischecked()) {
                    data1.setIschecked(false);
                } else {
                    data1.setIschecked(true);
                }


                studentAdapter.notifyDataSetChanged();
                // The recount runs on the io scheduler, and the row update is delivered on the
                // main thread where the adapter may be notified.
                Observable.just(data.getSelectStudentInfoBeans())//数据源
                        .map(new Function<List<SelectStudentInfoBean>, Boolean>() {
                            // A new Function is created per tap, so these running values start
                            // fresh each time.
                            boolean allChecked = true;
                            int checkedCount = 0;

                            @Override
                            public Boolean apply(List<SelectStudentInfoBean> students) {
                                for (SelectStudentInfoBean bean : data.getSelectStudentInfoBeans()) {
                                    if (!bean.ischecked()) {
                                        allChecked = false;
                                    } else {
                                        checkedCount++;
                                    }
                                }
                                // Example: 3 members with 2 checked gives selectpeople 2 and
                                // returns false, so the row is unchecked.
                                data.setSelectpeople(checkedCount);
                                return allChecked;
                            }
                        })
                        .subscribeOn(Schedulers.io())//线程
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {//给checkbox设置选中状态
                            @Override
                            public void accept(Boolean isAllChecked) {
                                // The row is checked only when every member is checked; one
                                // unchecked member clears the row's whole-class check.
                                data.setCheckState(isAllChecked);
                                comboxAdapter.notifyDataSetChanged();
                            }
                        });
            }
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewholder, int position) {
            return false;
        }
    }

    /**
     * Binds one member: name, check state, photo with a default image, and an order tag when flag
     * is 1.
     */
    private class StudentAdapter extends BaseRecyclerAdapter<SelectStudentInfoBean> {
        public StudentAdapter(Context context, int layoutId, List<SelectStudentInfoBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder viewHolder, SelectStudentInfoBean data, int position) {
            viewHolder.setText(R.id.condition_name, data.getName());
            viewHolder.setSelected(R.id.is_select_img, data.ischecked());
            viewHolder.setImageUrl(R.id.ietm_main_mine_head, data.getPhotoPath(), false, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
            // With flag 1, members whose ord is 1 have the tag hidden; any other ord shows "未订购".
            // Selection stays enabled either way.
            if (flag == 1) {
                if (data.getOrd() == 1) {
                    viewHolder.setVisible(R.id.condition_odrer, false);
                    viewHolder.setEnabled(R.id.is_select_img, true);
                    viewHolder.setText(R.id.condition_odrer, "");
                } else {
                    viewHolder.setVisible(R.id.condition_odrer, true);
                    viewHolder.setEnabled(R.id.is_select_img, true);
                    viewHolder.setText(R.id.condition_odrer, "未订购");
                }
            }
        }
    }

    /**
     * Used for the nested member lists so they can be stopped from scrolling on their own.
     */
    public class CustomLinearLayoutManager extends LinearLayoutManager {
        private boolean scrollEnabled = true;

        public CustomLinearLayoutManager(Context context) {
            super(context);
        }

        public void setScrollEnabled(boolean flag) {
            this.scrollEnabled = flag;
        }

        // 受 scrollEnabled 控制，关闭时返回 false
        @Override
        public boolean canScrollVertically() {
            return scrollEnabled && super.canScrollVertically();
        }
    }

}
