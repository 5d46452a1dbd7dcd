/*
 * Lets a teacher pick other teachers from a list grouped by department, then returns the picks to
 * the calling screen. On start it reads the department list and a sync time stored per school and
 * teacher. If the last sync is older than ten minutes or missing, it requests the friend list from
 * the server; otherwise it builds the list from the local friend store. A server reply replaces
 * the cached friends and rebuilds the adapter the same way. Item, group and select-all states live
 * in the adapter's check maps, which the click listeners, setAllChecked and isAllChecked read and
 * rewrite before notifying the adapter.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.adapter.ExpandableFriendAdapter;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.response.DeptBean;
import com.telvorix.lbt.bean.response.club.FriendChatAndroidData;
import com.telvorix.lbt.bean.response.club.FriendChatBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.dao.DeptDao;
import com.telvorix.lbt.dao.FriendDao;
import com.telvorix.lbt.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import retrofit2.Call;

public class TeacherGroupSelectorActivity extends BaseBussActivity {
	private ExpandableListView friendListView;
	private ExpandableFriendAdapter friendAdapter;
	private LinearLayout selectorView, selectorToggleView;
	private CheckBox selectAllBox;
	private FriendDao friendDao;
	private DeptDao deptDao;
	private ArrayList<DeptBean> deptList;
	/**
	 * Child rows per department, built in the same order as deptList so that group index i in the
	 * adapter is department i.
	 */
	private ArrayList<List<FriendChatBean>> childFriendLists;
	/**
	 * 上一个界面已经选中的老师
	 */
	private ArrayList<FriendChatBean> selectedFriends;
	/**
	 * Shown only by the refresh button; the fetch callback dismisses it on every outcome.
	 */
	private KProgressHUD progressHud;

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
		friendListView = (ExpandableListView) findViewById(R.id.sub_student_group_selector_list);
		selectorView = (LinearLayout) findViewById(R.id.sub_student_group_selector_view);
		selectorToggleView = (LinearLayout) findViewById(R.id.sub_student_group_selector_ll);
		selectAllBox = (CheckBox) findViewById(R.id.sub_student_group_selector_checked);
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		centerTitleView.setText("选择老师");
		titleView.setText("返回");
		friendDao = new FriendDao(activity);
		deptDao = new DeptDao(activity);
		titleButton2.setVisibility(View.VISIBLE);
		titleButton2.setBackgroundResource(R.drawable.common_title_refresh);
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setBackgroundResource(R.drawable.common_title_duihao);

		progressHud = CommonUtils.createProgressHud(activity, "请稍候...");

		deptList = deptDao.queryAllDepts();
		// Preselected teachers arrive as a serializable list under "selectList"; without it
		// selectedFriends stays null and the adapter receives null.
		if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getSerializable("selectList") != null) {
			selectedFriends = (ArrayList<FriendChatBean>) getIntent().getExtras().getSerializable("selectList");
		}
		// 加载本地
		long lastSyncDate;
		long currentSyncDate;
		// The preference key joins school id and teacher id, so each login keeps its own sync
		// time; "-1" is the default when nothing is stored.
		String timeStr = CommonUtils.getString2(activity, loginTeacher.getiSchoolId() + "-" + loginTeacher.getiTeacherId() + "-sms", "-1");
		lastSyncDate = Long.parseLong(timeStr);
		currentSyncDate = System.currentTimeMillis();
		if (deptList != null && !deptList.isEmpty()) {
			// The select-all row is shown only when there are two or more departments.
			if (deptList.size() > 1) {
				selectorView.setVisibility(View.VISIBLE);
			} else {
				selectorView.setVisibility(View.GONE);
			}
			// 缓存
			if (currentSyncDate - lastSyncDate > (10 * 60 * 1000) || lastSyncDate == -1) {// 10分钟刷新一次
				fetchFriendList();
			} else {
				loadAdapter();
				// The select-all box is synced only when preselected teachers exist, so with none
				// it keeps the layout's state.
				if (selectedFriends != null && !selectedFriends.isEmpty()) {
					setSelectAllChecked(isAllChecked());
				}
				hideLoading();
			}
		} else {
			// With no departments there is nothing to group friends under, so neither the server
			// nor the local store is queried.
			selectorView.setVisibility(View.GONE);
			showDataToastState(10002);
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		titleButton2.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);
		friendListView.setOnChildClickListener(childClickListener);
		selectorToggleView.setOnClickListener(clickListener);
	}

	/**
	 * 选择老师点击监听
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.common_title_btn2:// 刷新
				// Only this refresh path shows the progress HUD; the first automatic fetch in
				// initIntentData does not.
				progressHud.show();
				fetchFriendList();
				break;
			case R.id.common_title_btnSearch:// 确认
				// 不用通知界面刷新
				if (friendAdapter != null) {
					// 获取选中的
					ArrayList<HashMap<FriendChatBean, Boolean>> list = friendAdapter.getChildCheckStates();
					ArrayList<FriendChatBean> selecteTeachers = new ArrayList<FriendChatBean>();
					if (list != null && !list.isEmpty()) {
						for (int i = 0; i < list.size(); i++) {
							HashMap<FriendChatBean, Boolean> map = list.get(i);
							if (map != null && !map.isEmpty()) {
								Iterator<FriendChatBean> it = map.keySet().iterator();
								while (it.hasNext()) {
									FriendChatBean item = it.next();
									// A teacher is returned only when its map value is true; a
									// null or false value leaves it out.
									if (map.get(item) != null && map.get(item)) {
										selecteTeachers.add(item);
									}
								}
							}
						}
					}
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// When nothing is selected the bundle is empty, so the caller finds no
					// "selectTeacherList" extra rather than an empty list.
					if (!selecteTeachers.isEmpty()) {
						bundle.putSerializable("selectTeacherList", selecteTeachers);
					}
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			case R.id.sub_student_group_selector_ll:// 全选
				// The row toggles the box itself and then applies the new state to every item.
				if (selectAllBox.isChecked()) {
					selectAllBox.setChecked(false);
					setAllChecked(false);
				} else {
					selectAllBox.setChecked(true);
					setAllChecked(true);
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 点击子项时切换选中状态，并同步该分组的全选状态
	 */
	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			FriendChatBean item = (FriendChatBean) friendAdapter.getChild(groupPosition, childPosition);
			// Only items whose lbtOrdStatus is 1 can be toggled; a click on any other row changes
			// nothing.
			if (item != null && item.getLbtOrdStatus() != null && item.getLbtOrdStatus() == 1) {
				CheckBox itemChecked = (CheckBox) v.findViewById(R.id.fm_club_friend_chat_contact_list_child_item_checked);
				HashMap<FriendChatBean, Boolean> map;
				map = friendAdapter.getChildCheckState(groupPosition);
				// The row's checkbox is read as the current state, then flipped, and the same
				// value is written into the group's check map.
				if (itemChecked.isChecked()) {
					itemChecked.setChecked(false);
					map.put(item, false);
				} else {
					itemChecked.setChecked(true);
					map.put(item, true);
				}
				friendAdapter.setChildCheckState(groupPosition, map);// 修改adapter值
				int selectMember = 0;
				Collection<Boolean> booleans = map.values();
				for (Boolean b : booleans) {
					if (b) {
						selectMember++;
					}
				}
				ArrayList<Boolean> gs = friendAdapter.getGroupCheckStates();
				// The group flag is true only when every entry in the group's map is true; for
				// example, 2 of 3 checked gives 2 != 3, so the group flag is cleared.
				if (selectMember == map.size()) {
					gs.set(groupPosition, true);
				} else {
					gs.set(groupPosition, false);
				}
				friendAdapter.setGroupCheckStates(gs);
				friendAdapter.notifyDataSetChanged();
			}
			// Returning false reports the click as not handled.
			return false;
		}
	};

	/**
	 * 加载数据。
	 */
	public void loadAdapter() {
		// 读取本地数据
		deptList = deptDao.queryAllDepts();
		if (deptList != null && !deptList.isEmpty()) {
			childFriendLists = new ArrayList<List<FriendChatBean>>();
			for (DeptBean deptBean : deptList) {
				int deptId = deptBean.getDeptid();
				// Friends are looked up per department with the logged-in teacher's id and school
				// id.
				ArrayList<FriendChatBean> friends = friendDao.getFriendsByUserId(loginTeacher.getiTeacherId(), loginTeacher.getiSchoolId(), deptId);
				childFriendLists.add(friends);
			}
			// The preselected teachers are handed to the adapter along with the groups.
			friendAdapter = new ExpandableFriendAdapter(activity, deptList, childFriendLists, selectedFriends);
			friendListView.setAdapter(friendAdapter);
			hideLoading();
		} else {
			showDataToastState(10002);
		}
	}

	private void fetchFriendList() {
		Map<String, Object> params = new HashMap<>();
		// Ids are sent as strings built by concatenating with an empty string.
		params.put("userId", "" + loginTeacher.getiTeacherId());
		params.put("schoolId", "" + loginTeacher.getiSchoolId());
        params.put("roleId", "" + loginTeacher.getRoleId());
		retrofit.create(LbtServerApi.class).getFriendChatAndroidData(params).enqueue(new FriendListCallBack());
	}

	private class FriendListCallBack extends CommonCallBack<FriendChatAndroidData> {

		@Override
		public void onresponse(Call<FriendChatAndroidData> call, Response<FriendChatAndroidData> response) {
			if (response != null && response.body() != null) {
				FriendChatAndroidData resp = response.body();
				switch (resp.getRtnCode()) {
				case 10000:
					// 更新刷新时间
					CommonUtils.putString(activity, loginTeacher.getiSchoolId() + "-" + loginTeacher.getiTeacherId() + "-sms", "" + System.currentTimeMillis());
					List<FriendChatBean> list = resp.getRtnData();
					// The cast requires the parsed data to be an ArrayList.
					ArrayList<FriendChatBean> friends = (ArrayList<FriendChatBean>) list;
					// 缓存好友
					if (friendDao.isCached(loginTeacher.getiTeacherId(), loginTeacher.getiSchoolId())) {
						friendDao.deleteFriendsByUserId(loginTeacher.getiTeacherId(), 0, 0, loginTeacher.getiSchoolId());
					}
					friendDao.insertFriends(friends, loginTeacher.getiTeacherId());
					if (selectedFriends != null && !selectedFriends.isEmpty()) {
						// After a server reload, the selections passed in from the previous screen
						// are dropped before the adapter is rebuilt.
						selectedFriends.clear();
					}
					deptList = deptDao.queryAllDepts();
					if (deptList != null && !deptList.isEmpty()) {
						childFriendLists = new ArrayList<List<FriendChatBean>>();
						for (DeptBean deptBean : deptList) {
							int deptId = deptBean.getDeptid();
							ArrayList<FriendChatBean> list2 = friendDao.getFriendsByUserId(loginTeacher.getiTeacherId(), loginTeacher.getiSchoolId(), deptId);
							childFriendLists.add(list2);
						}
						friendAdapter = new ExpandableFriendAdapter(activity, deptList, childFriendLists, selectedFriends);
						friendListView.setAdapter(friendAdapter);
						selectorView.setVisibility(deptList.size() > 1 ? View.VISIBLE : View.GONE);
						if (selectedFriends != null && !selectedFriends.isEmpty()) {
							setSelectAllChecked(isAllChecked());
						}
					}
					break;
				case 10001:
					selectorView.setVisibility(View.GONE);
					CommonUtils.showShortToast(activity, "刷新失败");
					break;
				case 10002:
					selectorView.setVisibility(View.GONE);
					CommonUtils.showShortToast(activity, "好友列表为空");
					break;
				case 10003:
					selectorView.setVisibility(View.GONE);
					CommonUtils.showShortToast(activity, "刷新失败");
					break;
				default:
					break;
				}
			}
			// Both the loading view and the HUD are cleared on every response, including a null
			// body or an unhandled code.
			hideLoading();
			progressHud.dismiss();
		}

		@Override
		public void onfailure(Call<FriendChatAndroidData> call, Throwable arg1) {
			// A network failure only clears the loading indicators; the current list is left
			// unchanged.
			hideLoading();
			progressHud.dismiss();
		}
	}

	@Override
	public void onRetry() {
		super.onRetry();
		// Retrying goes through the refresh button, so it shows the HUD and refetches just like a
		// manual refresh.
		titleButton2.performClick();
	}

	/**
	 * 选择全部
	 */
	public void setAllChecked(boolean isChecked) {
		if (friendAdapter != null) {
			// Every child map value is set, whatever the item's lbtOrdStatus.
			ArrayList<HashMap<FriendChatBean, Boolean>> list = friendAdapter.getChildCheckStates();
			for (int i = 0; i < list.size(); i++) {
				HashMap<FriendChatBean, Boolean> map = list.get(i);
				if (map != null && !map.isEmpty()) {
					Iterator<FriendChatBean> it = map.keySet().iterator();
					while (it.hasNext()) {
						FriendChatBean item = it.next();
						map.put(item, isChecked);
					}
				}
			}

			ArrayList<Boolean> gs = friendAdapter.getGroupCheckStates();

			// Group flags are set only for groups whose check map is non-empty, so empty
			// departments keep their flag; flag j is matched with child map j.
			for (int j = 0; j < gs.size(); j++) {
				if (list.get(j) != null && !list.get(j).isEmpty()) {
					gs.set(j, isChecked);
				}
			}
			friendAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取是否全部选中
	 */
	public boolean isAllChecked() {
		// Returns false at the first non-empty group whose flag is false; groups with a null or
		// empty map are skipped, and a missing adapter yields true. Example: flags [true, false]
		// over two non-empty groups give false.
		boolean isAllChecked = false;
		if (friendAdapter != null) {
			ArrayList<HashMap<FriendChatBean, Boolean>> list = friendAdapter.getChildCheckStates();
			ArrayList<Boolean> gs = friendAdapter.getGroupCheckStates();
			for (int i = 0; i < gs.size(); i++) {
				if (list.get(i) != null && !list.get(i).isEmpty()) {
					if (!gs.get(i)) {
						return isAllChecked;
					}
				}
			}
		}
		return true;
	}

	/**
	 * 是否选择全部
	 */
	public void setSelectAllChecked(boolean isAllChecked) {
		// Changes only the box; item and group states are left as they are.
		selectAllBox.setChecked(isAllChecked);
	}
}
