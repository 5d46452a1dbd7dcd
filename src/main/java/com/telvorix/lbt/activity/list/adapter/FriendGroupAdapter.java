/*
 * Backs an expandable list of classes (groups) and their students (children), with a checkbox on
 * each group and on each student whose order status is 1. On construction, initSelection builds
 * two parallel structures: one map per group from selectable student to checked flag, and one flag
 * per group that is true only when every mapped student is checked. A group click flips all mapped
 * students of that group and the group flag, redraws, and asks the hosting
 * StudentGroupSelectorActivity to refresh its select-all box; child rows read the maps each time
 * they are drawn. The getters return the live lists and maps held in the fields, not copies.
 */
package com.telvorix.lbt.activity.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.sub.lbt.StudentGroupSelectorActivity;
import com.telvorix.lbt.bean.response.RoleEduUnitBean;
import com.telvorix.lbt.bean.response.club.FriendChatBean;
import com.telvorix.lbt.component.CircleImageView;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendGroupAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<RoleEduUnitBean> groups;
	/**
	 * Indexed like groups: children.get(i) holds the students of groups.get(i).
	 */
	private List<List<FriendChatBean>> children;
	// 已选择的学生列表
	private ArrayList<FriendChatBean> selectedItems;
	
	// 保存学员列表选中的状态
	private ArrayList<HashMap<FriendChatBean, Boolean>> selectedChildren;
	// 保存班级元素选中的状态
	private ArrayList<Boolean> selectedGroups;
	
	public FriendGroupAdapter(Context context, List<RoleEduUnitBean> groups,
			List<List<FriendChatBean>> children, ArrayList<FriendChatBean> selectedItems) {
		this.context = context;
		this.groups = groups;
		this.children = children;
		this.selectedItems = selectedItems;
		// Must run after the three fields are set, since it reads children, groups and
		// selectedItems.
		initSelection();
	}
	
	/**初始化选择状态*/
	private void initSelection() {
		// Rebuilds both state structures from scratch, so any earlier selection held by this
		// adapter is discarded.
		selectedGroups = new ArrayList<Boolean>();
		selectedChildren = new ArrayList<HashMap<FriendChatBean, Boolean>>();
		// One slot per children entry, added in order so slot i matches group i; a null or empty
		// student list gets a null map rather than an empty one.
		for (int i = 0; i < children.size(); i++) {
			List<FriendChatBean> childBean = children.get(i);
			HashMap<FriendChatBean, Boolean> itemMap = null;
			if (childBean != null && !childBean.isEmpty()) {
				itemMap = new HashMap<FriendChatBean, Boolean>();
				for (int j = 0; j < childBean.size(); j++) {
					FriendChatBean item = childBean.get(j);
					// Only students whose order status is exactly 1 enter the map; null items, a
					// null status and any other value are left out, so those students can never be
					// checked.
					if (item == null || item.getLbtOrdStatus() == null || item.getLbtOrdStatus() != 1) 
						continue;
					if (selectedItems != null) {
						// Students already in selectedItems start checked; ArrayList.contains
						// compares them with FriendChatBean's equals.
						if (selectedItems.contains(item)) {
							itemMap.put(item, true);
						} else {
							itemMap.put(item, false);
						}
					} else {
						itemMap.put(item, false);
					}
				}
			}
			selectedChildren.add(i, itemMap);
		}

		// Reads selectedChildren by group index, so children must have at least as many entries as
		// groups.
		for (int i = 0; i < groups.size(); i++) {
			HashMap<FriendChatBean, Boolean> map = selectedChildren.get(i);
			if(map != null && !map.isEmpty()) {
				// 被选中的子项个数
				int count = 0;
				for (boolean b : map.values()) {
					if (b) {
						count++;
					}
				}
				// A group starts checked only when all its selectable students are, e.g. 3 mapped
				// with 2 true gives count 2 of 3, so false; a group with no selectable students
				// starts unchecked.
				if (count == map.size()) {
					selectedGroups.add(i, true);
				} else {
					selectedGroups.add(i, false);
				}
			} else {
				selectedGroups.add(i, false);
			}
		}
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child in a group uses the group position as its id; hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and the recycled convertView is ignored, so the
		// click listener below is attached to a new view each time.
		convertView = null;
		convertView = LayoutInflater.from(context).inflate(
				R.layout.fm_club_friend_chat_contact_list_group_item, null);
		ImageView posView = (ImageView) convertView.findViewById(R.id.fm_club_friend_chat_contact_list_group_item_pos);
		final TextView nameView = (TextView) convertView.findViewById(R.id.fm_club_friend_chat_contact_list_group_item_name);
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.fm_club_friend_chat_contact_list_group_item_checked);
		LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.fm_club_friend_chat_contact_list_group_item_ll);
		TextView allView = (TextView) convertView.findViewById(R.id.fm_club_friend_chat_contact_list_group_item_all);
		
		layout.setVisibility(View.VISIBLE);
		
		RoleEduUnitBean group = groups.get(groupPosition);
		
		// Read by index, so selectedGroups must have one entry per group, including after
		// setGroupCheckedStates.
		checkBox.setChecked(selectedGroups.get(groupPosition));
		
		nameView.setText(StringUtils.isBlank(group.getText()) ? "" : group.getText());
		if (isExpanded) {
			posView.setImageResource(com.telvorix.lbt.R.drawable.common_expand_expand);
		} else {
			posView.setImageResource(com.telvorix.lbt.R.drawable.common_expand_cos);
		}
		
		// The checkbox is not toggled here; its current state, drawn from selectedGroups, decides
		// the new state of the students and the group flag, and notifyDataSetChanged then redraws
		// it.
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获得每个row中的子元素的状态的map
				HashMap<FriendChatBean, Boolean> map = selectedChildren
						.get(groupPosition);
				
				if (map != null) {
					if (!map.isEmpty()) {
						// 设置该班级下所有孩子的状态
						List<FriendChatBean> list = children.get(groupPosition);
						// 辅助变量，只用来判断该班级下有没有（有无）选课的孩子
						int count = 0;
						// A checked group sets every mapped student false, an unchecked one sets
						// them true; students without a map entry are only counted.
						for (FriendChatBean child : list) {
							if (map.get(child) != null) {
								if (checkBox.isChecked()) {
									map.put(child, false);
								} else {
									map.put(child, true);
								}
							} else {
								count += 1;
							}
						}
						
						// count equals the list size only when no student in the list has a map
						// entry; then a toast is shown and the group flag stays as it was.
						if (count == list.size()) {
							CommonUtils.showShortToast(context, "该班级下没有订购的学生，不能选择");
						} else {
							if (checkBox.isChecked()) {
								selectedGroups.set(groupPosition, false);
							} else {
								selectedGroups.set(groupPosition, true);
							}
						}
						
						notifyDataSetChanged();
						
						// The cast requires the adapter to have been built with a
						// StudentGroupSelectorActivity as its context; any other context throws
						// ClassCastException here.
						StudentGroupSelectorActivity activity = (StudentGroupSelectorActivity) context;
						activity.setSelectAllChecked(activity.isAllChecked());
					} else {
						CommonUtils.showShortToast(context, "该班级下没有订购的学生，不能选择");
					}
				} else {
					CommonUtils.showShortToast(context, "该班级下没有学生，不能选择");
				}
			}
		});
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		convertView = null;
		convertView = LayoutInflater.from(context).inflate(
				R.layout.fm_club_friend_chat_contact_list_child_item, null);
		CircleImageView headView = (CircleImageView) convertView.findViewById(R.id.fm_club_friend_chat_contact_list_child_item_head);
		TextView nameView = (TextView) convertView.findViewById(R.id.fm_club_friend_chat_contact_list_child_item_name);
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.fm_club_friend_chat_contact_list_child_item_checked);
		TextView ordView = (TextView) convertView.findViewById(R.id.fm_club_friend_chat_contact_list_child_item_ord);
		
		FriendChatBean friend = (FriendChatBean) children.get(groupPosition).get(childPosition);
		// Only students with order status 1 show a checkbox, the others show the order label
		// instead, matching the filter used in initSelection.
		if (friend.getLbtOrdStatus() != null && friend.getLbtOrdStatus() == 1) {
			HashMap<FriendChatBean, Boolean> map = selectedChildren.get(groupPosition);
			checkBox.setVisibility(View.VISIBLE);
			ordView.setVisibility(View.GONE);
			// A student missing from the map is shown unchecked instead of unboxing a null.
			if (map.get(friend) != null) {
				checkBox.setChecked(map.get(friend));
			} else {
				checkBox.setChecked(false);
			}
		} else {
			checkBox.setVisibility(View.GONE);
			ordView.setVisibility(View.VISIBLE);
		}
		
		ImageLoader.loadImage(
				context, 
				headView, 
				friend.getFriendIcon(), 
				R.drawable.user_head_img_default, 
				R.drawable.user_head_img_default);
		nameView.setText(StringUtils.isBlank(friend.getFriendName()) ? "" : friend.getFriendName());
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 获得某个父项下各子项的状态
	 */
	public HashMap<FriendChatBean, Boolean> getChildCheckedMap(int groupPosition) {
		// Returns the live map, so the caller's changes alter this adapter's state directly.
		return selectedChildren.get(groupPosition);
	}

	/**
	 * 设置某个父项下各子项的状态
	 */
	public void setChildCheckedMap(int groupPosition,
			HashMap<FriendChatBean, Boolean> map) {
		// Replaces one group's map without recomputing selectedGroups, so the caller must keep the
		// group flag in step.
		selectedChildren.set(groupPosition, map);
	}
	
	/**
	 * 获得所有父项的选中状态
	 */
	public ArrayList<Boolean> getGroupCheckedStates() {
		return selectedGroups;
	}
	
	/**
	 * 设置所有父项的选中状态
	 */
	public void setGroupCheckedStates(ArrayList<Boolean> selectGroup) {
		// Stores the caller's list itself, so later edits the caller makes to it change what the
		// group checkboxes show.
		this.selectedGroups = selectGroup;
	}
	
	/**
	 * 获得所有父项中子项的记录集
	 */
	public ArrayList<HashMap<FriendChatBean, Boolean>> getChildCheckedMaps() {
		return selectedChildren;
	}
}
