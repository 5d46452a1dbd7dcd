/*
 * Hosts three child fragments (live, topic, community) in a ViewPager with a sliding tab strip.
 * When the page changes, it reloads only the selected child and switches the other two off.
 * initView finds the views, initData builds the children and the pager adapter, and initListeners
 * attaches the page listener. The listener reads the child fields that initData fills, so initData
 * must run before initListeners. Resume and pause are also reported to MobclickAgent.
 */
package com.telvorix.lbt.activity.fragment.lbt;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.adapter.MainPagerAdapter;
import com.telvorix.lbt.component.smarttab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainHomeLandFragment extends BaseFragment {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    /**
     * Written only through setShown and cleared in onDestroyView; read through isShown.
     */
    private boolean shown;

    private HomeLiveFragment liveFragment = null;
    private HomeTopicFragment topicFragment = null;
    private HomeCommunityFragment communityFragment = null;

    /**
     * 页面切换监听
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    if (liveFragment != null) {
                        if (!liveFragment.isRefreshing()) {
                            liveFragment.setRefreshing(true);
                            communityFragment.setLoading(false);
                            topicFragment.setActive(false);
                            liveFragment.reload();
                        }
                    }
                    break;
                case 1:
                    if (topicFragment != null) {
                        if (!topicFragment.isActive()) {
                            liveFragment.setRefreshing(false);
                            communityFragment.setLoading(false);
                            topicFragment.setActive(true);
                            topicFragment.refreshAll();
                        }
                    }
                    break;
                case 2:
                    if (communityFragment != null) {
                        if (!communityFragment.getLoading()) {
                            liveFragment.setRefreshing(false);
                            topicFragment.setActive(false);
                            communityFragment.setLoading(true);
                            communityFragment.refresh();
                        }
                    }
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public MainHomeLandFragment() {
    }

    public MainHomeLandFragment(Context context, Integer layoutId) {
        super(context, layoutId);
        this.context = context;
    }

    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        tabLayout = (SlidingTabLayout) parentView.findViewById(R.id.sub_sms_manage_indicator);
        viewPager = (ViewPager) parentView.findViewById(R.id.sub_sms_manage_viewpager);
    }

    @Override
    protected void initData() {
        super.initData();
        fragments = new ArrayList<>();
        List<String> mTitles = Arrays.asList("直播", "话题", "社区");
        liveFragment = new HomeLiveFragment(context, R.layout.fm_home_live);
        topicFragment = new HomeTopicFragment(context, R.layout.fm_home_topic);
        communityFragment = new HomeCommunityFragment(context, R.layout.fm_find_view_pull);
        fragments.add(liveFragment);
        fragments.add(topicFragment);
        fragments.add(communityFragment);
        // The title list and the fragment list share one order, so each tab title lines up with
        // its child.
        pagerAdapter = new MainPagerAdapter(fragments, context, getActivity().getSupportFragmentManager(), mTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.green_1)});
        tabLayout.setViewPager(viewPager);
        // With three pages and a limit of three, every child stays attached, and its flags and
        // loaded data survive tab switches.
        viewPager.setOffscreenPageLimit(mTitles.size());
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The listener is set on the tab layout, which is linked to the pager by setViewPager in
        // initData.
        tabLayout.setOnPageChangeListener(pageChangeListener);
    }

    public void refresh() {

    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the flag so a rebuilt view starts as not shown until setShown is called again.
        shown = false;
    }

    @Override
    public void onRetry() {
        super.onRetry();
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void showError(int errorCode) {
        super.showError(errorCode);
        switch (errorCode) {
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static MobclickAgent calls are paired: onResume on resume and onPause on pause, both given this fragment's
        // activity.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

}
