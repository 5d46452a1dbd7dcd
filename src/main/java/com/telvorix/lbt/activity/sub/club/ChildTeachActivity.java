/*
 * Builds the kindergarten-class screen as a tab strip over a ViewPager of web-view fragments.
 * initIntentData reads the "typeflag" extra, shows the loading state and requests the module list
 * for the type name "幼教课堂". When the list arrives, ModuleListCallBack creates one fragment per
 * module plus a leading "全部" fragment with no module. It then wires the adapter and tab layout and
 * moves to the tab whose title matches typeFlag. Page changes flow through pageChangeListener,
 * which marks the newly shown fragment visible. The fragments list is only filled after a
 * successful response.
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
import com.telvorix.lbt.activity.fragment.club.ChildTeachWebViewFragment;
import com.telvorix.lbt.activity.list.lbt.TabPagerAdapter;
import com.telvorix.lbt.api.DiscoverTopicApi;
import com.telvorix.lbt.bean.response.club.FinderModuleAndroidData;
import com.telvorix.lbt.bean.response.club.FinderModuleBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.smarttab.SlidingTabLayout;
import com.telvorix.lbt.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

public class ChildTeachActivity extends BaseBussActivity implements View.OnClickListener,BaseFragment.FragmentCallBack {
	/**
	 * Tab title requested by the caller. It is compared against the trimmed tab titles to pick the
	 * starting page.
	 */
	private String typeFlag = "";

	private SlidingTabLayout tabLayout;

	private ViewPager viewPager;

	/**
	 * Holds one fragment per tab, index-aligned with the titles array. Index 0 is the "全部"
	 * fragment, and index i is the fragment for moduleBeans.get(i - 1).
	 */
	private List<Fragment> fragments;

	private TabPagerAdapter pagerAdapter;

	private int currentIndex;
	
	private List<FinderModuleBean> moduleBeans;

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_sms_manage);
		activity = this;
		setTitleBarEnabled(true);
		setDataToastEnabled(true);
		initClassName(activity);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		tabLayout = (SlidingTabLayout) findViewById(R.id.sub_sms_manage_indicator);
		viewPager = (ViewPager) findViewById(R.id.sub_sms_manage_viewpager);
		dataToastLayout.setVisibility(View.VISIBLE);
	}

    
	@Override
	public void initIntentData() {
		super.initIntentData();
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setImageResource(R.drawable.nav_search);
		titleView.setText("返回");
		centerTitleView.setText("幼教课堂");
		
		// Stores the raw extra. The response callback later calls equals on this value, so the
		// caller is expected to supply "typeflag".
		typeFlag = getIntent().getStringExtra("typeflag");
		showLoading();

		loadModules();
	}
    
	@Override
	public void initListener() {
		super.initListener();

		tabLayout.setOnPageChangeListener(pageChangeListener);

		searchButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_btnSearch:
			startActivity(new Intent(activity,FinderSerachActivity.class));
			break;
		default:
			break;
		}
	}
	/**
	 * 页面切换监听器,切换页面时更新当前索引并将该页设为可见
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			currentIndex = arg0;
			// The cast relies on every entry in fragments being a ChildTeachWebViewFragment, which
			// is how ModuleListCallBack builds the list.
			ChildTeachWebViewFragment fragment=
					(ChildTeachWebViewFragment)fragments.get(currentIndex);
			// The fragment is switched on only the first time its page is selected. Later
			// selections leave it unchanged.
			if (!fragment.isVisibleToUser()) {
				fragment.setVisibleToUser(true);
			}
		}
	};

	
	/**
	 * 从服务器加载幼教课堂的模块列表
	 */
	private void loadModules() {
		Map<String,Object> parmas = new HashMap<>();
		parmas.put("typeName", "幼教课堂");
		retrofit.create(DiscoverTopicApi.class).findDiscoverTypes(parmas).enqueue(new ModuleListCallBack());
	}

	@Override
	public void onCallback(Object... o) {
	}
	
	private class ModuleListCallBack extends CommonCallBack<FinderModuleAndroidData> {

		@Override
		public void onresponse(Call<FinderModuleAndroidData> call,
				Response<FinderModuleAndroidData> response) {
			if (response != null && response.body() != null) {
				FinderModuleAndroidData data = response.body();
				if (data != null) {
					if (data.getRtnCode() == 10000) {
						// A success code with a null or empty list is shown with the same
						// empty-data state as server code 10002.
						if(data.getRtnData() == null || data.getRtnData().isEmpty()) {
							showDataToastState(10002);
						} else {
							hideLoading();
							moduleBeans = data.getRtnData();
							fragments = new ArrayList<Fragment>();
							
							// Leaves one extra slot at the front for the "全部" tab. For example,
							// modules [A, B] give titles ["全部", "A", "B"] and three fragments.
							String[] titles = new String[moduleBeans.size() + 1];
							titles[0] = "全部";
							for (int i = 0; i < titles.length; i ++) {
								if (i == 0) {
									// The first tab gets a fragment with a null module, while
									// every later tab gets its own module bean.
									ChildTeachWebViewFragment fragment = 
											new ChildTeachWebViewFragment(activity,R.layout.sub_mydynamic,null);
									fragments.add(fragment);
								} else {
									FinderModuleBean tempFinderModuleBean = moduleBeans.get(i - 1);
									titles[i] = tempFinderModuleBean.getName();
									ChildTeachWebViewFragment fragment = 
											new ChildTeachWebViewFragment(activity, R.layout.sub_mydynamic,tempFinderModuleBean);
									fragments.add(fragment);
								}
							}

							int typeposition = -1;
							// The loop does not break, so if two titles match, the last index
							// wins. With typeFlag "B" and titles ["全部", "A", "B"], typeposition
							// becomes 2.
							for (int i = 0; i < titles.length; i ++) {
								if (typeFlag.equals(titles[i].trim())) {
									typeposition = i;
								}
							}
							// Both "全部类型" and an unmatched flag fall back to the first tab.
							if (typeFlag.equals("全部类型") || typeposition == -1) {
								typeposition = 0;
							}
							Logger.error("typeflag: " + typeFlag);
							Logger.error("typeposition: " + typeposition);
							pagerAdapter=new TabPagerAdapter(fragments, activity, getSupportFragmentManager(),titles);
							viewPager.setAdapter(pagerAdapter);
							tabLayout.setDistributeEvenly(true);
							tabLayout.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.green_1)});
							tabLayout.setViewPager(viewPager);

							/**
							 * 预加载所有分页
							 */
							viewPager.setOffscreenPageLimit(titles.length);
							// The pager is put on page 0 first and then moved to the requested
							// tab. When typeposition is 0, the second call stays on the same page.
							viewPager.setCurrentItem(0);
							viewPager.setCurrentItem(typeposition);
						}
					} else if (data.getRtnCode() == 10002) {
						showDataToastState(10002);
					} else {
						showDataToastState(10001);
					}
				}
			}
		}

		@Override
		public void onfailure(Call<FinderModuleAndroidData> call, Throwable arg1) {
			showDataToastState(10001);
		}
	}
}
