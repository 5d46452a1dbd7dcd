/*
 * Hosts a two-page pager with a notice list and the NIM recent-contacts list, using custom tab
 * views, plus a button that opens the contact screen. Before a team chat opens, the
 * recent-contacts fragment calls back through checkGroupIsClose. That call stores the group id and
 * asks the server for the group's status, and GroupStatusCallback then either opens the team
 * session or shows a toast. initView must run before initData and initTabs, since both use the
 * views it finds. initData must also run before initTabs, because the notice fragment it creates
 * becomes the first page. MessageHandler reloads whichever contact list matches currentPage and
 * dismisses the progress HUD on every message.
 */
package com.telvorix.lbt.activity.fragment.club;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.adapter.FragmentArgsAdapter;
import com.telvorix.lbt.activity.sub.club.MainContactActivity;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.IMGroupData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.dao.FriendDao;
import com.telvorix.lbt.dao.UnitDao;
import com.telvorix.lbt.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainChatFragment extends BaseFragment implements RecentContactsFragment.CheckGroupClose {
    private ImageView noticeBadgeView;
    private List<Fragment> pageFragments;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentArgsAdapter pagerAdapter;

    private FriendChatTeacherContactFragment teacherContactFragment;
    private FriendChatParentContactFragment parentContactFragment;
    private NoticeListFragment noticeFragment;
    private RecentContactsFragment recentContactsFragment;
    private TextView contactButton;

    /**
     * Read by MessageHandler to choose which contact list to reload: 1 selects the teacher list
     * and 2 the parent list.
     */
    private volatile int currentPage;

    private FriendDao friendRepository;
    private UnitDao roleUnitRepository;
    private HandlerThread messageThread;
    private Handler threadHandler;
    private MessageHandler uiHandler;
    
    private KProgressHUD progressHud;
    private boolean chatVisible;
    private ImageView redPointView;
    /**
     * Written by checkGroupIsClose and read only when the status reply arrives, so the session
     * opened is for whichever group was checked last.
     */
    private String currentGroupId = "";

    /**
     * A missing response or body is dropped with no toast. rtnCode 10000 opens the team chat for
     * currentGroupId, and any other code shows a "group is closed" toast.
     */
    private class GroupStatusCallback extends CommonCallBack<IMGroupData> {
        @Override
        public void onresponse(Call<IMGroupData> call, Response<IMGroupData> response) {
            if (response == null || response.body() == null) {
                return;
            }

            IMGroupData status = response.body();

            // Only the exact code 10000 counts as open; for example a reply with 10001 falls
            // through to the closed toast and no session starts.
            if (status != null && status.getRtnCode() == 10000) {
                NimUIKit.startTeamSession(MainChatFragment.this.context, MainChatFragment.this.currentGroupId);
            } else {
                CommonUtils.showShortToast(MainChatFragment.this.context, "该群已关闭");
                return;
            }
        }

        @Override
        public void onfailure(Call<IMGroupData> call, Throwable t) {
            // A network or conversion failure shows a "failed to get server data" toast, and no
            // session opens.
            CommonUtils.showShortToast(MainChatFragment.this.context, "获取服务器数据失败");
            return;
        }
    }

    /**
     * Reached through the CheckGroupClose hook that initTabs registers on RecentContactsFragment;
     * the id is stored before the request so the callback knows which team to open.
     */
    @Override
    public void checkGroupIsClose(String fgId) {
        currentGroupId = fgId;
        requestGroupStatus(fgId);
    }

    /**
     * Created in initTabs with the no-argument Handler constructor, so it runs on the looper of
     * the thread that called initTabs. what 0 reloads a contact list by currentPage, what 1 shows
     * a "failed to update friends" toast, and other values only dismiss the HUD.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                if (MainChatFragment.this.currentPage == 1 && MainChatFragment.this.teacherContactFragment != null) {
                    MainChatFragment.this.teacherContactFragment.loadContacts();
                }
                if (MainChatFragment.this.currentPage == 2 && MainChatFragment.this.parentContactFragment != null) {
                    MainChatFragment.this.parentContactFragment.loadContacts();
                }
                break;
            case 1:
                CommonUtils.showShortToast(MainChatFragment.this.context, "更新好友失败");
                break;
            }
            // Runs for every message, including unknown what values, so progressHud must already
            // exist; initTabs creates it before this handler.
            MainChatFragment.this.progressHud.dismiss();
        }
    }

    /**
     * Besides the base tab-sync behaviour, this clears the selected state of the first tab's title
     * view when the chat page (index 1) is shown; selecting page 0 does not set it back.
     */
    private TabLayout.TabLayoutOnPageChangeListener pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset,
                    positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            if (position == 1) {
                tabLayout.getTabAt(0).getCustomView().findViewById(R.id.chat_tv).setSelected(false);
            }
        }
    };

    /**
     * Constructor for framework re-creation; noticeBadgeView stays null on this path.
     */
    public MainChatFragment() {}

    /**
     * The badge view is kept so initData can hand it to the notice page.
     */
    public MainChatFragment(Context context, Integer fragmentLayoutId, int type, ImageView noticeBadgeView) {
        super(context, fragmentLayoutId, type);
        this.noticeBadgeView = noticeBadgeView;
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        tabLayout = (TabLayout) contentView.findViewById(R.id.sub_sms_manage_indicator);
        viewPager = (ViewPager) contentView.findViewById(R.id.sub_friend_chat_viewpager);
        contactButton = (TextView) contentView.findViewById(R.id.contact_tv);
    }

    @Override
    protected void initData() {
        super.initData();

        viewPager.addOnPageChangeListener(pageChangeListener);
        
        // Created here rather than in initTabs because initTabs puts it first in the page list.
        noticeFragment = new NoticeListFragment(this.context, R.layout.notice_list_frament_lay, noticeBadgeView);
    }

    /**
     * Builds a non-cancellable HUD, the notice and recent-contacts pages, the DAOs, a background
     * HandlerThread, both contact fragments and the two custom tab views. Each call starts another
     * HandlerThread.
     */
    public void initTabs() {
        progressHud = CommonUtils.createProgressHud(
                context, "请稍候...");
        // With auto-dismiss off, the HUD stays up until MessageHandler dismisses it.
        progressHud.setCancellable(false);
        progressHud.setAutoDismiss(false);
        
        pageFragments = new ArrayList<Fragment>();
        pageFragments.add(noticeFragment);
        recentContactsFragment = new RecentContactsFragment();
        // Routes group-chat taps in the recent list through checkGroupIsClose, so a closed group
        // shows a toast instead of a session.
        recentContactsFragment.setCheckGroupClose(this);
        pageFragments.add(recentContactsFragment);

        friendRepository = new FriendDao(context);
        roleUnitRepository = new UnitDao(context);

        messageThread = new HandlerThread("MessageLogic");
        // Started before getLooper, which waits for a started thread's looper to exist.
        messageThread.start();
        Looper messageLooper = messageThread.getLooper();
        threadHandler = new Handler(messageLooper);
        uiHandler = new MessageHandler();

        // These contact fragments are not added to pageFragments; in this class only
        // MessageHandler calls them.
        teacherContactFragment = new FriendChatTeacherContactFragment(context, R.layout.fm_friend_chat_contact, loginTeacher);
        parentContactFragment =
                new FriendChatParentContactFragment(context, R.layout.fm_friend_chat_contact, loginTeacher, type);

        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("通知");
        tabTitles.add("聊天");
        
        pagerAdapter = new FragmentArgsAdapter(pageFragments, context,
                this.getChildFragmentManager(), tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // Tabs exist only after this call, so the getTabAt(0) and getTabAt(1) lookups below depend
        // on it and on the adapter reporting two pages.
        tabLayout.setupWithViewPager(viewPager);

        // Notice tab: the same item layout as the chat tab but with its red point hidden.
        View tabView0 = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
        TextView tv0 = (TextView) tabView0.findViewById(R.id.chat_tv);
        ImageView imageView0 = (ImageView) tabView0.findViewById(R.id.red_point);
        imageView0.setVisibility(View.GONE);
        tv0.setText("通知");

        tabLayout.getTabAt(0).setCustomView(tabView0);

        View tabView1 = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
        TextView tv1 = (TextView) tabView1.findViewById(R.id.chat_tv);
        // The chat tab's red point is kept in a field and left with its inflated visibility.
        redPointView = (ImageView)tabView1.findViewById(R.id.red_point);
        tv1.setText("聊天");

        tabLayout.getTabAt(1).setCustomView(tabView1);

        // Marks the notice title as selected at start; pageChangeListener clears it when the chat
        // page is chosen.
        tabLayout.getTabAt(0).getCustomView().findViewById(R.id.chat_tv).setSelected(true);

    }

    @Override
    protected void initListeners() {
        super.initListeners();

        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(MainChatFragment.this.context, MainContactActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Sends the id under the key outGroupId through imSyncgroupset; enqueue returns at once and
     * the reply arrives later in GroupStatusCallback.
     */
    private void requestGroupStatus(String outGroupId) {
        Map<String, Object> groupMap = new HashMap<>();
        groupMap.put("outGroupId", outGroupId);
        LbtServerApi lbtServerApi = apiService.create(LbtServerApi.class);
        lbtServerApi.imSyncgroupset(groupMap)
                .enqueue(new GroupStatusCallback());
    }
    
    public boolean getChatVisible() {
        return this.chatVisible;
    }
    
    /**
     * Set from outside this class; onDestroyView resets it to false.
     */
    public void setChatVisible(boolean visible) {
        this.chatVisible = visible;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        chatVisible = false;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drop the child fragment manager so a later attach starts with a fresh one
        try {
            // Failing to find or set the field is rethrown unchecked, so with a support library
            // that lacks this field every detach throws.
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics page timing under the name MainScreen; onPause ends it.
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    /**
     * Requires initData to have run, since noticeFragment is created there.
     */
    public void refreshNoticeList() {
        noticeFragment.loadMessageNotices();
    }
}
