/*
 * Shows departments as groups and their teachers as children with check boxes, and keeps the
 * selection state in two parallel lists indexed by group position. The constructor builds a map
 * for each group. The map holds an entry only for teachers whose order status is 1, and each entry
 * starts as true when the passed selected list contains that teacher. A group is marked checked
 * only when every entry in its map is true. Clicking a group row flips all entries in that group
 * at once, refreshes the list and asks the hosting TeacherGroupSelectorActivity to recompute its
 * select-all box, so the context must be that activity.
 */
package com.telvorix.lbt.activity.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.sub.lbt.TeacherGroupSelectorActivity;
import com.telvorix.lbt.bean.response.DeptBean;
import com.telvorix.lbt.bean.response.club.FriendChatBean;
import com.telvorix.lbt.component.CircleImageView;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 二级菜单列表适配器<br>
 * 
 */
public class ExpandableFriendAdapter extends BaseExpandableListAdapter{

	private Context context;
	private List<DeptBean> groups;//一级组
	private List<List<FriendChatBean>> children;//二级列表
	/**
	 * One flag per group position, added in the same order as groups; a group is true only when
	 * all of its selectable teachers are checked.
	 */
	private ArrayList<Boolean> groupChecked;//组是否被选择
	/**
	 * One entry per children position. It is null when the child list is null or empty; otherwise
	 * it is a map whose keys are only the selectable teachers, so a missing key means the teacher
	 * cannot be chosen. Lookups rely on FriendChatBean equality.
	 */
	private ArrayList<HashMap<FriendChatBean, Boolean>> childCheckMaps;//子组件是否被选择
	private ArrayList<FriendChatBean> selectedFriends;//已选择的老师列表
	
	public ExpandableFriendAdapter(Context context, List<DeptBean> groups, List<List<FriendChatBean>> children, ArrayList<FriendChatBean> selectedFriends){
		this.context = context;
		this.groups = groups;
		this.children = children;
		this.selectedFriends = selectedFriends;
		initCheckStates();
	}

	/**
	 * 初始化数据
	 */
	private void initCheckStates(){
		groupChecked = new ArrayList<Boolean>();
		childCheckMaps = new ArrayList<HashMap<FriendChatBean, Boolean>>();
		// Maps are built for each children entry, but the flag loop below reads them by group
		// index, so children needs at least as many entries as groups or get(x) throws.
		for(int x = 0; x < children.size(); x++){
			List<FriendChatBean> chatBeans = children.get(x);
			HashMap<FriendChatBean, Boolean> map = null;
			if(chatBeans != null && !chatBeans.isEmpty()){
				map = new HashMap<FriendChatBean, Boolean>();
				for(int y = 0; y < chatBeans.size(); y++){//遍历所有的子类
					FriendChatBean friendChatBean = chatBeans.get(y);
					// Teachers with a null or non-1 order status get no key at all, which
					// getChildView and the click handler treat as not selectable.
					if(friendChatBean != null && friendChatBean.getLbtOrdStatus() != null
							&& friendChatBean.getLbtOrdStatus().intValue() == 1){
						if(selectedFriends != null){
							// contains uses equals, so a selected teacher matches by equality
							// rather than by being the same instance.
							if(selectedFriends.contains(friendChatBean)){
								map.put(friendChatBean, true);
							}
							else{
								map.put(friendChatBean, false);
							}
						}
						else{
							map.put(friendChatBean, false);
						}
					}
				}
			}
			childCheckMaps.add(x, map);
		}
		//判断全选
		for(int x = 0; x < groups.size(); x++){
			HashMap<FriendChatBean, Boolean> map = childCheckMaps.get(x);
			// Example: three selectable teachers with two preselected give flag 2, not 3, so the
			// group starts unchecked; a group with no selectable teacher is also unchecked.
			int flag = 0;
			if(map != null && !map.isEmpty()){
				Collection<Boolean> bools = map.values();
				for(Boolean mapCheckBool : bools){
					if(mapCheckBool){//选中
						flag++;
					}
				}
				if(flag == map.size()){//说明子类的HashMap是全部被选中的
					groupChecked.add(x, true);
				}
				else{//说明当前的组内还有未被选中
					groupChecked.add(x, false);
				}
			}
			else{
				groupChecked.add(x, false);
			}
		}
	}
	
	/**
	 * 获取父列表的总数
	 */
	@Override
	public int getGroupCount() {
		return groups.size();
	}

	/**
	 * 获取某父列表的子列表总数
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	/**
	 * 获取一级标签的类
	 * @param	groupPosition		位列
	 *可以调用GetGroup(groupPosition).xxx来获取内容
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	/**
	 * 获取二级标签类
	 * @param	groupPosition		父列表
	 * @param	childPosition		子列表
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	/**
	 * 获取父列表的ID
	 * @param	groupPosition		父列表
	 * return					id
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * 获取子列表Id
	 * @param	groupPosition		父列表
	 * @param	childPosition		子列表
	 * return					id
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition;
	}

	/**
	 * ID是否稳定
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * 设置父布局的ui
	 * @param	groupPosition		位列
	 * @param	isExpanded			该组是被扩张
	 * @param	convertView			重用已有的视图(View)对象
	 * @param 	parent				返回的视图(View)对象始终依附于的视图组
	 * return						返回一个视图对象
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so the check box state
		// comes only from groupChecked and nothing is kept in the view.
		View view = LayoutInflater.from(context).inflate(R.layout.fm_club_friend_chat_contact_list_group_item, null);
		ImageView pos = view.findViewById(R.id.fm_club_friend_chat_contact_list_group_item_pos);
		TextView text = view.findViewById(R.id.fm_club_friend_chat_contact_list_group_item_name);
		CheckBox checkBox = view.findViewById(R.id.fm_club_friend_chat_contact_list_group_item_checked);
		LinearLayout linearLayout = view.findViewById(R.id.fm_club_friend_chat_contact_list_group_item_ll);
		view.setTag("group");
		TextView allText = view.findViewById(R.id.fm_club_friend_chat_contact_list_group_item_all);
		linearLayout.setVisibility(View.VISIBLE);
		DeptBean deptBean = groups.get(groupPosition);
		checkBox.setChecked(groupChecked.get(groupPosition));
		String name = deptBean.getDeptname();
		text.setText(StringUtils.isBlank(name) ? "" : name);
		if (isExpanded) {
			pos.setImageResource(R.drawable.common_expand_expand);
		} 
		else {
			pos.setImageResource(R.drawable.common_expand_cos);
		}
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The group's map is read at click time, so a map put in place through
				// setChildCheckState is the one toggled here.
				HashMap<FriendChatBean, Boolean> map = childCheckMaps.get(groupPosition);
				if(map != null){
					if(!map.isEmpty()){
						List<FriendChatBean> list = children.get(groupPosition);
						int count = 0;
						for(FriendChatBean chatBean : list){
							if(map.get(chatBean) != null){//该老师可选择
								// The check box still shows the old group flag, so a checked box
								// clears every selectable teacher and an unchecked one selects
								// them all; teachers without a key are only counted.
								if(checkBox.isChecked()){//当前是选中的状态
									map.put(chatBean, false);
								}
								else{
									map.put(chatBean, true);
								}
							}
							else{
								count++;
							}
						}
						// count equals the list size only when no teacher in the list has a key in
						// the map; in that case the group flag is left as it was.
						if(count == list.size()){//子类都没有订购
							CommonUtils.showShortToast(context, "该部门下没有订购的老师，不能选择");
						}
						else{
							if(checkBox.isChecked()){
								groupChecked.set(groupPosition, false);
							}
							else{
								groupChecked.set(groupPosition, true);
							}
						}
						// Redraws groups and children from the updated flags and maps before the
						// activity reads the new state.
						notifyDataSetChanged();
						//判断全选按钮是否被选中
						TeacherGroupSelectorActivity groupSelectorActivity = (TeacherGroupSelectorActivity) context;
						boolean isAllChecked = groupSelectorActivity.isAllChecked();
						groupSelectorActivity.setSelectAllChecked(isAllChecked);
					}
					else{
						CommonUtils.showShortToast(context, "该部门下没有订购的老师，不能选择");
					}
				}
				else{
					CommonUtils.showShortToast(context, "该部门下没有老师，不能选择");
				}
			}
		});
		return view;
	}

	/**
	 * 设置子布局的ui
	 * @param	groupPosition		父列表的位列
	 * @param	childPosition		子列表的位列
	 * @param	isLastChild			是否为最后一项
	 * @param	convertView			是否重复使用已有的view对象
	 * @param	parent				返回的视图对象始终依附于的视图组
	 * return						返回一个视图
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View childView = LayoutInflater.from(context).inflate(R.layout.fm_club_friend_chat_contact_list_child_item, null);
		CircleImageView imageView = childView.findViewById(R.id.fm_club_friend_chat_contact_list_child_item_head);
		TextView text = childView.findViewById(R.id.fm_club_friend_chat_contact_list_child_item_name);
		CheckBox checkBox = childView.findViewById(R.id.fm_club_friend_chat_contact_list_child_item_checked);
		TextView ordText = childView.findViewById(R.id.fm_club_friend_chat_contact_list_child_item_ord);
		FriendChatBean chatBean = children.get(groupPosition).get(childPosition);
		if(chatBean.getLbtOrdStatus() != null 
				&& chatBean.getLbtOrdStatus().intValue() == 1){
			HashMap<FriendChatBean, Boolean> map = childCheckMaps.get(groupPosition);
			checkBox.setVisibility(View.VISIBLE);
			ordText.setVisibility(View.GONE);
			// The else branch keeps a missing key from unboxing null into setChecked.
			if(map.get(chatBean) != null){
				checkBox.setChecked(map.get(chatBean));
			}
			else{
				checkBox.setChecked(false);
			}
		}
		else{//未订购该老师
			checkBox.setVisibility(View.GONE);
			ordText.setVisibility(View.VISIBLE);
		}
		ImageLoader.loadImage(context, imageView, chatBean.getFriendIcon(), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
		text.setText(StringUtils.isBlank(chatBean.getFriendName()) ? "" : chatBean.getFriendName());
		return childView;
	}

	/**
	 * 该位列是否可选中作为孩子的选择项
	 * @param	groupPosition		父列表的位列
	 * @param	childPosition		子列表的位列
	 * return						返回boolean值(true/false)
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Returns the live map, not a copy; editing it changes what the next redraw shows, and none of
	 * these accessors recalculates groupChecked.
	 */
	public HashMap<FriendChatBean, Boolean> getChildCheckState(int groupPosition) {
		return childCheckMaps.get(groupPosition);
	}
	
	public void setChildCheckState(int groupPosition, HashMap<FriendChatBean, Boolean> map) {
		childCheckMaps.set(groupPosition, map);
	}
	
	public ArrayList<Boolean> getGroupCheckStates() {
		return groupChecked;
	}

	public void setGroupCheckStates(ArrayList<Boolean> isCheckedPairs) {
		this.groupChecked = isCheckedPairs;
	}

	public ArrayList<HashMap<FriendChatBean, Boolean>> getChildCheckStates() {
		return childCheckMaps;
	}
	
}
