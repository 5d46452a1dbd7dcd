/*
 * Shows a two-tab pager whose fragments are built with the school's sensitive keywords.
 * initIntentData reads an optional childId extra, sets the titles and shows the keyword-settings
 * entry only for roleId 1 or 2, then loadKeywords requests the keyword list. The callback passes
 * the list to showFragments, which joins the keyword names with commas and builds both fragments,
 * the pager adapter and the tab strip. The tabs appear only after that request answers with
 * rtnCode 10000 or 10002. onResume and onPause report page start, page end and the session to
 * MobclickAgent under the control module's name.
 */
package com.telvorix.lbt.activity.sub.club;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.fragment.club.SensitiveDynamicAndCommentFragment;
import com.telvorix.lbt.activity.list.lbt.TabPagerAdapter;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.response.club.SensitiveKeyAndroidData;
import com.telvorix.lbt.bean.response.club.SensitiveKeyBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.MoudleID;
import com.telvorix.lbt.component.smarttab.SlidingTabLayout;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.umeng.analytics.MobclickAgent;
import retrofit2.Call;

/**
 * 舆情监控   舆情设置
 */

public class SensitiveActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack {
	private SlidingTabLayout	tabLayout;
	private ViewPager			viewPager;
	private List<Fragment>		fragments;
	private TabPagerAdapter		pagerAdapter;
	/**
	 * Index of the selected tab, set by onPageSelected.
	 */
	private int					currentPage;
	/**
	 * Stays -1 when the intent carries no usable childId; both fragments receive this value.
	 */
	private int                 childId = -1;

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_sentivite);
		setTitleBarEnabled(true);
		activity = this;
		setDataToastEnabled(false);
		initClassName(this);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		tabLayout = (SlidingTabLayout) findViewById(R.id.sub_sms_manage_indicator);
		viewPager = (ViewPager) findViewById(R.id.sub_sms_manage_viewpager);
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		Intent intent = getIntent();
		if (intent != null) {
			// The extra is read as a plain object and turned into text, so an Integer 12 becomes
			// "12" and parses to 12. A missing extra gives null and an extra holding null gives
			// "null", and both map to -1.
			String classid = intent.hasExtra("childId") ? String.valueOf(intent.getExtras().get("childId")) : null;
			Logger.error("classidstr: " + classid);
			if(!StringUtils.isBlank(classid) && !"null".equals(classid)) {
				childId = Integer.parseInt(classid);
			} else {
				childId = -1;
			}

		}
		centerTitleView.setText("舆情监控");
		titleView.setText("幼儿园");
		rightText.setText("设置关键字");
		// Only roleId 1 or 2 sees the settings text, and the click listener checks the same roles
		// again.
		if (roleId == 1 || roleId == 2) {
			rightText.setVisibility(View.VISIBLE);
		} else {
			rightText.setVisibility(View.GONE);
		}
		// Created empty before the keyword request so that showFragments can add the two tabs to
		// it.
		fragments = new ArrayList<>();
		loadKeywords();

		CommonUtils.sendModuleLog(MoudleID.ModuleLogControl.getIndex(), loginTeacher);
	}

    /**
     * 获取已有敏感词
     */
    private void loadKeywords() {
        // The request carries only the school id of the logged-in teacher.
        Map<String, String> params = new HashMap<>();
        params.put("schoolid", loginTeacher.getiSchoolId() + "");
        Call<SensitiveKeyAndroidData> wordsCall = retrofit.create(LbtServerApi.class).getKeyWords(params);
        wordsCall.enqueue(new SensitiveKeyCallback());
    }

	@Override
	public void initListener() {
		super.initListener();
		rightText.setOnClickListener(settingsClickListener);
		tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				currentPage = position;
			}

			@Override
			public void onPageScrollStateChanged(int pos) {

			}
		});
	}

    /**
     * rtnCode 10000 builds the tabs with the returned keywords and 10002 builds them with none;
     * any other code or a failure leaves the pager without tabs.
     */
    private class SensitiveKeyCallback extends CommonCallBack<SensitiveKeyAndroidData> {

        @Override
        public void onfailure(Call<SensitiveKeyAndroidData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "获取敏感词失败");
        }

        @Override
        public void onresponse(Call<SensitiveKeyAndroidData> call, Response<SensitiveKeyAndroidData> res) {
            if (null != res && null != res.body()) {
                SensitiveKeyAndroidData data = res.body();
                if (null != data) {
                    if (data.getRtnCode() == 10000) {
                        showFragments(data.getRtnData());
                    } else if (data.getRtnCode() == 10002) {
                        showFragments(null);
                    }
                } else {
                    CommonUtils.showShortToast(activity, "获取敏感词失败");
                }
            }
        }
    }

	private View.OnClickListener settingsClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (roleId == 1 || roleId == 2) {
				Intent intent = new Intent(activity, SensitiveKeyActivity.class);
				startActivity(intent);
				enterTransition();
			} else {
                CommonUtils.showShortToast(activity, "您无访问权限");
			}
		}
	};

	/**
	 * Joins keyword names with commas: "a" and "b" give "a,b". A name is prefixed with a comma
	 * only once the trimmed text so far is non-empty, and a null or empty list gives an empty
	 * string.
	 */
	public void showFragments(List<SensitiveKeyBean> list) {
		StringBuilder strKey = new StringBuilder();
		if (list != null && list.size() > 0) {
			for (SensitiveKeyBean key : list) {
				if (strKey.toString().trim().length() == 0) {
					strKey.append(key.getKeywordsname());
				} else {
					strKey.append("," + key.getKeywordsname());
				}
			}
		}
		String keys = strKey.toString().trim();
		// The two fragments differ only in the third argument, 1 for the first tab and 2 for the
		// second, in the same order as the titles passed to TabPagerAdapter.
		SensitiveDynamicAndCommentFragment dynamicFragment = new SensitiveDynamicAndCommentFragment(activity, R.layout.sub_mydynamic, 1, roleId, keys, childId);
		SensitiveDynamicAndCommentFragment myCommentFragment = new SensitiveDynamicAndCommentFragment(activity, R.layout.sub_mydynamic, 2, roleId, keys, childId);
		// Each call appends two fragments to the shared list, so the pager shows two tabs after
		// the single keyword response.
		fragments.add(dynamicFragment);
		fragments.add(myCommentFragment);
		pagerAdapter = new TabPagerAdapter(fragments, activity, getSupportFragmentManager(), new String[] { "动态","评论" });
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setDistributeEvenly(true);
		tabLayout.setSelectedIndicatorColors(new int[] { getResources().getColor(R.color.green_1) });
		tabLayout.setViewPager(viewPager);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCallback(Object... params) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name is the same control module that sendModuleLog reports by index in
		// initIntentData.
		MobclickAgent.onPageStart(MoudleID.ModuleLogControl.getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(MoudleID.ModuleLogControl.getName());
		MobclickAgent.onPause(this);
	}
}
