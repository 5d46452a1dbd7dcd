/*
 * Shows the user's text messages on two swipeable pages, received first and sent second, with a
 * SlidingTabLayout tab strip linked to a ViewPager. The tab strip and pager are found in
 * initTitleBar and filled in initIntentData, so initIntentData must run after initTitleBar. Page
 * start and end, and resume and pause, are reported to MobclickAgent under the message module's
 * name.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.fragment.lbt.InBoxFragment;
import com.telvorix.lbt.activity.fragment.lbt.OutBoxFragment;
import com.telvorix.lbt.activity.list.lbt.TabPagerAdapter;
import com.telvorix.lbt.common.MoudleID;
import com.telvorix.lbt.component.smarttab.SlidingTabLayout;
import com.telvorix.lbt.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信管理界面
 */
public class SmsManageActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack {
	/* 滚动条 */
	private SlidingTabLayout slidingTabLayout;
	/* 页面切换的适配器 */
	private TabPagerAdapter pagerAdapter;
	/* 每一个页面的fragment集合 */
	private List<Fragment> fragmentList;
	/* ViewPager */
	private ViewPager viewPager;

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_sms_manage);
		// The shared activity field is what later passes this screen to both fragments and the
		// TabPagerAdapter as their context.
		activity = this;

		setTitleBarEnabled(true);
		setDataToastEnabled(false);

		initClassName(activity);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		searchButton.setVisibility(View.VISIBLE);
		slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sub_sms_manage_indicator);
		// These two views are only looked up here, yet initIntentData uses both without a null
		// check.
		viewPager = (ViewPager) findViewById(R.id.sub_sms_manage_viewpager);
	}

	@Override
	public void initListener() {
		super.initListener();
	}

	@Override
	public void initIntentData() {
		super.initIntentData();

		centerTitleView.setText("我的短信");
		titleView.setText("返回");

		fragmentList = new ArrayList<Fragment>();
		OutBoxFragment outBoxFragment = new OutBoxFragment(activity, R.layout.sub_sms_fm);
		InBoxFragment inBoxFragment = new InBoxFragment(activity, R.layout.sub_sms_fm);

		// 页面有顺序
		fragmentList.add(inBoxFragment);
		// The adapter pairs fragments with titles by index, so this order must match the title
		// array below: index 0 is the inbox with "我接收的", and index 1 is the outbox with "我发送的".
		fragmentList.add(outBoxFragment);

		pagerAdapter = new TabPagerAdapter(fragmentList, activity, getSupportFragmentManager(), new String[] { "我接收的", "我发送的"});
		viewPager.setAdapter(pagerAdapter);

		slidingTabLayout.setTabWidth(140);
		slidingTabLayout.setDistributeEvenly(true);
		slidingTabLayout.setSelectedIndicatorColors(new int[] { getResources().getColor(R.color.green_1) });
		// ViewPager添加监听,方便Indicator与ViewPager联动
		slidingTabLayout.setViewPager(viewPager);
		// One module usage log is sent each time initIntentData runs, tagged with the logged-in
		// teacher.
		CommonUtils.sendModuleLog(MoudleID.ModuleLogMesasge.getIndex(), loginTeacher);
	}

	@Override
	public void onCallback(Object... objs) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause use the same module name, so each visible
		// stretch of the page is paired up in the analytics.
		MobclickAgent.onPageStart(MoudleID.ModuleLogMesasge.getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(MoudleID.ModuleLogMesasge.getName());
		MobclickAgent.onPause(this);
	}
}
