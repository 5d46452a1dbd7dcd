/*
 * Lists the school's departments as groups of an expandable list, each with its locally stored
 * friends, and opens a friend's detail screen on tap. onCreateView calls initView, initData and
 * initListeners in order, and initData fills the list synchronously from DeptDao and FriendDao.
 * Destroying the view drops the adapter and the loaded flag, and detaching clears the child
 * manager field by reflection.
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
import android.widget.ExpandableListView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.adapter.DeptContactAdapter;
import com.telvorix.lbt.activity.sub.club.FriendSampleInfoActivity;
import com.telvorix.lbt.dao.DeptDao;
import com.telvorix.lbt.dao.FriendDao;
import com.telvorix.lbt.bean.response.DeptBean;
import com.telvorix.lbt.bean.response.LoginTeacher;
import com.telvorix.lbt.bean.response.club.FriendChatBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 教师列表界面
 */
public class FriendChatTeacherContactFragment extends BaseFragment {
	
	private ExpandableListView contactList;
	private FriendDao friendChatDao;
	private DeptDao deptDao;
	private ArrayList<DeptBean> deptList;
	/**
	 * Filled in deptList order, so group index i matches department i in both lists.
	 */
	private ArrayList<List<FriendChatBean>> friendsByDept;
	private DeptContactAdapter adapter;
	private LoginTeacher teacher;
	private boolean loaded;

	public FriendChatTeacherContactFragment() {
		super();
	}

	public FriendChatTeacherContactFragment(Context context,
			Integer layoutResId, LoginTeacher teacher) {
		super(context, layoutResId);
		friendChatDao = new FriendDao(context);
		// Both DAOs exist only when this constructor is used.
		deptDao = new DeptDao(context);
		this.teacher = teacher;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			View view = null;
			// Without a layout id other than -1 no view is made and null is returned; initView
			// must precede initData so that contactList exists when loadContacts sets its adapter.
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
	}
	
	/**
	 * 初始化数据
	 */
	public void loadContacts() {
		// Every department gets one friend query, run synchronously with the teacher's and
		// school's ids, and a new adapter replaces any previous one; a null or empty department
		// list shows error 10002.
		showLoading();
		deptList = deptDao.queryAllDepts();
		if (deptList != null && !deptList.isEmpty()) {
			friendsByDept = new ArrayList<List<FriendChatBean>>();
			for (DeptBean deptBean : deptList) {
				int deptid = deptBean.getDeptid();
				ArrayList<FriendChatBean> friends = friendChatDao
						.getFriendsByUserId(
								teacher.getiTeacherId(),
								teacher.getiSchoolId(),
								deptid);
				friendsByDept.add(friends);
			}
			adapter = new DeptContactAdapter(context, deptList, friendsByDept, teacher);
			contactList.setAdapter(adapter);
			hideLoading();
		} else {
			showError(10002);
		}
	}

	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// The positions index the lists handed to the adapter, so they resolve to the tapped
			// friend.
			FriendChatBean friend = (FriendChatBean) adapter.getChild(groupPosition, childPosition);
			int friendId = friend.getFriendId();
			Intent detailIntent = new Intent(context,FriendSampleInfoActivity.class);
			detailIntent.putExtra("friendId", friendId);
			// This list sends userType 1, where the parent contact list sends 2.
			detailIntent.putExtra("userType", 1);
			startActivity(detailIntent);
			((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);;
			return false;
		}
	};
	
	@Override
	public void onRetry() {
		// Retry reruns the full local load and replaces the adapter.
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
		loaded = false;
		// With the adapter dropped and loaded cleared, a recreated view starts again from
		// loadContacts.
		adapter = null;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
        // After detaching, the support Fragment's private mChildFragmentManager field is nulled
        // through reflection; any lookup or access failure is only printed.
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
