/*
 * Shows a red-flower ranking screen with three tabs, each a SchoolRankFragment given the same
 * class rank and flower count from the launching intent. The fragments differ only in their last
 * argument, 1, 2 or 3. The fragments go into a TabPagerAdapter whose tab titles are listed in the
 * same order, and a SlidingTabLayout is bound to the ViewPager. Tapping the title bar's right text
 * opens CopyOfMyFlowerActivity, and page start and end are reported to MobclickAgent.
 */
package com.telvorix.lbt.activity.sub.club;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.fragment.club.SchoolRankFragment;
import com.telvorix.lbt.activity.list.lbt.TabPagerAdapter;
import com.telvorix.lbt.common.MoudleID;
import com.telvorix.lbt.component.smarttab.SlidingTabLayout;
import com.telvorix.lbt.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassRankForRedFlowerActivity extends BaseBussActivity implements View.OnClickListener, BaseFragment.FragmentCallBack {
	// 字段对象
	private ViewPager viewPager;
	private TabPagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    private List<Fragment> fragments;
	private SchoolRankFragment starTeacherFragment, classStarFragment, classRankFragment;
    /**
     * Stays -1 when the intent is null or has no "flowernum" extra; the value is passed to all
     * three fragments unchanged.
     */
    private int flowerNum = -1;
    /**
     * Same -1 default as flowerNum, read from the "classrank" extra.
     */
    private int classRank = -1;
    
	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_redflower_rank);
		// The fragments, the adapter and onClick all use this activity reference, so it must be
		// set before initIntentData builds them.
		activity = this;
		setTitleBarEnabled(true);
		setDataToastEnabled(false);
		initClassName(activity);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		searchButton.setVisibility(View.VISIBLE);
		tabLayout = (SlidingTabLayout)findViewById(R.id.sub_sms_manage_indicator);
		viewPager = (ViewPager)findViewById(R.id.sub_sms_manage_viewpager);
	}

	@Override
	public void initListener() {
		super.initListener();
		// onClick acts only when the clicked view's id is common_title_right; clicks from any
		// other view are ignored.
		rightText.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initIntentData() {
		super.initIntentData();
		Intent intent = getIntent();

		if (intent != null) {
			classRank = intent.getIntExtra("classrank", -1);
			flowerNum = intent.getIntExtra("flowernum", -1);
		}
		centerTitleView.setText("小红花排行榜");
		titleView.setText("返回");
		rightText.setText("规则");

        fragments = new ArrayList<Fragment>();
		// The last argument (1, 2, 3) tells the tabs apart, and the add order below must match the
		// title array so that position 0 shows the first title.
		starTeacherFragment = new SchoolRankFragment(activity, R.layout.sub_mydynamic, classRank, flowerNum, 1);
		classStarFragment = new SchoolRankFragment(activity, R.layout.sub_mydynamic, classRank, flowerNum, 2);
		classRankFragment = new SchoolRankFragment(activity, R.layout.sub_mydynamic, classRank, flowerNum, 3);
        fragments.add(starTeacherFragment);
        fragments.add(classStarFragment);
        fragments.add(classRankFragment);
		pagerAdapter = new TabPagerAdapter(fragments, activity, getSupportFragmentManager(), new String[] { "明星老师", "班级之星", "班级排行" });
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setTabWidth(140);
		tabLayout.setDistributeEvenly(true);
		tabLayout.setSelectedIndicatorColors(new int[] { getResources().getColor(R.color.green_1) });
		tabLayout.setViewPager(viewPager);
		// A limit equal to the page count (3) keeps every page alive on both sides of the current
		// one, so switching tabs does not rebuild a fragment.
		viewPager.setOffscreenPageLimit(fragments.size());
		CommonUtils.sendModuleLog(MoudleID.ModuleLogUnitRank.getIndex(), loginTeacher);
	}

	@Override
	public void onCallback(Object... params) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// The MobclickAgent calls in onResume and onPause mirror each other for the same module name; keep
		// them paired.
		MobclickAgent.onPageStart(MoudleID.ModuleLogUnitRank.getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(MoudleID.ModuleLogUnitRank.getName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_title_right:
			startActivity(new Intent(activity, CopyOfMyFlowerActivity.class));
			((BaseBussActivity) activity).enterTransition();
			break;
		}
	}
}
