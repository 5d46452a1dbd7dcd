/*
 * Lists the class groups of the units stored for the logged-in teacher and opens a team chat when
 * an open group is tapped. initIntentData reads the units from UnitDao, joins their values into a
 * comma-separated id string and calls loadGroupInfo. IMGroupCallBack merges the server's group
 * records into fresh RoleEduUnitBean copies held in displayUnits, and ClassGroupAdapter renders
 * that list. For role ids 1 and 2, each row shows a toggle that sends open or closed state through
 * updateGroupSetting. GroupSettingCallBack reports that result with a toast. Other roles see an
 * arrow image instead of the toggle and a different footer.
 */
package com.telvorix.lbt.activity.sub.club;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import retrofit2.Response;

import com.netease.nim.uikit.api.NimUIKit;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.base.BaseListAdapter;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.IMGroupBean;
import com.telvorix.lbt.bean.IMGroupData;
import com.telvorix.lbt.bean.response.RoleEduUnitBean;
import com.telvorix.lbt.bean.response.club.ClassGroupData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.CircleImageView;
import com.telvorix.lbt.dao.UnitDao;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

public class ClassGroupListActivity extends BaseBussActivity {

	/**
	 * Units as read from UnitDao. These are the source for every displayUnits entry, and they are
	 * never shown directly.
	 */
	private List<RoleEduUnitBean> roleUnits;
	private UnitDao unitStore;
	private ListView listView;
	private RelativeLayout emptyView;

	private ClassGroupAdapter groupAdapter = null;
	/**
	 * Copies of roleUnits with chat data merged in. List positions map straight to entries here;
	 * the footer row lies past the end of this list.
	 */
	private List<RoleEduUnitBean> displayUnits = new ArrayList<RoleEduUnitBean>();

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.class_group_list);
		activity = this;
		setTitleBarEnabled(true);
		setDataToastEnabled(false);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		listView = (ListView) findViewById(R.id.pull_list);
		emptyView = (RelativeLayout) findViewById(R.id.rl_nobusiness_page);  
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		centerTitleView.setText("班级群");

		LinearLayout foot = (LinearLayout) View.inflate(this, R.layout.group_list_foot, null);
		LinearLayout foot1 = (LinearLayout) View.inflate(this, R.layout.group_list_foot_t, null);
		// Role ids 1 and 2 get the group_list_foot footer, and every other role gets
		// group_list_foot_t. The adapter uses the same split to decide whether the toggle is
		// shown.
		if (loginTeacher.getRoleId() == 1 || loginTeacher.getRoleId() == 2) {
			listView.addFooterView(foot);
		} else {
			listView.addFooterView(foot1);
		}
		unitStore = new UnitDao(activity);
		roleUnits = unitStore.getUnits();
		if (roleUnits != null && roleUnits.size() > 0) {
			// Builds the id list without a leading comma. For example, units with values 3, 7 and
			// 9 give "3,7,9".
			String ids = "";
			for (RoleEduUnitBean unit : roleUnits) {
				if (!"".equals(ids)) {
					ids = ids + "," + unit.getValue();
				} else {
					ids = ids + unit.getValue();
				}
			}
			loadGroupInfo(ids);
		} else {
			// With no stored units, no request is made and the empty page replaces the list.
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initListener() {
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the footer view has no entry in the list
				if (position >= displayUnits.size()) {
					return;
				}
				RoleEduUnitBean unit = displayUnits.get(position);
				Logger.error("qp  onItemClick " + unit.getOpen());
				// getOpen is concatenated to a string so that a null open value never equals "1".
				// Groups that found no server match therefore show the closed toast.
				if ("1".equals("" + unit.getOpen())) {
					NimUIKit.startTeamSession(activity, "" + unit.getOutId());
				} else {
					CommonUtils.showShortToast(activity, "该群已关闭");
				}
			}
		});
	}

	private void loadGroupInfo(String groupIds) {
		Map<String, Object> parmas = new HashMap<>();
		parmas.put("eduUnitIds", groupIds);
		retrofit.create(LbtServerApi.class).imSyncgroup(parmas).enqueue(new IMGroupCallBack());
	}

	private void updateGroupSetting(String eduUnitId, String chatStatus, String isNew) {
		Map<String, Object> parmas = new HashMap<>();
		parmas.put("eduUnitId", eduUnitId);
		parmas.put("status", chatStatus);
		parmas.put("isNew", isNew);
		retrofit.create(LbtServerApi.class).imSyncGroupManage(parmas).enqueue(new GroupSettingCallBack());
	}

	private class IMGroupCallBack extends CommonCallBack<IMGroupData> {

		@Override
		public void onresponse(Call<IMGroupData> call, Response<IMGroupData> response) {
			if (response != null && response.body() != null) {
				IMGroupData data = response.body();
				// On success, each stored unit is copied. The copy takes busId, outId, outMaster
				// and open from the group record whose busId equals the unit's value. A states
				// value other than "0" counts as open. A successful response with an empty group
				// list adds nothing, so the list stays empty.
				if (data != null && data.getRtnCode() == 10000) {
					List<IMGroupBean> tab = data.getRtnData();
					if (tab != null && tab.size() > 0) {
						for (RoleEduUnitBean group : roleUnits) {
							RoleEduUnitBean unit = new RoleEduUnitBean();
							unit.setValue(group.getValue());
							unit.setText(group.getText());
							for (IMGroupBean child : tab) {
								if (("" + child.getBusId()).equals("" + group.getValue())) {
									unit.setBusId(child.getBusId());
									unit.setOutId(child.getOutId());
									if (!"0".equals("" + child.getStates())) {
										unit.setOpen(1);
									} else {
										unit.setOpen(0);
									}
									unit.setOutMaster(child.getOutMaster());
								}
							}
							displayUnits.add(unit);
						}
					}
				} else {
					// Any non-success code still lists every unit by value and text, but without
					// busId, outId or open.
					for (RoleEduUnitBean group : roleUnits) {
						RoleEduUnitBean unit = new RoleEduUnitBean();
						unit.setValue(group.getValue());
						unit.setText(group.getText());
						displayUnits.add(unit);
					}
				}
				// A new adapter is built on every response, showing whatever displayUnits holds at
				// that moment.
				groupAdapter = new ClassGroupAdapter(activity, displayUnits, R.layout.item_class_group);
				listView.setAdapter(groupAdapter);
			}
		}

		@Override
		public void onfailure(Call<IMGroupData> call, Throwable arg1) {
			CommonUtils.showShortToast(activity, "获取服务器数据失败");
		}
	}

	public class ClassGroupAdapter extends BaseListAdapter<RoleEduUnitBean> {

		public ClassGroupAdapter(Context context, List<RoleEduUnitBean> data, int resource) {
			super(context, data, resource);
		}

		@Override
		public View getItemView(Context context, final List<RoleEduUnitBean> data, int resource, final int position,
				View convertView) {
			// Inflates a new row on every call and ignores convertView. Each row gets its own
			// toggle listener bound to that position's bean.
			View toggleGroup = LayoutInflater.from(context).inflate(resource, null);
			CircleImageView headView = ((CircleImageView) toggleGroup.findViewById(R.id.ietm_main_mine_head));
			TextView classNameView = ((TextView) toggleGroup.findViewById(R.id.class_name_img));
			TextView groupNameView = (TextView) toggleGroup.findViewById(R.id.class_group_name);
			ToggleButton toggleBtn = (ToggleButton) toggleGroup.findViewById(R.id.sub_config_switch);
			toggleBtn.setTag(position);
			ImageView rightImage = (ImageView) toggleGroup.findViewById(R.id.right_img);
			final RoleEduUnitBean bean = data.get(position);
			if (bean != null) {
				groupNameView.setText(bean.getText());
				// Cycles the five circle backgrounds by position. For example, position 6 uses
				// index 1, the orange one.
				headView.setBackgroundResource(avatarBackgrounds[position % avatarBackgrounds.length]);
				classNameView.setText(bean.getText());
				// A null open value becomes the string "null", which is not "0". Such a row
				// therefore shows the toggle as checked.
				if ("0".equals("" + bean.getOpen())) {
					toggleBtn.setChecked(false);
				} else {
					toggleBtn.setChecked(true);
				}
			}
			if (loginTeacher.getRoleId() == 1 || loginTeacher.getRoleId() == 2) {
				toggleBtn.setVisibility(View.VISIBLE);
				rightImage.setVisibility(View.GONE);
			} else {
				toggleBtn.setVisibility(View.GONE);
				rightImage.setVisibility(View.VISIBLE);
			}
			// The listener is attached after setChecked, so the initial binding does not trigger a
			// server update.
			toggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Without a busId the group has no server record. The bean is forced closed
					// and the list is redrawn, and no request is sent.
					if (StringUtils.isBlank(bean.getBusId())) {
						bean.setOpen(0);
						groupAdapter.notifyDataSetChanged();
						CommonUtils.showShortToast(activity, "操作失败，请稍后重试");
					} else {
						// The first status argument follows the new toggle state. isNew is "1"
						// only while open is still null, so it is "0" after the first successful
						// toggle sets open. The bean is updated right away without waiting for the
						// response.
						updateGroupSetting(bean.getValue() + "", isChecked ? "1" : "0",
								bean.getOpen() == null ? "1" : "0");
						bean.setOpen(isChecked ? 1 : 0);
					}
				}
			});
			return toggleGroup;
		}
	}

	private class GroupSettingCallBack extends CommonCallBack<ClassGroupData> {

		@Override
		public void onresponse(Call<ClassGroupData> call, Response<ClassGroupData> response) {
			// A response with no body shows no toast at all, while a failed call or a non-success
			// code shows "设置失败".
			if (response != null && response.body() != null) {
				ClassGroupData data = response.body();
				if (data != null) {
					if (data.getRtnCode() == 10000) {
						CommonUtils.showShortToast(activity, "设置成功");
					} else {
						CommonUtils.showShortToast(activity, "设置失败");
					}
				} else {
					CommonUtils.showShortToast(activity, "设置失败");
				}
			}
		}

		@Override
		public void onfailure(Call<ClassGroupData> call, Throwable t) {
			CommonUtils.showShortToast(activity, "设置失败");
		}
	}

	/**
	 * Avatar circle backgrounds, chosen in the adapter by position modulo the array length.
	 */
	private static final int[] avatarBackgrounds = { R.drawable.contact_bg_circle_holo_pink,
			R.drawable.contact_bg_circle_holo_orange, R.drawable.contact_bg_circle_holo_green,
			R.drawable.contact_bg_circle_holo_blue, R.drawable.contact_bg_circle_holo_purple };
}
