/*
 * Shows the classes from the local unit table as groups of an expandable list, each holding the
 * friends stored locally for that class, and opens a friend's detail screen when one is tapped.
 * onCreateView runs initView, initData and initListeners in that order, and initData builds the
 * groups synchronously through loadContacts. The same layout pass also records the app's version
 * code in preferences under "old_ver3". When the view is destroyed the adapter is dropped and the
 * loaded flag cleared, and on detach the fragment's child manager field is cleared by reflection.
 */
package com.telvorix.lbt.activity.fragment.club;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.adapter.RoleContactAdapter;
import com.telvorix.lbt.activity.sub.club.ClassGroupListActivity;
import com.telvorix.lbt.activity.sub.club.FriendSampleInfoActivity;
import com.telvorix.lbt.dao.FriendDao;
import com.telvorix.lbt.dao.UnitDao;
import com.telvorix.lbt.bean.response.LoginTeacher;
import com.telvorix.lbt.bean.response.RoleEduUnitBean;
import com.telvorix.lbt.bean.response.club.FriendChatBean;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.MiscUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 家长列表界面
 */
public class FriendChatParentContactFragment extends BaseFragment {
	
	private ExpandableListView contactList;
	private FriendDao friendChatDao;
	/**
	 * deptList and friendsByDept are filled in the same order, so index i in both refers to the
	 * same class; the click listener relies on this.
	 */
	private ArrayList<RoleEduUnitBean> deptList;
	private ArrayList<List<FriendChatBean>> friendsByDept;
	private RoleContactAdapter adapter;
	private LoginTeacher teacher;
	private int userType;
	private UnitDao roleEduUnitDao;
	/**
	 * Changed only through setLoaded and reset when the view is destroyed.
	 */
	private boolean loaded;
	private RelativeLayout classGroupLayout;

	public FriendChatParentContactFragment() {
		super();
	}

	public FriendChatParentContactFragment(Context context,
			Integer layoutResId, LoginTeacher teacher, int userType) {
		super(context, layoutResId);
		// The DAOs are created only here, so a fragment built through the no-arg constructor has
		// none.
		friendChatDao = new FriendDao(context);
		roleEduUnitDao = new UnitDao(context);
		this.teacher = teacher;
		this.userType = userType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			View view = null;
			// A view is built only for a layout id other than -1, and otherwise null is returned
			// with no init step run; initView must come first because loadContacts fills
			// contactList, and the listeners are attached last.
			if (layoutResId != -1) {
				view = inflater.inflate(layoutResId, container, false);
				initView(view);
				initData();
				initListeners();
			}
			return view;
	}

	@Override
	protected void initView(View v) {
		super.initView(v);
		bindViews(v);
		contactList = (ExpandableListView) v.findViewById(R.id.fm_friend_contact_list);
		classGroupLayout=(RelativeLayout) v.findViewById(R.id.rl_class_group);
		// The class group row starts hidden, though initListeners still attaches its click
		// handler.
		classGroupLayout.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		super.initData();
		
		loadContacts();

	}

	@Override
	protected void initListeners() {
		super.initListeners();
		contactList.setOnChildClickListener(childClickListener);
		classGroupLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(context, ClassGroupListActivity.class);
				startActivity(intent);
				
			}
		});
		//判断是否首次进入及是否更新了版本
		classGroupLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// On the first run (old_ver3 is 0) this sets app_popuwindow_first3 to 1 if it is
				// still 0 and stores the current version code; afterwards it writes only when the
				// version code has risen, so repeated layout passes write nothing. Example: stored
				// 12 with current 13 stores 13, and the next pass sees 13 and does nothing.
				int old_ver=CommonUtils.getInt(context, "old_ver3", 0);
				int first=CommonUtils.getInt(context, "app_popuwindow_first3", 0);
				int new_ver=MiscUtils.getVersionCode(context);
				if(old_ver==0){//用户从未进入过
					if(first==0){
						CommonUtils.putInt(context, "app_popuwindow_first3", 1);
					}
					CommonUtils.putInt(context, "old_ver3", new_ver);
				}else{//用户进入过
					if(new_ver>old_ver){//更新版本后重新进入
						CommonUtils.putInt(context, "old_ver3", new_ver);
					}
				}
			 }
		 });
		
	}

	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

			// Group and child positions index the lists given to the adapter, so
			// deptList.get(groupPosition) is the class of the tapped friend.
			FriendChatBean friend = (FriendChatBean) adapter.getChild(groupPosition, childPosition);
			
			int friendId = friend.getFriendId();
				
			Intent detailIntent = new Intent(context,FriendSampleInfoActivity.class);
				
			detailIntent.putExtra("friendId", friendId);
			// This list sends userType 2, where the teacher contact list sends 1.
			detailIntent.putExtra("userType", 2);
			detailIntent.putExtra("className", deptList.get(groupPosition).getText());
			startActivity(detailIntent);
			((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);;
			// Returning false reports the click as not handled.
			return false;
		}
	};
	
	/**
	 * 初始化数据
	 */
	public void loadContacts() {
		// One friend query per class runs synchronously on the calling thread, and each call
		// builds a fresh adapter; a null or empty class list shows error 10002 instead.
		showLoading();
		
		deptList = roleEduUnitDao.getUnits();
		if (deptList != null && !deptList.isEmpty()) {
			friendsByDept = new ArrayList<List<FriendChatBean>>();
			for (RoleEduUnitBean deptBean : deptList) {
				
				int deptid = deptBean.getValue();
				ArrayList<FriendChatBean> friends = friendChatDao
						.getFriendsByClassId(
								teacher.getiTeacherId(),
								teacher.getiSchoolId(),
								deptid);
				friendsByDept.add(friends);
			}
			adapter = new RoleContactAdapter(context, deptList, friendsByDept, teacher);
			contactList.setAdapter(adapter);
			hideLoading();
		} else {
			showError(10002);
		}
	}
	
	@Override
	public void onRetry() {
		super.onRetry();
		loadContacts();
	}
	
	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the adapter and the loaded flag makes isLoaded report false until setLoaded is
		// called again.
		loaded = false;
		adapter = null;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
        // After detaching, the support Fragment's private mChildFragmentManager field is set to
        // null through reflection; if the field is missing or cannot be set, the exception is only
        // printed.
        try {
        	//参数是固定写法  
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
 
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
}
