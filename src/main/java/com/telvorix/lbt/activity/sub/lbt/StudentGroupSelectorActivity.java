/*
 * Lets the teacher pick parents, held as FriendChatBean entries grouped by class, and returns the
 * checked ones to the calling screen. The groups are the units from UnitDao, and each group's
 * members are read from FriendDao's local cache by the unit's class code. At startup the cache is
 * refetched from the server when its saved timestamp is "-1" or older than ten minutes; otherwise
 * the list is built straight from the cache. The adapter holds one checked map per group plus one
 * flag per group, and the child-click, select-all and confirm handlers read and change these in
 * place.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.adapter.FriendGroupAdapter;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.response.RoleEduUnitBean;
import com.telvorix.lbt.bean.response.club.FriendChatAndroidData;
import com.telvorix.lbt.bean.response.club.FriendChatBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.dao.FriendDao;
import com.telvorix.lbt.dao.UnitDao;
import com.telvorix.lbt.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;

/**
 * 选择家长
 */
public class StudentGroupSelectorActivity extends BaseBussActivity {
    private LinearLayout contentView;
    private FriendDao friendDao;
    private UnitDao roleEduUnitDao;
    private ArrayList<RoleEduUnitBean> roleEduUnits;
    /**
     * One list per unit, kept in the same order as roleEduUnits, so group index i always means
     * unit i.
     */
    private ArrayList<List<FriendChatBean>> friendGroups;
    private ExpandableListView expandableListView;

    private FriendGroupAdapter friendGroupAdapter;
    /**
     * The preselection passed in under "selectList". It stays null when no such extra exists, and
     * it is emptied after a successful server fetch.
     */
    private ArrayList<FriendChatBean> selectedFriends;
    /**
     * Shown only by the refresh button path and dismissed by FriendListCallback.
     */
    private KProgressHUD progressHud;

    private LinearLayout selectAllLayout;
    private CheckBox selectAllCheckBox;

    private TextView typeNameText;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_student_group_selector);
        activity = this;

        setTitleBarEnabled(true);
        setDataToastEnabled(true);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        dataToastLayout.setVisibility(View.VISIBLE);

        expandableListView = (ExpandableListView) findViewById(R.id.sub_student_group_selector_list);
        contentView = (LinearLayout) findViewById(R.id.sub_student_group_selector_view);

        selectAllLayout = (LinearLayout) findViewById(R.id.sub_student_group_selector_ll);
        selectAllCheckBox = (CheckBox) findViewById(R.id.sub_student_group_selector_checked);
        typeNameText = (TextView) findViewById(R.id.sub_student_group_selector_type_name);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        centerTitleView.setText("选择家长");
        titleView.setText("返回");
        typeNameText.setText("全部班级");

        friendDao = new FriendDao(activity);
        roleEduUnitDao = new UnitDao(activity);

        titleButton2.setVisibility(View.VISIBLE);
        titleButton2.setBackgroundResource(R.drawable.common_title_refresh);

        searchButton.setVisibility(View.VISIBLE);
        searchButton.setBackgroundResource(R.drawable.common_title_duihao);

        progressHud = CommonUtils.createProgressHud(activity, "请稍候...");

        roleEduUnits = roleEduUnitDao.getUnits();

        if (this.getIntent() != null) {
            if (this.getIntent().getExtras() != null) {
                if (this.getIntent().getExtras().getSerializable("selectList") != null) {
                    // The extra has to be an ArrayList of FriendChatBean; the cast is unchecked.
                    this.selectedFriends = (ArrayList<FriendChatBean>) this.getIntent()
                            .getExtras().getSerializable("selectList");
                }
            }
        }

        // The cache timestamp is stored per school and teacher under the key
        // "schoolId-teacherId-sms". A default of "-1" marks a cache that was never filled, and a
        // stored value that is not numeric makes parseLong throw.
        String lastTime = CommonUtils.getString2(activity, loginTeacher
                .getiSchoolId() + "-" + loginTeacher.getiTeacherId() + "-sms", "-1");
        long modifyTime = Long.parseLong(lastTime);
        long currentTime = System.currentTimeMillis();

        if (roleEduUnits == null || roleEduUnits.isEmpty()) {
            // With no class units there is nothing to group, so the list is hidden and no fetch is
            // made at all.
            contentView.setVisibility(View.GONE);
            showDataToastState(10002);
        } else {
            // 本地缓存超过10分钟或从未刷新时重新拉取
            if (currentTime - modifyTime > 10 * 60 * 1000 || modifyTime == -1) {
                // Ten minutes is 600,000 ms. For example, if the last fetch was at 1,000,000 and
                // now is 1,700,000, the gap is 700,000, which is more than 600,000, so the list is
                // refetched.
                fetchFriendList();
            } else {
                setupAdapter();

                if (selectedFriends != null && !selectedFriends.isEmpty()) {
                    // The select-all box only reflects a nonempty preselection. isAllChecked also
                    // returns true when every group that has entries is flagged.
                    setSelectAllChecked(isAllChecked());
                }
                // The cache path makes no request, so loading is hidden here; on the fetch path it
                // is hidden in FriendListCallback.
                hideLoading();
            }
        }
    }

    /**
     * The ids are sent as strings, and the reply is handled asynchronously by FriendListCallback,
     * which rewrites the cache and rebuilds the list. The progress HUD is not shown here; callers
     * that want it must show it first.
     */
    private void fetchFriendList() {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userId", "" + loginTeacher.getiTeacherId());
        paramMap.put("schoolId", "" + loginTeacher.getiSchoolId());
        paramMap.put("roleId", "" + loginTeacher.getRoleId());

        retrofit.create(LbtServerApi.class).getFriendChatAndroidData(paramMap).enqueue(new FriendListCallback());
    }

    @Override
    public void initListener() {
        super.initListener();
        titleButton2.setOnClickListener(titleClickListener);
        searchButton.setOnClickListener(titleClickListener);
        expandableListView.setOnChildClickListener(childClickListener);
        selectAllLayout.setOnClickListener(titleClickListener);
    }

    /**
     * Builds one group per unit, in unit order, using the unit's getValue as the class code for
     * the cache query. When there are no units, it shows the empty state but leaves contentView's
     * visibility unchanged.
     */
    public void setupAdapter() {
        if (roleEduUnits != null && !roleEduUnits.isEmpty()) {
            friendGroups = new ArrayList<List<FriendChatBean>>();
            for (RoleEduUnitBean roleEduBean : roleEduUnits) {
                int enunitCode = roleEduBean.getValue();
                ArrayList<FriendChatBean> friendChats = friendDao
                        .getFriendsByClassId(loginTeacher.getiTeacherId(),
                                loginTeacher.getiSchoolId(), enunitCode);
                friendGroups.add(friendChats);
            }

            friendGroupAdapter = new FriendGroupAdapter(activity, roleEduUnits,
                    friendGroups, selectedFriends);
            expandableListView.setAdapter(friendGroupAdapter);
        } else {
            showDataToastState(10002);
        }
    }

    // 标题栏及全选点击监听
    private View.OnClickListener titleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.common_title_btn2:
                    // This is paired with progressHud.dismiss(), which FriendListCallback calls on both
                    // the response path and the failure path.
                    progressHud.show();
                    fetchFriendList();
                    break;
                case R.id.common_title_btnSearch:
                    // Until an adapter exists, pressing confirm does nothing and the screen stays
                    // open.
                    if (friendGroupAdapter != null) {
                        ArrayList<HashMap<FriendChatBean, Boolean>> list = friendGroupAdapter
                                .getChildCheckedMaps();
                        ArrayList<FriendChatBean> selectStudentList = new ArrayList<FriendChatBean>();
                        if (list != null && !list.isEmpty()) {
                            for (int i = 0; i < list.size(); i++) {
                                HashMap<FriendChatBean, Boolean> map = list.get(i);
                                if (map != null && !map.isEmpty()) {
                                    Set<FriendChatBean> selectStudents = map
                                            .keySet();
                                    for (FriendChatBean friendChats : selectStudents) {
                                        if (map.get(friendChats) != null
                                                && map.get(friendChats)) {
                                            // Only entries mapped to true are returned; null and
                                            // false are skipped. The order follows the group order
                                            // and then each HashMap's iteration order, and an
                                            // entry checked in more than one group's map is added
                                            // once per map.
                                            selectStudentList.add(friendChats);
                                        }
                                    }
                                }
                            }
                        }
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("selectStudentList",
                                selectStudentList);
                        intent.putExtras(bundle);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                    break;
                case R.id.sub_student_group_selector_ll:
                    // Flips the box in code and applies the new state to every entry through
                    // setAllChecked, so the box and the list stay in step.
                    if (selectAllCheckBox.isChecked()) {
                        selectAllCheckBox.setChecked(false);
                        setAllChecked(false);
                    } else {
                        selectAllCheckBox.setChecked(true);
                        setAllChecked(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private class FriendListCallback extends
            CommonCallBack<FriendChatAndroidData> {
        @Override
        public void onresponse(Call<FriendChatAndroidData> call, Response<FriendChatAndroidData> response) {
            // A null response or null body shows nothing, but the loading state and HUD are still
            // closed below.
            if (response != null && response.body() != null) {
                FriendChatAndroidData jsonResult = response.body();
                switch (jsonResult.getRtnCode()) {
                    case 10000:
                        // The timestamp is saved before the list is stored, so even an empty
                        // result counts as fresh for the next ten minutes.
                        CommonUtils.putString(activity, loginTeacher.getiSchoolId() + "-" + loginTeacher.getiTeacherId() + "-sms", System.currentTimeMillis() + "");
                        ArrayList<FriendChatBean> friendlist = (ArrayList<FriendChatBean>) jsonResult
                                .getRtnData();
                        if (friendDao
                                .isCached(loginTeacher.getiTeacherId(),
                                        loginTeacher.getiSchoolId())) {
                            // Any cached friends for this teacher and school are deleted first, so
                            // the insert replaces the cache rather than adding to it.
                            friendDao.deleteFriendsByUserId(
                                    loginTeacher.getiTeacherId(), 0, 0,
                                    loginTeacher.getiSchoolId());
                        }
                        friendDao.insertFriends(friendlist, loginTeacher.getiTeacherId());
                        if (selectedFriends != null) {
                            if (!selectedFriends.isEmpty()) {
                                // The list is emptied in place rather than set to null, so after a
                                // refresh the new adapter gets the same, now empty, preselection
                                // object.
                                selectedFriends.clear();
                            }
                        }
                        roleEduUnits = roleEduUnitDao.getUnits();

                        // This repeats the grouping in setupAdapter, and also makes the list
                        // visible again in case an earlier error code or the empty-units start had
                        // hidden it.
                        if (roleEduUnits != null && !roleEduUnits.isEmpty()) {
                            friendGroups = new ArrayList<List<FriendChatBean>>();
                            for (RoleEduUnitBean unitBean : roleEduUnits) {
                                int enunitCode = unitBean.getValue();
                                ArrayList<FriendChatBean> friendChats = friendDao
                                        .getFriendsByClassId(loginTeacher.getiTeacherId(),
                                                loginTeacher.getiSchoolId(), enunitCode);
                                friendGroups.add(friendChats);
                            }
                            friendGroupAdapter = new FriendGroupAdapter(activity,
                                    roleEduUnits, friendGroups, selectedFriends);
                            expandableListView.setAdapter(friendGroupAdapter);
                            contentView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 10001:
                        // Codes 10001 and 10003 give the same toast. Any code not listed leaves
                        // the view as it was.
                        contentView.setVisibility(View.GONE);
                        CommonUtils.showShortToast(activity, "刷新失败");
                        break;
                    case 10002:
                        contentView.setVisibility(View.GONE);
                        CommonUtils.showShortToast(activity, "好友列表为空");
                        break;
                    case 10003:
                        contentView.setVisibility(View.GONE);
                        CommonUtils.showShortToast(activity, "刷新失败");
                        break;
                    default:
                        break;
                }
            }
            // Runs for every response, whatever the code, so the loading state and HUD never stay
            // up after a reply arrives.
            hideLoading();
            progressHud.dismiss();
        }

        @Override
        public void onfailure(Call<FriendChatAndroidData> call, Throwable t) {
            // A network failure shows no message and leaves the list as it was.
            hideLoading();
            progressHud.dismiss();
        }
    }

    /**
     * 重试
     */
    @Override
    public void onRetry() {
        // Retrying reuses the refresh button path, so it shows the HUD and refetches.
        super.onRetry();
        titleButton2.performClick();
    }

    /**
     * Sets every entry in every nonempty group map, then sets the flag of each group whose map is
     * nonempty; empty groups keep their old flag. The flag loop calls list.get(i), so the list of
     * checked maps must be at least as long as the list of group flags.
     */
    public void setAllChecked(boolean isChecked) {
        if (friendGroupAdapter != null) {
            ArrayList<HashMap<FriendChatBean, Boolean>> list = friendGroupAdapter
                    .getChildCheckedMaps();
            for (int i = 0; i < list.size(); i++) {
                HashMap<FriendChatBean, Boolean> map = list.get(i);
                if (map != null && !map.isEmpty()) {
                    Set<FriendChatBean> students = map.keySet();
                    for (FriendChatBean friendChats : students) {
                        map.put(friendChats, isChecked);
                    }
                }
            }

            ArrayList<Boolean> groupBooleans = friendGroupAdapter
                    .getGroupCheckedStates();
            for (int i = 0; i < groupBooleans.size(); i++) {
                if (list.get(i) != null && !list.get(i).isEmpty()) {
                    groupBooleans.set(i, isChecked);
                }
            }

            friendGroupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks only the group flags, not the individual entries, and groups with an empty or null
     * map are skipped. For example, flags [true, false] where group 1's map is empty give true.
     * With no adapter it also returns true.
     */
    public boolean isAllChecked() {
        if (friendGroupAdapter != null) {
            ArrayList<HashMap<FriendChatBean, Boolean>> list = friendGroupAdapter
                    .getChildCheckedMaps();
            ArrayList<Boolean> groupBooleans = friendGroupAdapter
                    .getGroupCheckedStates();
            for (int i = 0; i < groupBooleans.size(); i++) {
                if (list.get(i) != null && !list.get(i).isEmpty()) {
                    if (!groupBooleans.get(i)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public void setSelectAllChecked(boolean isChecked) {
        this.selectAllCheckBox.setChecked(isChecked);
    }

    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
            FriendChatBean friendChats = (FriendChatBean) friendGroupAdapter
                    .getChild(groupPosition, childPosition);

            if (friendChats != null) {
                // Only entries whose LbtOrdStatus is 1 can be toggled; a null or any other status
                // ignores the tap.
                if (friendChats.getLbtOrdStatus() != null) {
                    if (friendChats.getLbtOrdStatus() == 1) {
                        CheckBox checkBox = (CheckBox) v
                                .findViewById(R.id.fm_club_friend_chat_contact_list_child_item_checked);
                        HashMap<FriendChatBean, Boolean> map = friendGroupAdapter
                                .getChildCheckedMap(groupPosition);
                        if (checkBox.isChecked()) {
                            // The row's own checkbox is flipped along with the map, so the tapped
                            // row updates at once before notifyDataSetChanged redraws the list.
                            checkBox.setChecked(false);
                            map.put(friendChats, false);
                        } else {
                            checkBox.setChecked(true);
                            map.put(friendChats, true);
                        }
                        friendGroupAdapter.setChildCheckedMap(groupPosition, map);
                        int k = 0;
                        for (Boolean bool : map.values()) {
                            if (bool) {
                                k++;
                            }
                        }
                        ArrayList<Boolean> groupBooleans = friendGroupAdapter
                                .getGroupCheckedStates();
                        // The group flag is true only when every entry in the map is true. For
                        // example, with 3 entries and 2 checked, k is 2, which is not 3, so the
                        // flag becomes false.
                        if (k == map.size()) {
                            groupBooleans.set(groupPosition, true);
                        } else {
                            groupBooleans.set(groupPosition, false);
                        }
                        friendGroupAdapter.setGroupCheckedStates(groupBooleans);
                        friendGroupAdapter.notifyDataSetChanged();
                    }
                }
            }
            // Returning false reports the click as unhandled to the ExpandableListView.
            return false;
        }
    };
}
