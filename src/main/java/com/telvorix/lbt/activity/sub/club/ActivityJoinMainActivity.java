/*
 * Hosts a two-page ViewPager for one activity: a web detail page and a voting page. The base
 * class's setup hooks build it in steps. initLayout inflates the layout and hides the title bar,
 * and initTitleBar looks up the pager and the button. initIntentData then creates both fragments,
 * pairs them with titles in a FragmentArgsAdapter and attaches it to the pager, so it depends on
 * initTitleBar having already found the pager.
 */
package com.telvorix.lbt.activity.sub.club;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.fragment.club.ActivityJoinMainDetailWebFragment;
import com.telvorix.lbt.activity.fragment.club.ActivityVoteFragment;
import com.telvorix.lbt.activity.list.adapter.FragmentArgsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动主页面
 */
public class ActivityJoinMainActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack {

    private ViewPager viewPager;
    /** 碎片列表 */
    private List<Fragment> fragmentList;

    private ActivityJoinMainDetailWebFragment detailFragment;

    private ActivityVoteFragment voteFragment;

    private Button actionButton;

    private FragmentManager fragmentManager;


    private FragmentArgsAdapter pagerAdapter;


    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_activity_join_main);
        activity = this;
        setTitleBarEnabled(false);
        setDataToastEnabled(false);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        viewPager = (ViewPager) findViewById(R.id.sub_activity_join_main_viewpager);
        actionButton = (Button) findViewById(R.id.sub_activity_join_main_btn);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        fragmentManager = getSupportFragmentManager();
        // The detail fragment is given the club_webview layout, and its third constructor argument
        // is passed as null.
        detailFragment = new ActivityJoinMainDetailWebFragment(activity, Integer.valueOf(R.layout.club_webview), null);
        voteFragment = new ActivityVoteFragment(activity, Integer.valueOf(R.layout.fm_activity_sign_vote));
        fragmentList = new ArrayList<>();
        fragmentList.add(detailFragment);
        fragmentList.add(voteFragment);
        // Titles match fragmentList by index, so the first labels the detail page and the second
        // the voting page; both lists must keep the same length and order.
        List<String> titles = new ArrayList<>();
        titles.add("\u6d3b\u52a8\u8be6\u60c5");
        titles.add("\u6d3b\u52a8\u6295\u7968");
        pagerAdapter = new FragmentArgsAdapter(fragmentList, activity, fragmentManager, titles);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 covers both pages, so swiping between them never destroys and rebuilds
        // either fragment's view.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onCallback(Object... args) {

    }
}
