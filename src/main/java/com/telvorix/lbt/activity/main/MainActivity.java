/*
 * Runs the main tabbed screen for a logged-in teacher: four fragments sit in a NoScrollViewPager
 * whose page index matches a hand-built bottom bar, and tab clicks repaint the bar, switch pages
 * and run each page's load step. Startup happens in initIntentData, which relies on the views
 * bound in initTitleBar, reads cached roles, units and preferences, then queues independent
 * Retrofit requests whose callbacks write back into DAOs, preferences and shared fields such as
 * iconMap, currentTab and loginTeacher. Those requests cover departments, tab icons, friend chats,
 * message notices, a version check, a pending live-watch charge and a nickname fix. Switching role
 * runs from onCallback through switchRole and SwitchRoleCallback into onRoleChanged, which rebinds
 * push tags and reloads pages. Instant-messaging login falls back to a server registration
 * followed by one silent login retry, and MessageHandler lets other code post upload and network
 * states to the kindergarten page.
 */
package com.telvorix.lbt.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.fragment.KinderGartenFragment;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.fragment.club.MainChatFragment;
import com.telvorix.lbt.activity.fragment.lbt.MainHomeLandFragment;
import com.telvorix.lbt.activity.fragment.lbt.MainMineFragment;
import com.telvorix.lbt.activity.list.adapter.MainPagerAdapter;
import com.telvorix.lbt.activity.sub.club.SensitiveActivity;
import com.telvorix.lbt.activity.sub.lbt.LiveDetailsActivity;
import com.telvorix.lbt.activity.sub.lbt.StatueDetailActivity;
import com.telvorix.lbt.api.LbtApiService;
import com.telvorix.lbt.api.LbtClientApi;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.api.LiveApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.response.LoginTeacher;
import com.telvorix.lbt.bean.response.LoginTeacherAndroidData;
import com.telvorix.lbt.bean.response.RoleEduUnitBean;
import com.telvorix.lbt.bean.response.UserRoleBean;
import com.telvorix.lbt.bean.response.VersionUpdateAndroidData;
import com.telvorix.lbt.bean.response.VersionUpdateBean;
import com.telvorix.lbt.bean.response.club.DeptAndroidData;
import com.telvorix.lbt.bean.response.club.FriendChatAndroidData;
import com.telvorix.lbt.bean.response.club.FriendChatBean;
import com.telvorix.lbt.bean.response.club.MessageNoticeBean;
import com.telvorix.lbt.bean.response.club.MessageNoticeData;
import com.telvorix.lbt.bean.response.lbt.IconBean;
import com.telvorix.lbt.bean.response.lbt.NewIconAndroidData;
import com.telvorix.lbt.bean.response.lbt.UserUpdateInfoBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.Constants;
import com.telvorix.lbt.common.MainApplication;
import com.telvorix.lbt.common.Update;
import com.telvorix.lbt.component.BottomSelectPopup;
import com.telvorix.lbt.component.NoScrollViewPager;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.component.im.ImHelper;
import com.telvorix.lbt.component.im.ImInitializer;
import com.telvorix.lbt.component.im.NotificationSettings;
import com.telvorix.lbt.dao.AuthDao;
import com.telvorix.lbt.dao.DeptDao;
import com.telvorix.lbt.dao.FriendDao;
import com.telvorix.lbt.dao.UnitDao;
import com.telvorix.lbt.dao.UploadDao;
import com.telvorix.lbt.service.TaskService;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.DateUtils;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.MiscUtils;
import com.telvorix.lbt.util.NetworkUtil;
import com.telvorix.lbt.util.PrefsUtils;
import com.telvorix.lbt.util.StringUtils;

import io.reactivex.Observable;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import com.umeng.analytics.MobclickAgent;
import io.reactivex.functions.Consumer;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Also acts as the FragmentCallBack of its fragments, which reach onCallback to open the role
 * picker, and as a RongIMClient receive listener whose onReceived forwards to refreshHandler. The
 * fields below are assigned in initTitleBar and initIntentData and read by the inner callback
 * classes, which run later, once each queued request completes.
 */
public class MainActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack, RongIMClient.OnReceiveMessageListener {
    private FriendDao friendChatDao;
    private AuthDao userRoleDao;
    private UnitDao eduUnitDao;
    /**
     * Created in initIntentData and handed out by getMessageHandler; its what codes 1, 2, 3, 10
     * and 11 drive the kindergarten page's upload and network states.
     */
    private MessageHandler messageHandler;
    private RefreshHandler refreshHandler;
    private PersonalDataReceiver personalReceiver;
    /**
     * Unread marker on the bottom bar; passed into MainChatFragment and made visible by
     * MessageNoticeCallback when an unread notice exists.
     */
    private ImageView redPoint;
    private ImageView masterIcon;
    private ImageView contactIcon;
    private ImageView dynamicIcon;
    private ImageView mineIcon;
    private LinearLayout masterTab;
    private LinearLayout contactTab;
    private LinearLayout dynamicTab;
    private LinearLayout mineTab;
    private TextView masterDesc;
    private TextView contactDesc;
    private TextView dynamicDesc;
    private TextView mineDesc;
    private NoScrollViewPager viewPager;
    private KinderGartenFragment kinderGartenFragment;
    private MainChatFragment chatFragment;
    private MainHomeLandFragment homeLandFragment;
    private MainMineFragment mineFragment;
    /**
     * Page order is fixed by setupFragments: 0 kindergarten, 1 chat, 2 homeland, 3 mine, the same
     * indices that currentTab and updateTabIcons use.
     */
    private ArrayList<Fragment> fragments;
    private MainPagerAdapter pagerAdapter;
    /**
     * Selected class unit id; a value of 0 or below counts as none, which makes initIntentData
     * pick the first unit, and a role switch resets it to -1.
     */
    private int selectedClassId = -1;
    private List<UserRoleBean> roles;
    private ArrayList<RoleEduUnitBean> eduUnits;
    private KProgressHUD progressDialog;
    /**
     * Day-only pattern, so any two moments on the same calendar day format to equal strings; the
     * daily friend-chat reload compares these strings.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Set by FriendChatCallback on both success and failure, marking that the friend-chat request
     * has finished.
     */
    private boolean friendChatSynced;
    /**
     * Result of the last friend-chat request: 10000 when the server answered with that code, 10002
     * for any other code; left unchanged when the response or its body is null.
     */
    private int friendChatCode;
    /**
     * Intent extra type, 0 when absent; the value 1 makes setupFragments select the chat page and
     * run handleLaunchIntent.
     */
    private int launchType;
    /**
     * Index of the tab last chosen in the bottom bar, kept so IconLoadCallback can highlight the
     * right tab when remote icons arrive later.
     */
    private int currentTab = 0;
    /**
     * Raised by onRoleChanged and cleared when the homeland tab is opened, so that page reloads
     * once after each role switch.
     */
    private boolean needRefreshHome;
    private boolean hasMessageNotice = false;
    /**
     * Maps an icon name such as tab_msg_btn_green to the text value its IconBean carries, which
     * updateTabIcons passes to ImageLoader; empty until IconLoadCallback fills it, and while empty
     * the tab listener paints bundled drawables instead.
     */
    private Map<String, String> iconMap;
    /**
     * Launch extras read once in initIntentData; handleLaunchIntent picks a detail screen by
     * source and parses msgUser or target as the id it opens.
     */
    private String source = null;
    private String msgUser = null;
    private String target = null;
    /**
     * Shared Update instance that VersionCheckCallback hands the server's update record to.
     */
    private Update updater = Update.getInstance();

    /**
     * Inflates the main layout with no title bar and checks the application object for an active
     * role; -1 stops TaskService, opens LoginActivity with login flag 1002 and finishes this
     * activity.
     */
    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.main);
        setTitleBarEnabled(false);
        activity = this;
        setDataToastEnabled(false);
        roleId = ((MainApplication) activity.getApplication()).iCurrRoleId;
        if (roleId == -1) {
            Intent service = new Intent(activity, TaskService.class);
            activity.stopService(service);
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("BUNDLE_KEY_LOGIN_FLAG", 1002);
            startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Binds every tab view, the pager and the red point; setTabIcons, setupFragments and the tab
     * listener all dereference these, so this must run before initIntentData and initListener.
     */
    @Override
    public void initTitleBar() {
        super.initTitleBar();
        masterTab = (LinearLayout) this.findViewById(R.id.main_master);
        contactTab = (LinearLayout) this.findViewById(R.id.main_contact);
        dynamicTab = (LinearLayout) this.findViewById(R.id.main_dynamic);
        mineTab = (LinearLayout) this.findViewById(R.id.main_mine);
        masterDesc = (TextView) this.findViewById(R.id.main_desc_master);
        contactDesc = (TextView) this.findViewById(R.id.main_desc_contact);
        dynamicDesc = (TextView) this.findViewById(R.id.main_desc_dynamic);
        mineDesc = (TextView) this.findViewById(R.id.main_desc_mine);
        masterIcon = (ImageView) this.findViewById(R.id.iv_main_desc_master);
        contactIcon = (ImageView) this.findViewById(R.id.iv_main_desc_contact);
        dynamicIcon = (ImageView) this.findViewById(R.id.iv_main_desc_dynamic);
        mineIcon = (ImageView) this.findViewById(R.id.iv_main_desc_mine);
        viewPager = (NoScrollViewPager) this.findViewById(R.id.main_viewpager);
        redPoint = (ImageView) this.findViewById(R.id.red_point);
    }

    /**
     * Terminates the process when the inherited login state or the application is missing, because
     * the rest of this screen reads loginTeacher without null checks; otherwise starts the
     * MobclickAgent session that onPause closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (loginTeacher == null || activity.getApplication() == null) {
            System.exit(0);
        }
        MobclickAgent.onResume(this);
    }

    /**
     * Closes the MobclickAgent session opened in onResume; the two calls are kept in pairs.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Returns false so the base class's swipe handling is off for this screen.
     */
    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }

    /**
     * Main startup sequence, whose order matters where later steps read earlier results: handlers,
     * DAOs and iconMap exist before any request is queued, the selected class is settled before
     * setupFragments passes it to KinderGartenFragment, and fragments exist before the tab
     * listener or callbacks touch them.
     */
    @Override
    public void initIntentData() {
        // Created before any callback can write to it; the tab listener reads its size to choose
        // between remote and bundled icons.
        this.iconMap = new HashMap<>();
        this.launchType = getIntent().getIntExtra("type", 0);
        this.source = getIntent().getStringExtra("source");
        this.msgUser = getIntent().getStringExtra("msgUser");
        this.target = getIntent().getStringExtra("target");
        // Handlers created here attach to the calling thread's Looper, so messages posted to them
        // from elsewhere are handled on this activity's thread.
        messageHandler = new MessageHandler();
        refreshHandler = new RefreshHandler();
        personalReceiver = new PersonalDataReceiver();
        eduUnitDao = new UnitDao(activity);
        friendChatDao = new FriendDao(activity);
        userRoleDao = new AuthDao(activity);
        fragments = new ArrayList<>();
        // Cached roles for this user; onCallback offers the role picker only when more than one is
        // stored.
        roles = userRoleDao.queryAllRoles();
        // Registered here and unregistered in onDestroy.
        registerPersonalReceiver();
        eduUnits = eduUnitDao.getUnits();
        selectedClassId = PrefsUtils.getIntPref(activity, "SELECT_CLASS_ID");
        progressDialog = CommonUtils.createProgressHud(activity, "请稍候...");
        // Defaults the class when none is stored: e.g. a stored -1 left by a role switch, with
        // units whose first entry has value 7, gives selectedClassId 7, and both that id and the
        // unit's name are saved for later launches. With no units the value stays as read.
        if (selectedClassId <= 0 && eduUnits != null && eduUnits.size() > 0) {
            selectedClassId = eduUnits.get(0).getValue();
            PrefsUtils.putIntPref(activity, "SELECT_CLASS_ID", selectedClassId);
            PrefsUtils.putStringPref(activity, "SELECT_CLASS_NAME", eduUnits.get(0).getText());
        }
        ((MainApplication) activity.getApplication()).iCurrRoleId = loginTeacher.getRoleId();
        loadDepartments();
        // Guide-dialog rule: on a first run old_ver is 0, so the guide shows only if app_first is
        // also 0, and then the current version is stored; later, with old_ver 11 and version code
        // 12, it shows again and 12 is stored, while an unchanged version shows nothing.
        int oldVer = CommonUtils.getInt(activity, "old_ver", 0);
        int appFirst = CommonUtils.getInt(activity, "app_first", 0);
        int currentVer = MiscUtils.getVersionCode(activity);
        if (oldVer == 0) {
            if (appFirst == 0) {
                CommonUtils.showGuideDialog(activity);
                CommonUtils.putInt(activity, "app_first", 1);
            }
            CommonUtils.putInt(activity, "old_ver", currentVer);
        } else {
            if (currentVer > oldVer) {
                CommonUtils.showGuideDialog(activity);
                CommonUtils.putInt(activity, "old_ver", currentVer);
            }
        }
        // Resumes push, which unbindJPushAlias stops, before binding the alias and tags for this
        // teacher.
        JPushInterface.resumePush(this);
        bindJPushAlias();
        // Runs only with a real role; passes the teacher id to UploadDao.updateUploadByTask.
        if (loginTeacher != null && roleId != -1) {
            UploadDao uploadDao = new UploadDao(activity);
            uploadDao.updateUploadByTask(loginTeacher.getiTeacherId());
        }
        showFirstLoginFlower();
        // Records the first launch day once; the flag keeps later launches from overwriting
        // first_install_K_TIME.
        if (!PrefsUtils.getBooleanPref(this, "first_install_K_TIME_FLAG")) {
            Date curDate = new Date(System.currentTimeMillis());
            String mGpsTime = dateFormat.format(curDate);
            PrefsUtils.putStringPref(this, "first_install_K_TIME", mGpsTime);
            PrefsUtils.putBooleanPref(this, "first_install_K_TIME_FLAG", true);
        }
        // Paints tab 0 as active with bundled drawables, matching the initial currentTab of 0.
        setTabIcons(R.drawable.tab_home_btn_green, R.drawable.tab_msg_btn_white, R.drawable.tab_homeland_btn_white, R.drawable.tab_my_btn_white,
                R.color.green_1, R.color.black_1, R.color.black_1, R.color.black_1);
        // Builds the pager before the icon request goes out, so the page views exist when icons
        // arrive.
        setupFragments(iconMap);
        loadTabIcons();
        // Friend chats are fetched when nothing is cached for this teacher and school, and again
        // below whenever current_date differs from today; FriendChatCallback stores today in
        // current_date on success, so after a successful refresh later launches on the same day
        // skip the second check.
        if (!friendChatDao.isCached(loginTeacher.getiTeacherId(), loginTeacher.getiSchoolId())) {
            loadFriendChats();
        }
        Date date = new Date(System.currentTimeMillis());
        String today = dateFormat.format(date);
        String ctoday = CommonUtils.getString2(activity, "current_date", "");
        if (!today.equals(ctoday)) {
            loadFriendChats();
        }
        // A live-watch session is charged only when a positive watch time is stored and it was
        // recorded for this same teacher; LiveChargeCallback clears the stored values on success,
        // so a failed charge is sent again on a later launch.
        if (PrefsUtils.getBeidouInt(activity, "MY_LIVE_LOOK_TIME") > 0 && loginTeacher.getiTeacherId() == PrefsUtils.getBeidouInt(activity, "MY_LIVE_LOOK_LIVE_MYID")) {
            chargeLiveWatch();
        }
        // Fetches notices so MessageNoticeCallback can decide whether to show redPoint.
        loadMessageNotice();
        // When the login record has a blank nickname, the teacher's name is sent as the nickname,
        // and UserInfoCallback copies it locally only if the server accepts it.
        if (StringUtils.isBlank(loginTeacher.getNickName())) {
            Map<String, Object> body = new HashMap<String, Object>();
            body.put("userId", loginTeacher.getiTeacherId() + "");
            body.put("nickName", loginTeacher.getvTeacherName() + "");
            ApiFactory.create(LbtApiService.class).updateUserInfo(body)
                    .enqueue(new UserInfoCallback());
        }
        checkAppVersion();
        ImHelper.getUserAccount();
        ImHelper.getUserToken();
        // Logs in with the teacher id as both account and token; sliently is false, so a failed
        // first attempt triggers registerIm.
        loginIm(loginTeacher.getiTeacherId() + "", loginTeacher.getiTeacherId() + "", false);
    }

    /**
     * Logs in through NimUIKit. On success the account and token are stored through ImInitializer
     * and ImHelper and notifications are configured. On failure or exception registration runs
     * only when sliently is false; ImRegisterCallback retries with true, so a failed silent retry
     * does not register again.
     */
    public void loginIm(final String account, final String token, final boolean sliently) {
        NimUIKit.login(new LoginInfo(account, token), new RequestCallback() {
            @Override
            public void onSuccess(Object param) {
                LoginInfo obj = (LoginInfo) param;
                Log.i("ImTag", "IM登录成功!");
                ImInitializer.setAccount(account);
                setImAccount(account, token);
                configNotification();
            }

            @Override
            public void onFailed(int code) {
                Log.i("ImTag", "IM登录失败" + code);
                if (!sliently) {
                    registerIm();
                }
            }

            @Override
            public void onException(Throwable exception) {
                Log.i("ImTag", "IM登录出错" + exception.getMessage());
                if (!sliently) {
                    registerIm();
                }
            }
        });
    }

    /**
     * Asks the server to create the chat user with the numeric user id, the teacher name with a
     * fixed suffix, isNew 1, and the portrait only when a head logo is present; ImRegisterCallback
     * then retries the login.
     */
    private void registerIm() {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("userId", loginTeacher.getiTeacherId());
        body.put("name", loginTeacher.getvTeacherName() + "老师");
        body.put("isNew", 1);
        if (!StringUtils.isBlank(loginTeacher.getHeadLogo())) {
            body.put("portraitUri", loginTeacher.getHeadLogo());
        }
        ApiFactory.create(LbtServerApi.class).registerChatUser(body).enqueue(new ImRegisterCallback());
    }

    private void setImAccount(String account, String token) {
        ImHelper.saveUserAccount(account);
        ImHelper.saveUserToken(token);
    }

    /**
     * Applies the saved on/off notification setting, then the saved status-bar config; with none
     * saved, the default from ImInitializer gets the bundled msg sound and is saved, so later
     * logins reuse it.
     */
    private void configNotification() {
        NIMClient.toggleNotification(NotificationSettings.isNotificationEnabled());
        StatusBarNotificationConfig config = NotificationSettings.getStatusConfig();
        if (config == null) {
            config = ImInitializer.getNotificationConfig();
            config.notificationSound = "android.resource://com.telvorix.lbt/raw/msg";
            NotificationSettings.saveStatusConfig(config);
        }
        NIMClient.updateStatusBarNotificationConfig(config);
    }

    /**
     * Requests the friend-chat list for this teacher, school and current role, with every id sent
     * as a string; FriendChatCallback replaces the local copy.
     */
    public void loadFriendChats() {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("userId", loginTeacher.getiTeacherId() + "");
        body.put("schoolId", loginTeacher.getiSchoolId() + "");
        body.put("roleId", loginTeacher.getRoleId() + "");
        ApiFactory.create(LbtServerApi.class).getFriendChatAndroidData(body)
                .enqueue(new FriendChatCallback());
    }

    /**
     * One listener serves all four tabs and tells them apart by view id.
     */
    @Override
    public void initListener() {
        super.initListener();
        masterTab.setOnClickListener(tabClickListener);
        contactTab.setOnClickListener(tabClickListener);
        dynamicTab.setOnClickListener(tabClickListener);
        mineTab.setOnClickListener(tabClickListener);
    }

    /**
     * Sets each tab's bundled icon and label color from resource ids; callers pass green for the
     * active tab and black for the rest, and it is used whenever iconMap is still empty.
     */
    private void setTabIcons(int iconMaster, int iconContact, int iconDynamic, int iconMine,
                             int masterColor, int contactColor, int dynamicColor, int mineColor) {
        masterIcon.setImageResource(iconMaster);
        masterDesc.setTextColor(getResources().getColor(masterColor));
        contactIcon.setImageResource(iconContact);
        contactDesc.setTextColor(getResources().getColor(contactColor));
        dynamicIcon.setImageResource(iconDynamic);
        dynamicDesc.setTextColor(getResources().getColor(dynamicColor));
        mineIcon.setImageResource(iconMine);
        mineDesc.setTextColor(getResources().getColor(mineColor));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Each branch records the tab in currentTab, then does nothing more if the pager is already on
     * that page; otherwise it repaints the bar from remote icons when any were loaded or from
     * bundled ones, switches page without animation, and runs that page's load step.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.main_master:
                    currentTab = 0;
                    if (viewPager.getCurrentItem() != 0) {
                        if (iconMap.size() > 0) {
                            Logger.log("访问网络图0");
                            updateTabIcons(iconMap, 0);
                        } else {
                            setTabIcons(R.drawable.tab_home_btn_green, R.drawable.tab_msg_btn_white, R.drawable.tab_homeland_btn_white, R.drawable.tab_my_btn_white,
                                    R.color.green_1, R.color.black_1, R.color.black_1, R.color.black_1);
                        }
                        viewPager.setCurrentItem(0, false);
                        // The kindergarten page reloads on every switch to it.
                        if (kinderGartenFragment != null) {
                            kinderGartenFragment.reloadData();
                        }
                    }
                    break;
                case R.id.main_contact:
                    currentTab = 1;
                    if (viewPager.getCurrentItem() != 1) {
                        if (iconMap.size() > 0) {
                            Logger.log("访问网络图1");
                            updateTabIcons(iconMap, 1);
                        } else {
                            setTabIcons(R.drawable.tab_home_btn_white, R.drawable.tab_msg_btn_green, R.drawable.tab_homeland_btn_white, R.drawable.tab_my_btn_white,
                                    R.color.black_1, R.color.green_1, R.color.black_1, R.color.black_1);
                        }
                        viewPager.setCurrentItem(1, false);
                        // The chat page gets the current role, builds its tabs only on the first
                        // visit, and refreshes its notice list on every visit.
                        chatFragment.setType(roleId);
                        if (chatFragment != null && !chatFragment.isLoaded()) {
                            chatFragment.initTabs();
                            chatFragment.setLoaded(true);
                        }
                        chatFragment.refreshNoticeList();
                    }
                    break;
                case R.id.main_dynamic:
                    currentTab = 2;
                    if (viewPager.getCurrentItem() != 2) {
                        if (iconMap.size() > 0) {
                            Logger.log("访问网络图2");
                            updateTabIcons(iconMap, 2);
                        } else {
                            setTabIcons(R.drawable.tab_home_btn_white, R.drawable.tab_msg_btn_white, R.drawable.tab_homeland_btn_green, R.drawable.tab_my_btn_white,
                                    R.color.black_1, R.color.black_1, R.color.green_1, R.color.black_1);
                        }
                        viewPager.setCurrentItem(2, false);
                        // The homeland page refreshes on its first visit and once after each role
                        // switch; needRefreshHome is cleared so later visits skip the refresh.
                        if (homeLandFragment != null && (!homeLandFragment.isLoaded() || needRefreshHome)) {
                            homeLandFragment.refresh();
                            homeLandFragment.setLoaded(true);
                            needRefreshHome = false;
                        }
                    }
                    break;
                case R.id.main_mine:
                    currentTab = 3;
                    if (viewPager.getCurrentItem() != 3) {
                        if (iconMap.size() > 0) {
                            Logger.log("访问网络图3");
                            updateTabIcons(iconMap, 3);
                        } else {
                            setTabIcons(R.drawable.tab_home_btn_white, R.drawable.tab_msg_btn_white, R.drawable.tab_homeland_btn_white, R.drawable.tab_my_btn_green,
                                    R.color.black_1, R.color.black_1, R.color.black_1, R.color.green_1);
                        }
                        viewPager.setCurrentItem(3, false);
                        // The mine page loads user info on its first visit only, but its bean
                        // count is refreshed on every visit.
                        if (mineFragment != null) {
                            if (!mineFragment.isLoaded()) {
                                mineFragment.refreshUserInfo();
                                mineFragment.setLoaded(true);
                            }
                            mineFragment.refreshBeanCount();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Asks for dynamic tab icons; IconLoadCallback fills iconMap and repaints the current tab.
     */
    private void loadTabIcons() {
        ApiFactory.create(LbtClientApi.class).selectDynamicIcons().enqueue(new IconLoadCallback());
    }

    /**
     * Creates the four pages in pager order with the current role, the login record and the
     * selected class, then installs them in the pager.
     */
    private void setupFragments(Map<String, String> iconMap) {
        kinderGartenFragment = new KinderGartenFragment(activity, R.layout.fm_main_kindergarden, roleId, loginTeacher, null, selectedClassId);
        chatFragment = new MainChatFragment(activity, R.layout.main_contact_chat, roleId, redPoint);
        homeLandFragment = new MainHomeLandFragment(activity, R.layout.fm_main_homeland);
        mineFragment = new MainMineFragment(activity, R.layout.fm_main_mine, roleId);
        fragments.add(kinderGartenFragment);
        fragments.add(chatFragment);
        fragments.add(homeLandFragment);
        fragments.add(mineFragment);
        // One label per page, 1 to 4, handed to MainPagerAdapter with the fragments in the same
        // order.
        ArrayList<String> params = new ArrayList<String>();
        params.add("1");
        params.add("2");
        params.add("3");
        params.add("4");
        pagerAdapter = new MainPagerAdapter(fragments, activity, getSupportFragmentManager(), params);
        viewPager.setAdapter(pagerAdapter);
        // Allows four pages on each side of the current one, more than the three others, so every
        // page stays attached and keeps its state when tabs switch.
        viewPager.setOffscreenPageLimit(4);
        // A launch type of 1 selects the chat tab and opens the detail screen named by the launch
        // extras.
        if (launchType == 1) {
            currentTab = 1;
            viewPager.setCurrentItem(1);
            handleLaunchIntent();
        }
        viewPager.setCurrentItem(0);
    }

    /**
     * Maps the source extra to a screen: 2, 3, 5 and 13 open StatueDetailActivity with msgUser as
     * dynamicid (3, 5 and 13 add FLAG_ACTIVITY_NEW_TASK, 2 does not), 7 opens SensitiveActivity
     * with target as childId, 12 opens LiveDetailsActivity with msgUser as liveid, and 8 or any
     * other value opens nothing. A blank source returns at once.
     */
    private void handleLaunchIntent() {
        if (StringUtils.isBlank(source)) {
            return;
        }
        switch (source) {
            case "2":
                if (!StringUtils.isBlank(msgUser)) {
                    Intent intent = new Intent(activity,
                            StatueDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // msgUser is already known non-blank here, so the parse branch is taken; e.g.
                    // "345" gives dynamicid 345, and a non-numeric value throws
                    // NumberFormatException from Integer.parseInt.
                    bundle.putInt("dynamicid", StringUtils.isBlank(msgUser) ? 0
                            : Integer.parseInt(msgUser));
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
                break;
            case "3":
                if (!StringUtils.isBlank(msgUser)) {
                    Intent intent = new Intent(activity,
                            StatueDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("dynamicid", StringUtils.isBlank(msgUser) ? 0
                            : Integer.parseInt(msgUser));
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
                break;
            case "8":
                break;
            case "5":
                if (!StringUtils.isBlank(msgUser)) {
                    Intent intent = new Intent(activity,
                            StatueDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("dynamicid", StringUtils.isBlank(msgUser) ? 0
                            : Integer.parseInt(msgUser));
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
                break;
            case "7":
                if (!StringUtils.isBlank(target)) {
                    Intent intent = new Intent(activity,
                            SensitiveActivity.class);
                    // target must hold a decimal integer; Integer.parseInt throws
                    // NumberFormatException otherwise.
                    intent.putExtra("childId", Integer.parseInt(target));
                    activity.startActivity(intent);
                }
                break;
            case "12":
                if (!StringUtils.isBlank(msgUser)) {
                    Intent intent = new Intent(activity,
                            LiveDetailsActivity.class);
                    intent.putExtra("liveid", Integer.parseInt(msgUser));
                    activity.startActivity(intent);
                }
                break;
            case "13":
                if (!StringUtils.isBlank(msgUser)) {
                    Intent intent = new Intent(activity,
                            StatueDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("dynamicid", StringUtils.isBlank(msgUser) ? 0
                            : Integer.parseInt(msgUser));
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
                break;
        }
    }

    /**
     * Paints the bar from remote icons: the active tab loads its green entry from iconMap and the
     * others their white entries, each key named like the bundled drawable passed with it, and
     * label colors follow the same green and black rule as setTabIcons. E.g. activeTab 2 loads
     * tab_homeland_btn_green and the white home, msg and my icons; an activeTab outside 0 to 3
     * changes nothing.
     */
    private void updateTabIcons(Map<String, String> iconMap, int activeTab) {
        switch (activeTab) {
            case 0:
                ImageLoader.loadImage(activity, masterIcon, iconMap.get("tab_home_btn_green"), R.drawable.tab_home_btn_green, R.drawable.tab_home_btn_green);
                masterDesc.setTextColor(getResources().getColor(R.color.green_1));
                ImageLoader.loadImage(activity, contactIcon, iconMap.get("tab_msg_btn_white"), R.drawable.tab_msg_btn_white, R.drawable.tab_msg_btn_white);
                contactDesc.setTextColor(getResources().getColor(R.color.black_1));
                ImageLoader.loadImage(activity, dynamicIcon, iconMap.get("tab_homeland_btn_white"), R.drawable.tab_homeland_btn_white, R.drawable.tab_homeland_btn_white);
                dynamicDesc.setTextColor(getResources().getColor(R.color.black_1));
                ImageLoader.loadImage(activity, mineIcon, iconMap.get("tab_my_btn_white"), R.drawable.tab_my_btn_white, R.drawable.tab_my_btn_white);
                mineDesc.setTextColor(getResources().getColor(R.color.black_1));
                break;
            case 1:
                ImageLoader.loadImage(activity, masterIcon, iconMap.get("tab_home_btn_white"), R.drawable.tab_home_btn_white, R.drawable.tab_home_btn_white);
                masterDesc.setTextColor(getResources().getColor(R.color.black_1));
                ImageLoader.loadImage(activity, contactIcon, iconMap.get("tab_msg_btn_green"), R.drawable.tab_msg_btn_green, R.drawable.tab_msg_btn_green);
                contactDesc.setTextColor(getResources().getColor(R.color.green_1));
                ImageLoader.loadImage(activity, dynamicIcon, iconMap.get("tab_homeland_btn_white"), R.drawable.tab_homeland_btn_white, R.drawable.tab_homeland_btn_white);
                dynamicDesc.setTextColor(getResources().getColor(R.color.black_1));
                ImageLoader.loadImage(activity, mineIcon, iconMap.get("tab_my_btn_white"), R.drawable.tab_my_btn_white, R.drawable.tab_my_btn_white);
                mineDesc.setTextColor(getResources().getColor(R.color.black_1));
                break;
            case 2:
                ImageLoader.loadImage(activity, masterIcon, iconMap.get("tab_home_btn_white"), R.drawable.tab_home_btn_white, R.drawable.tab_home_btn_white);
                masterDesc.setTextColor(getResources().getColor(R.color.black_1));
                ImageLoader.loadImage(activity, contactIcon, iconMap.get("tab_msg_btn_white"), R.drawable.tab_msg_btn_white, R.drawable.tab_msg_btn_white);
                contactDesc.setTextColor(getResources().getColor(R.color.black_1));
                ImageLoader.loadImage(activity, dynamicIcon, iconMap.get("tab_homeland_btn_green"), R.drawable.tab_homeland_btn_green, R.drawable.tab_homeland_btn_green);
                dynamicDesc.setTextColor(getResources().getColor(R.color.green_1));
                ImageLoader.loadImage(activity, mineIcon, iconMap.get("tab_my_btn_white"), R.drawable.tab_my_btn_white, R.drawable.tab_my_btn_white);
                mineDesc.setTextColor(getResources().getColor(R.color.black_1));
                break;
            case 3:
                ImageLoader.loadImage(activity, masterIcon, iconMap.get("tab_home_btn_white"), R.drawable.tab_home_btn_white, R.drawable.tab_home_btn_white);
                masterDesc.setTextColor(getResources().getColor(R.color.black_1));
                ImageLoader.loadImage(activity, contactIcon, iconMap.get("tab_msg_btn_white"), R.drawable.tab_msg_btn_white, R.drawable.tab_msg_btn_white);
                contactDesc.setTextColor(getResources().getColor(R.color.black_1));
                ImageLoader.loadImage(activity, dynamicIcon, iconMap.get("tab_homeland_btn_white"), R.drawable.tab_homeland_btn_white, R.drawable.tab_homeland_btn_white);
                dynamicDesc.setTextColor(getResources().getColor(R.color.black_1));
                ImageLoader.loadImage(activity, mineIcon, iconMap.get("tab_my_btn_green"), R.drawable.tab_my_btn_green, R.drawable.tab_my_btn_green);
                mineDesc.setTextColor(getResources().getColor(R.color.green_1));
                break;
        }
    }

    /**
     * Shows a flower toast with the login record's count, truncated to int, only when it is
     * positive; runs at startup and after each role switch.
     */
    private void showFirstLoginFlower() {
        if (loginTeacher.getLoginFlowerNum() > 0) {
            CommonUtils.showFlowerToast(activity, "首次登录", (int) loginTeacher.getLoginFlowerNum());
        }
    }

    /**
     * The back key starts the home screen with a new-task HOME intent and returns true, so this
     * activity goes to the background instead of being finished; other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Registers this teacher with JPush under alias teacherId_<id> and tags for department,
     * school, user type 1 and each followed user. E.g. teacher 42 in department 3 of school 9
     * following users 5 and 6 gets alias teacherId_42 and tags deptId_3, schoolId_9, UserType_1,
     * follow_5 and follow_6; a repeated followed id yields one tag because a HashSet is used.
     */
    public void bindJPushAlias() {
        Set<String> sets = new HashSet<>();
        sets.add("deptId_" + loginTeacher.getiDepartId());
        sets.add("schoolId_" + loginTeacher.getiSchoolId());
        sets.add("UserType_" + 1);
        if (loginTeacher.getAttUserIds() != null) {
            for (Integer userId : loginTeacher.getAttUserIds()) {
                sets.add("follow_" + userId);
            }
        }
        setAliasAndTags("teacherId_" + loginTeacher.getiTeacherId(), sets);
    }

    /**
     * Replaces the alias and each tag prefix's value with Constants.VALUE_NULL, then stops push;
     * bindJPushAlias plus the resumePush in initIntentData undo this.
     */
    public void unbindJPushAlias() {
        Set<String> sets = new HashSet<>();
        sets.add("deptId_" + Constants.VALUE_NULL);
        sets.add("schoolId_" + Constants.VALUE_NULL);
        sets.add("UserType_" + Constants.VALUE_NULL);
        if (loginTeacher.getAttUserIds() != null) {
            for (Integer userId : loginTeacher.getAttUserIds()) {
                sets.add("follow_" + Constants.VALUE_NULL);
            }
        }
        setAliasAndTags("teacherId_" + Constants.VALUE_NULL, sets);
        JPushInterface.stopPush(getApplicationContext());
    }

    // Sets the JPush alias and tags after a 3 second delay
    private void setAliasAndTags(String alias, Set<String> tags) {
        // Observable.timer emits once after the delay on RxJava's computation scheduler, so
        // setAliasAndTags runs off the main thread; the outcome arrives in TagAliasResultCallback.
        Observable
                .timer(3, TimeUnit.SECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        applyAliasAndTags(aLong);
                    }

                    void applyAliasAndTags(Long aLong) {
                        JPushInterface.setAliasAndTags(activity, alias, tags, new TagAliasResultCallback());
                    }
                });
    }

    /**
     * Gives other components the handler whose what codes drive the kindergarten page's upload and
     * network states.
     */
    public MessageHandler getMessageHandler() {
        return messageHandler;
    }

    /**
     * Posts an empty message with what 1 to refreshHandler for each received message and returns
     * false.
     */
    @Override
    public boolean onReceived(Message message, int i) {
        refreshHandler.sendEmptyMessage(1);
        return false;
    }

    /**
     * Receiver for the personal action registered in registerPersonalReceiver; any exception while
     * reading the intent, including a null action, is caught and printed.
     */
    public class PersonalDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals("personal")) {
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void registerPersonalReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("personal");
        this.registerReceiver(personalReceiver, intentFilter);
    }

    /**
     * Unregisters the receiver created in initIntentData; the null check covers the case where
     * that method never ran.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (personalReceiver != null) {
            this.unregisterReceiver(personalReceiver);
        }
    }

    /**
     * Called by fragments through FragmentCallBack. With more than one cached role it shows the
     * role option in the mine page and opens a bottom popup listing role names in roles order, so
     * a picked position indexes roles directly; choosing the current role does nothing, any other
     * shows the progress HUD and calls switchRole. With one or no roles the option is hidden.
     */
    @Override
    public void onCallback(Object... params) {
        if (roles != null && roles.size() > 1) {
            if (mineFragment != null) {
                mineFragment.setRoleVisible(true);
            }
            final ArrayList<String> arrayList = new ArrayList<String>();
            for (UserRoleBean userRole : roles) {
                arrayList.add(userRole.getText());
            }
            BottomSelectPopup bottomPopUp = new BottomSelectPopup(activity, arrayList);
            bottomPopUp.showAtLocation(mineDesc, Gravity.BOTTOM, 0, 0);
            bottomPopUp.setOnItemSelectListener(new BottomSelectPopup.OnItemSelectListener() {
                @Override
                public void onItemSelect(ArrayList<String> arrayList, int position) {
                    UserRoleBean userRole = roles.get(position);
                    if (userRole.getValue() != roleId) {
                        progressDialog.show();
                        switchRole(userRole.getValue(), userRole.getText());
                    }
                }
            });
        } else {
            if (mineFragment != null) {
                mineFragment.setRoleVisible(false);
            }
        }
    }

    /**
     * Applies a new role after SwitchRoleCallback has set roleId: roles 1, 2, 3 and 22 rebind the
     * push alias and tags, role 4 clears them and stops push, and other ids leave push as it is.
     * Then the mine and kindergarten pages take the new type and reload, the homeland page is
     * marked stale, departments reload and the flower toast repeats.
     */
    private void onRoleChanged() {
        switch (roleId) {
            case 1:
                bindJPushAlias();
                break;
            case 2:
                bindJPushAlias();
                break;
            case 3:
                bindJPushAlias();
                break;
            case 22:
                bindJPushAlias();
                break;
            case 4:
                unbindJPushAlias();
                break;
        }
        if (mineFragment != null) {
            mineFragment.setType(roleId);
            mineFragment.refreshUserInfo();
        }
        if (kinderGartenFragment != null) {
            kinderGartenFragment.setType(roleId);
            kinderGartenFragment.reloadData();
        }
        needRefreshHome = true;
        loadDepartments();
        showFirstLoginFlower();
    }

    /**
     * Handles results routed by the base class: action 2000 with isChange true reloads the mine
     * page's user info, 1991 reloads the kindergarten page, and 1998 only logs.
     */
    @Override
    protected void onResultData(int action, Intent data, Bundle result) {
        super.onResultData(action, data, result);
        if (result != null && action == 2000) {
            boolean isChange = result.getBoolean("isChange");
            if (isChange) {
                mineFragment.refreshUserInfo();
            }
        }
        if(action==1991){
         kinderGartenFragment.reloadData();
        }
        if(action==1998){
            Logger.log("我是小红花回调1998");
        }
    }

    private class RefreshHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {

        }

    }

    /**
     * Shows the kindergarten page's upload-failed state; MessageHandler calls it for what code 1.
     */
    public void refreshKindergarten() {
        if (kinderGartenFragment != null) {
            kinderGartenFragment.showUploadFailed();
        }
    }

    /**
     * Replaces the local department table only when the server answers 10000 with a non-empty
     * list, deleting old rows first so no stale departments remain; other codes, empty lists and
     * failures keep the existing rows.
     */
    private class DeptSyncCallback extends CommonCallBack<DeptAndroidData> {

        @Override
        public void onresponse(Call<DeptAndroidData> call, Response<DeptAndroidData> response) {
            if (response != null && response.body() != null) {
                DeptAndroidData deptAndroidData = response.body();
                if (deptAndroidData != null && deptAndroidData.getRtnCode() == 10000) {
                    if (deptAndroidData.getRtnData() != null && deptAndroidData.getRtnData().isEmpty() == false) {
                        DeptDao deptDao = new DeptDao(activity);
                        deptDao.deleteDepts();
                        deptDao.insertDepts(deptAndroidData.getRtnData());
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<DeptAndroidData> call, Throwable t) {

        }
    }

    /**
     * Requests departments for the teacher's school and department, both sent as strings.
     */
    private void loadDepartments() {
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("schoolId", loginTeacher.getiSchoolId() + "");
        body.put("deptId", loginTeacher.getiDepartId() + "");
        ApiFactory.create(LbtClientApi.class).selectDeptBySchool(body).enqueue(new DeptSyncCallback());
    }

    /**
     * Carries the requested role; its roleId field shadows the activity's, so the activity field
     * is written through MainActivity.this.
     */
    private class SwitchRoleCallback extends CommonCallBack<LoginTeacherAndroidData> {
        private Integer roleId;
        private String roleName;

        public SwitchRoleCallback(Integer roleId, String roleName) {
            this.roleId = roleId;
            this.roleName = roleName;
        }

        @Override
        public void onresponse(Call<LoginTeacherAndroidData> call, Response<LoginTeacherAndroidData> response) {
            // Dismissed first so the HUD closes on every response, including one with a null body;
            // onfailure dismisses it as well.
            progressDialog.dismiss();
            if (response != null && response.body() != null) {
                LoginTeacherAndroidData loginTeacherAndroidData = response.body();
                if (loginTeacherAndroidData != null) {
                    switch (loginTeacherAndroidData.getRtnCode()) {
                        // Success path: persists the last role, stores the new token and group id
                        // on MainApplication, updates loginTeacher's group, role, modules and
                        // units, mirrors the role into this activity and the application, saves
                        // modules and units locally, resets the selected class to -1 in prefs and
                        // in the kindergarten page, and only then calls onRoleChanged, which reads
                        // the updated roleId.
                        case 10000:
                            if (loginTeacherAndroidData.getRtnData() != null && loginTeacherAndroidData.getRtnData().size() > 0) {
                                LoginTeacher data = loginTeacherAndroidData.getRtnData().get(0);
                                CommonUtils.putInt(activity, "CFG_LASTROLE", roleId);
                                CommonUtils.putString(activity, "CFG_LASTROLENAME", roleName);
                                String token = loginTeacherAndroidData.getToken();
                                MainApplication app = (MainApplication) activity.getApplication();
                                MainApplication.token = token;
                                app = (MainApplication) activity.getApplication();
                                MainApplication.groupid = data.getGroupId();
                                loginTeacher.setGroup(loginTeacherAndroidData.getGroup());
                                loginTeacher.setRoleId(roleId);
                                loginTeacher.setRoleName(roleName);
                                loginTeacher.setModules(data.getModules());
                                loginTeacher.setUnits(data.getUnits());
                                MainActivity.this.roleId = roleId;
                                app = (MainApplication) activity.getApplication();
                                app.iCurrRoleId = loginTeacher.getRoleId();
                                userRoleDao.insertModules(loginTeacher.getModules(), loginTeacher.getiSchoolId(),
                                        loginTeacher.getiTeacherId());
                                eduUnitDao.insertUnits(loginTeacher.getUnits());
                                PrefsUtils.putIntPref(activity, "SELECT_CLASS_ID", -1);
                                kinderGartenFragment.setClassId(-1);
                                onRoleChanged();
                            } else {
                                CommonUtils.showShortToast(activity, "教职工档案不完整");
                            }
                            break;
                        case 10002:
                            CommonUtils.showShortToast(activity, "教职工档案不完整");
                            break;
                        default:
                            CommonUtils.showShortToast(activity, "请求失败");
                            break;
                    }
                } else {
                    CommonUtils.showShortToast(activity, "请求失败");
                }
            }
        }

        @Override
        public void onfailure(Call<LoginTeacherAndroidData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "请求失败");
            progressDialog.dismiss();
        }
    }

    /**
     * Asks the server for this teacher's login record under the chosen role, sending ids, platform
     * 4, app version code, device model, OS version, device uuid (empty string when null) and
     * selectRole 1; SwitchRoleCallback applies the result.
     */
    private void switchRole(int roleId, String roleName) {
        Map<String, Object> body = new HashMap<>();
        body.put("userid", loginTeacher.getiTeacherId() + "");
        body.put("schoolId", loginTeacher.getiSchoolId() + "");
        body.put("roleId", roleId + "");
        body.put("roleName", roleName);
        body.put("platform", "4");
        body.put("appver", MiscUtils.getVersionCode(activity) + "");
        body.put("phonemodel", MiscUtils.getDeviceModel());
        body.put("sysver", MiscUtils.getOsVersion());
        body.put("imsi", MiscUtils.getDeviceUuid(activity) == null ? "" : MiscUtils.getDeviceUuid(activity));
        body.put("selectRole", "1");
        ApiFactory.create(LbtClientApi.class).selectTeacher(body)
                .enqueue(new SwitchRoleCallback(roleId, roleName));
    }

    /**
     * Handles the live-watch charge. On 10000 it zeroes the stored watch time and clears the
     * stored prefs group, so the charge is not sent again, then deducts the returned amount from
     * the bean balance, floored at 0: balance 30 and amount 12 leave 18, amount 45 leaves 0. Other
     * codes and failures only log, leaving the stored session for a later launch.
     */
    private class LiveChargeCallback extends CommonCallBack<AppData> {

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData appData = response.body();
                switch (appData.getRtnCode()) {
                    case 10000:
                        Logger.log("扣费成功 liveid:  " + PrefsUtils.getBeidouInt(activity, "MY_LIVE_LOOK_LIVEID") + "    time: " + PrefsUtils.getBeidouInt(activity, "MY_LIVE_LOOK_TIME"));
                        PrefsUtils.putBeidouInt(activity, "MY_LIVE_LOOK_TIME", 0);
                        PrefsUtils.clearBeidouPrefs(activity);
                        if (appData != null && appData.getRtnData() != null && appData.getRtnData().size() > 0) {
                            // The first returned value is cast to int; a value of 0 or less leaves
                            // the balance unchanged.
                            int time = (int) appData.getRtnData().get(0);
                            if (time > 0) {
                                int banlance = loginTeacher.getBean();
                                if (time >= banlance) {
                                    loginTeacher.setBean(0);
                                } else {
                                    loginTeacher.setBean(banlance - time);
                                }
                            }
                        }
                        break;
                    default:
                        Logger.log("扣费失败 liveid:  " + PrefsUtils.getIntPref(activity, "MY_LIVE_LOOK_LIVEID") + "    time: " + PrefsUtils.getIntPref(activity, "MY_LIVE_LOOK_TIME"));
                        break;
                }
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            Logger.log("扣费失败1 liveid:  " + PrefsUtils.getIntPref(activity, "MY_LIVE_LOOK_LIVEID") + "    time: " + PrefsUtils.getIntPref(activity, "MY_LIVE_LOOK_TIME"));
        }
    }

    /**
     * Builds the charge request from the stored session: live id, viewer, fail flag, duration,
     * start time, live name, status and anchor id. When no end time was stored, the current time
     * in yyyy-MM-dd HH:mm:ss form is sent instead.
     */
    private void chargeLiveWatch() {
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("liveid", PrefsUtils.getBeidouInt(activity, "MY_LIVE_LOOK_LIVEID"));
        body.put("userid", loginTeacher.getiTeacherId());
        body.put("fail", PrefsUtils.getBeidouInt(activity, "MY_LIVE_LOOK_LIVE_FAIL"));
        body.put("durationtime", PrefsUtils.getBeidouInt(activity, "MY_LIVE_LOOK_TIME"));
        body.put("begintime", PrefsUtils.getBeidouString(activity, "MY_LIVE_LOOK_START_TIME"));
        if (PrefsUtils.getBeidouString(activity, "MY_LIVE_LOOK_END_TIME").length() == 0) {
            body.put("endtime", DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            body.put("endtime", PrefsUtils.getBeidouString(activity, "MY_LIVE_LOOK_END_TIME"));
        }
        body.put("liveName", PrefsUtils.getBeidouString(activity, "MY_LIVE_LOOK_LIVE_NAME"));
        body.put("status", PrefsUtils.getBeidouInt(activity, "MY_LIVE_LOOK_LIVE_STATUS"));
        body.put("anchorId", PrefsUtils.getBeidouInt(activity, "MY_LIVE_LOOK_LIVE_USERID"));
        ApiFactory.create(LiveApi.class).lookLive(body).enqueue(new LiveChargeCallback());
    }

    /**
     * Requests message notices for this teacher with user type 1; MessageNoticeCallback decides on
     * the red point.
     */
    public void loadMessageNotice() {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("userId", loginTeacher.getiTeacherId() + "");
        body.put("userType", "1");
        ApiFactory.create(LbtServerApi.class).getMessageNotices(body)
                .enqueue(new MessageNoticeCallback());
    }

    /**
     * Stops at the first notice whose status is the string 0, sets hasMessageNotice and shows
     * redPoint; with no such notice, an error code or a failure it changes nothing, and it never
     * hides the point itself.
     */
    private class MessageNoticeCallback extends CommonCallBack<MessageNoticeData> {

        @Override
        public void onresponse(Call<MessageNoticeData> call, Response<MessageNoticeData> response) {
            if (response != null && response.body() != null) {
                MessageNoticeData messageNoticeData = response.body();
                if (messageNoticeData != null && messageNoticeData.getRtnCode() == 10000) {
                    List<MessageNoticeBean> messages = messageNoticeData.getRtnData();
                    if (messages != null && messages.size() > 0) {
                        for (MessageNoticeBean message : messages) {
                            if ("0".equals(message.getStatus())) {
                                hasMessageNotice = true;
                                redPoint.setVisibility(View.VISIBLE);
                                return;
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<MessageNoticeData> call, Throwable t) {
        }
    }

    /**
     * Sends app flag 4 and the installed version code; VersionCheckCallback decides whether to
     * hand an update record to updater.
     */
    private void checkAppVersion() {
        Map<String, Object> body = new HashMap<>();
        body.put("appFlag", "4");
        body.put("oldVer", MiscUtils.getVersionCode(activity) + "");
        ApiFactory.create(LbtClientApi.class).getVersionUpdate(body).enqueue(new VersionCheckCallback());
    }

    /**
     * Only code 10000 with a non-null first record can reach updater; 10002, an empty list or a
     * null record log that the app is current, and other codes or failures log a check failure.
     */
    private class VersionCheckCallback extends CommonCallBack<VersionUpdateAndroidData> {

        @Override
        public void onresponse(Call<VersionUpdateAndroidData> call, Response<VersionUpdateAndroidData> response) {
            if (response != null && response.body() != null) {
                VersionUpdateAndroidData androidData = response.body();
                if (androidData != null) {
                    switch (androidData.getRtnCode()) {
                        case 10000:
                            if (androidData.getRtnData() != null && androidData.getRtnData().size() > 0) {
                                VersionUpdateBean updateBean = androidData.getRtnData().get(0);
                                int currentVersion = MiscUtils.getVersionCode(activity);
                                if (updateBean != null) {
                                    // A record with a force flag other than 1, or with none, goes
                                    // to updater.checkVersion without a version comparison here;
                                    // e.g. installed 20 and newver 20 with flag 0 still makes the
                                    // call, while flag 1 skips it.
                                    if (updateBean.getIsforce() != null) {
                                        // a forced update is offered only when newer than the installed version
                                        if (updateBean.getIsforce() == 1) {
                                            if (updateBean.getNewver() > currentVersion) {
                                                updater.checkVersion(activity, updateBean, updateBean.getIsforce());
                                            }
                                        } else {
                                            updater.checkVersion(activity, updateBean, updateBean.getIsforce());
                                        }

                                    } else {
                                        updater.checkVersion(activity, updateBean, updateBean.getIsforce());
                                    }
                                } else {
                                    Logger.log("您的版本是最新的");
                                }
                            } else {
                                Logger.log("您的版本是最新的");
                            }
                            break;
                        case 10002:
                            Logger.log("您的版本是最新的");
                            break;
                        default:
                            Logger.log("检测版本更新失败");
                            break;
                    }
                } else {
                    Logger.log("检测版本更新失败");
                }
            }
        }

        @Override
        public void onfailure(Call<VersionUpdateAndroidData> call, Throwable t) {
            Logger.log("检测版本更新失败");
        }
    }

    /**
     * Copies each returned IconBean into iconMap as value to text, a later duplicate key
     * overwriting an earlier one, then repaints the bar for currentTab; from then on tab clicks
     * use remote icons. Code 10002, other codes and failures only log, leaving the bundled icons
     * in place.
     */
    private class IconLoadCallback extends CommonCallBack<NewIconAndroidData> {

        @Override
        public void onresponse(Call<NewIconAndroidData> call, Response<NewIconAndroidData> response) {
            if (response != null && response.body() != null) {
                NewIconAndroidData androidData = response.body();
                if (androidData != null) {
                    if (androidData.getRtnCode() == 10000) {
                        if (androidData.getRtnData() != null && !androidData.getRtnData().isEmpty()) {
                            for (IconBean iconBean : androidData.getRtnData()) {
                                iconMap.put(iconBean.getValue(), iconBean.getText());
                            }
                            Logger.log("iconmapsize: " + iconMap.size());
                            updateTabIcons(iconMap, currentTab);
                        }
                    } else if (androidData.getRtnCode() == 10002) {
                        Logger.log("获取图标为空");
                    } else {
                        Logger.log("获取图标失败");
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<NewIconAndroidData> call, Throwable t) {
            Logger.log("获取图标失败");
        }
    }

    /**
     * Dispatches by what: 1 shows upload failure, 2 shows uploading, 3 hides the upload status, 10
     * and 11 call showNetError with false and true; other codes are ignored. Each step checks that
     * the kindergarten page exists first.
     */
    public class MessageHandler extends Handler {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                refreshKindergarten();
            } else if (msg.what == 2) {
                if (kinderGartenFragment != null) {
                    kinderGartenFragment.showUploading();
                }
            } else if (msg.what == 3) {
                if (kinderGartenFragment != null) {
                    kinderGartenFragment.hideUploadStatus();
                }
            } else if (msg.what == 10) {
                if (kinderGartenFragment != null) {
                    kinderGartenFragment.showNetError(false);
                }
            } else if (msg.what == 11) {
                if (kinderGartenFragment != null) {
                    kinderGartenFragment.showNetError(true);
                }
            }
        }
    }

    /**
     * Receives JPush alias and tag results: code 0 logs success, 6002 retries at once with the
     * same alias, tags and this callback when a network is available, so each further timeout
     * repeats this branch, and any other code is only logged.
     */
    private class TagAliasResultCallback implements TagAliasCallback {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs = "Set tag and alias success";
            switch (code) {
                case 0:
                    Logger.log("JPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPush: " + logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Logger.log("JPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPush: " + logs);
                    if (NetworkUtil.isNetworkAvailable(activity)) {
                        JPushInterface.setAliasAndTags(activity, alias, tags, this);
                    } else {
                        Logger.log("JPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPush: No network");
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Logger.log("JPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPush: " + logs);
            }
        }
    }

    /**
     * On code 10000 sets the nickname to the teacher name both on this screen's loginTeacher and
     * on the record held by app, matching what initIntentData sent; any other outcome only logs.
     */
    private class UserInfoCallback extends CommonCallBack<UserUpdateInfoBean> {
        @Override
        public void onresponse(Call<UserUpdateInfoBean> call, Response<UserUpdateInfoBean> response) {
            if (response != null && response.body() != null) {
                UserUpdateInfoBean userInfo = response.body();
                switch (userInfo.getRtnCode()) {
                    case 10000:
                        loginTeacher.setNickName(loginTeacher.getvTeacherName());
                        app.getLoginTeacher().setNickName(loginTeacher.getvTeacherName());
                        Logger.log("修改昵称成功");
                        break;
                    default:
                        Logger.log("修改昵称失败");
                        break;
                }
            } else {
                Logger.log("修改昵称失败");
            }
        }

        @Override
        public void onfailure(Call<UserUpdateInfoBean> call, Throwable t) {
            Logger.log("修改昵称失败");
        }
    }

    /**
     * Marks the sync finished on every outcome. On 10000 it stores today in current_date, which
     * initIntentData compares to skip a second reload the same day, deletes this teacher's cached
     * rows for the school, inserts the new list and hands it to the application; any other code
     * sets friendChatCode to 10002.
     */
    private class FriendChatCallback extends CommonCallBack<FriendChatAndroidData> {
        @Override
        public void onresponse(Call<FriendChatAndroidData> call, Response<FriendChatAndroidData> response) {
            friendChatSynced = true;
            if (response != null && response.body() != null) {
                FriendChatAndroidData data = response.body();
                if (data != null && data.getRtnCode() == 10000) {
                    Date date = new Date(System.currentTimeMillis());
                    String today = dateFormat.format(date);
                    CommonUtils.putString(activity, "current_date", today);
                    ArrayList<FriendChatBean> friendChats = (ArrayList<FriendChatBean>) data.getRtnData();
                    // Deleting before inserting keeps only the latest list in the cache for this
                    // teacher and school.
                    friendChatDao.deleteFriendsByUserId(loginTeacher.getiTeacherId(), 0, 0, loginTeacher.getiSchoolId());
                    friendChatDao.insertFriends(friendChats, loginTeacher.getiTeacherId());
                    if (getApplication() != null) {
                        ((MainApplication) getApplication())
                                .setFriendChatList(friendChats, loginTeacher.getiSchoolId());
                    }
                    friendChatCode = 10000;
                } else {
                    friendChatCode = 10002;
                }
            }
        }

        @Override
        public void onfailure(Call<FriendChatAndroidData> call, Throwable t) {
            friendChatSynced = true;
        }
    }

    /**
     * Any non-null response counts as a successful registration and triggers a silent login retry,
     * so a second login failure does not register again; a network failure only logs.
     */
    private class ImRegisterCallback extends CommonCallBack<AppData> {

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            if (response != null) {
                Log.i("ImTag", "注册成功!");
                loginIm(loginTeacher.getiTeacherId() + "", loginTeacher.getiTeacherId() + "", true);
            } else {
                Log.i("ImTag", "注册失败!");
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            Log.i("ImTag", "注册失败.." + t.getMessage());
        }
    }


}
