/*
 * Shows one topic on three tabbed pages, an introduction and two work lists, in a ViewPager tied
 * to a sliding tab strip. The topic comes from the "topicbean" extra. A request for the topic's
 * extra data then runs, and its reply may switch to the newest-works page, passes a status flag to
 * all three fragments and enables the share button. Sharing opens a dialog whose class-circle
 * choice starts ShareTopicPruActivity with the fetched data.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.fragment.lbt.TopicNewFragment;
import com.telvorix.lbt.activity.fragment.lbt.TopicRecommendFragment;
import com.telvorix.lbt.activity.list.lbt.TabPagerAdapter;
import com.telvorix.lbt.api.DiscoverTopicApi;
import com.telvorix.lbt.bean.response.club.AppAdAndroidData;
import com.telvorix.lbt.bean.response.club.AppAdData;
import com.telvorix.lbt.bean.response.lbt.TopicInfoBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.smarttab.SlidingTabLayout;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.StringUtils;
import com.telvorix.lbt.welcomead.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

/**
 * 话题详情
 * 
 */
public class TopicDetailActivity extends BaseBussActivity implements View.OnClickListener, BaseFragment.FragmentCallBack, ShareDialog.ClassCircleListener {
	private SlidingTabLayout tabLayout;
	private ViewPager viewPager;
	private TabPagerAdapter pagerAdapter;
	private List<Fragment> fragments;
	private TopicRecommendFragment recommendFragment;
	private TopicNewFragment newFragment, voteFragment;
	private TopicInfoBean topicInfo;
	/**
	 * Null until the topic request returns data; the share button and the class-circle hand-off
	 * both depend on it.
	 */
	private AppAdData adData;
	private int currentPage;

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_sms_manage);
		activity = this;
		setTitleBarEnabled(true);
		setDataToastEnabled(false);
		initClassName(activity);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		searchButton.setVisibility(View.VISIBLE);
		tabLayout = (SlidingTabLayout) findViewById(R.id.sub_sms_manage_indicator);
		viewPager = (ViewPager) findViewById(R.id.sub_sms_manage_viewpager);
	}

	@Override
	public void initListener() {
		super.initListener();
		viewPager.addOnPageChangeListener(pageChangeListener);
		titleButton2.setOnClickListener(this);
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			// The fragments and fetchAdData read topicInfo directly, so the activity needs this
			// extra.
			this.topicInfo = (TopicInfoBean) intent.getExtras().getSerializable("topicbean");// 获取该话题
		}
		tabLayout.setBackgroundColor(getResources().getColor(R.color.white));
		centerTitleView.setText("话题详情");
		titleButton2.setVisibility(View.VISIBLE);
		titleButton2.setImageResource(R.drawable.share_icon_large);

		fragments = new ArrayList<Fragment>();
		recommendFragment = new TopicRecommendFragment(activity, R.layout.lbt_topic_introduce, topicInfo);
		// The two list fragments share a layout and differ only in the final argument: 0 for the
		// newest tab and 1 for the most-voted tab.
		newFragment = new TopicNewFragment(activity, R.layout.fm_topicdetain_new, topicInfo, 0);
		voteFragment = new TopicNewFragment(activity, R.layout.fm_topicdetain_new, topicInfo, 1);
		fragments.add(recommendFragment);
		fragments.add(newFragment);
		fragments.add(voteFragment);

		// Titles follow the order of the fragments list, which is also the page index used by
		// pageChangeListener.
		pagerAdapter = new TabPagerAdapter(fragments, activity, getSupportFragmentManager(), new String[] { "话题介绍", "最新作品", "投票最多" });
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setDistributeEvenly(true);
		tabLayout.setSelectedIndicatorColors(new int[] { getResources().getColor(R.color.green_1) });
		tabLayout.setViewPager(viewPager);// 设置与ViewPager关联
		// With the limit at the page count, no page is destroyed while swiping between the three.
		viewPager.setOffscreenPageLimit(fragments.size());

		fetchAdData();
	}

	private void fetchAdData() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("topicInfoId", topicInfo.getTopicId());
		retrofit.create(DiscoverTopicApi.class).getTopicInfo(param).enqueue(new AdDataCallBack());
	}

	private class AdDataCallBack extends CommonCallBack<AppAdAndroidData> {

		@Override
		public void onresponse(Call<AppAdAndroidData> call, Response<AppAdAndroidData> response) {
			if (response != null && response.body() != null) {
				AppAdAndroidData resp = response.body();
				if (resp != null && resp.getRtnCode() == 10000 && resp.getRtnData() != null && !resp.getRtnData().isEmpty()) {
					// Only the first entry of the returned list is used.
					adData = resp.getRtnData().get(0);
					// Example: 12 participants switch to page 1; selecting that page fires
					// onPageSelected, which reloads newFragment.
					if (adData.getJoins() >= 10) {// 参与人数达到10时默认显示最新作品
						viewPager.setCurrentItem(1);
					}
					if (recommendFragment != null) {
						// The same isGq value goes to all three fragments.
						recommendFragment.setStatus(adData.getIsGq());
					}
					if (newFragment != null) {
						newFragment.setTopicStatus(adData.getIsGq());
					}
					if (voteFragment != null) {
						voteFragment.setTopicStatus(adData.getIsGq());
					}
				}
			}
		}

		@Override
		public void onfailure(Call<AppAdAndroidData> call, Throwable arg1) {
			// On failure adData stays null, so sharing stays unavailable.
			Logger.error("获取话题失败");
		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			// Pages 1 and 2 reload from page 0 (onRetry) on selection; page 0 needs no notification.
			currentPage = arg0;
			switch (arg0) {
			case 0:
				break;
			case 1:
				if (newFragment != null) {
					newFragment.onRetry();
				}
				break;
			case 2:
				if (voteFragment != null) {
					voteFragment.onRetry();
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	@Override
	public void onCallback(Object... threadParams) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_title_btn2:
			// adData is null until the topic request succeeds, so tapping share before then does
			// nothing.
			if (adData == null) {
				break;
			}
			// Example: with topic id 42, the link is bedStoryPath followed by "/topic/42.html".
			String clubUrl = bedStoryPath + "/topic/" + topicInfo.getTopicId() + ".html";
			Logger.error("CLASSURL: " + clubUrl);
			String title = adData.getTitle() ;
					
			// A blank cover falls back to a fixed default image.
			String pictrue = !StringUtils.isBlank(adData.getCover()) ? adData.getCover() : "http://cdn.example/default_portrait_msg@3x.png" ;
					
			// The description is the fetched title or an empty string; the dialog title comes from
			// topicInfo instead.
			String content = !StringUtils.isBlank(title) ? adData.getTitle() : "" ;
					
			new ShareDialog(activity, clubUrl, topicInfo.getTopicTitle(), content, pictrue, null, loginTeacher).setShowClassCircle(true).build().setCancelable(true).setCanceledOnTouchOutside(true).setClassCircleListener(this).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClassCircleSelected() {
		Intent intent = new Intent(activity, ShareTopicPruActivity.class);
		Bundle bundle = new Bundle();
		// The next screen receives the fetched AppAdData, not the TopicInfoBean that arrived under
		// the same key.
		bundle.putSerializable("topicbean", adData);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		((BaseBussActivity)activity).enterTransition();
	}
}
