/*
 * Shows another user's profile page, identified by the "senderId" intent extra, together with a
 * follow button and a tabbed list of that user's content. initIntentData shows a progress overlay
 * and posts one request carrying both the viewed id and the logged-in teacher's id;
 * HomeDataCallback either switches to the empty-state layout or passes the first record to
 * showHomeData. showHomeData fills the header, starts HeadBlurTask for the blurred background and
 * only then builds the pager, because the tab set depends on the loaded user type. The follow
 * button sends a follow or an unfollow request based on userData's follow flag, and the shared
 * requesting flag stops a second click from starting another request before FollowCallback clears
 * it. initIntentData uses activity, set in initLayout, and noticeText, looked up in initTitleBar,
 * so those two methods must run before it.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.fragment.lbt.PersonalHomeCollectFragment;
import com.telvorix.lbt.activity.fragment.lbt.PersonalHomeDynamicFragment;
import com.telvorix.lbt.activity.fragment.lbt.PersonalHomeLiveFragment;
import com.telvorix.lbt.activity.fragment.lbt.TopicNewFragment;
import com.telvorix.lbt.activity.list.adapter.MainPagerAdapter;
import com.telvorix.lbt.activity.list.pager.BaseFragmentPagerAdapter;
import com.telvorix.lbt.api.LbtApiService;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.response.lbt.PersonalHomeBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.CircleImageView;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.component.smarttab.SlidingTabLayout;
import com.telvorix.lbt.component.xrecycleview.AppBarStateChangeListener;
import com.telvorix.lbt.util.BlurUtils;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人信息主页面
 *
 */
public class PersonalHomeActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack {

    private CircleImageView avatarImage;            //原创教师头像
    private TextView nameText;                      //原创教师名字
    private TextView numberText;                    //原创教师authenticationNum
    private TextView followButton;                  //关注原创教师
    private LinearLayout tabContainer;              //存放下面的tab选项卡的容器
    private TextView titleName;                     //Toolbar中的标题
    private ImageView avatarBackground;             //背景
    private ImageView authenticationIcon;           //认证标识
    private ImageView backImage;                    //返回按钮
    private SlidingTabLayout tabLayout;             //Tab导航条
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;                        //标题栏布局

    private PersonalHomeDynamicFragment dynamicFragment = null;     // 动态fragment
    private PersonalHomeLiveFragment liveFragment = null;           // 直播页面fragment
    private TopicNewFragment topicFragment = null;                  // 作品
    private PersonalHomeCollectFragment collectFragment = null;     // 收藏

    private LinearLayout noDataLayout;
    private TextView noticeText;

    private PersonalHomeBean.RtnDataBean userData;  //原创教师的个人信息
    /**
     * Falls back to 0 when the intent extras have no "senderId"; the request, every fragment and
     * the self-visit checks all use this id.
     */
    private int senderId;                           //传递过来的原创教师id

    private KProgressHUD progressHud;
    protected BaseFragmentPagerAdapter adapter;
    protected ArrayList<Fragment> fragments;
    protected ViewPager pager;
    /**
     * Set on a follow button click and cleared in both FollowCallback paths, so at most one follow
     * or unfollow request from this screen is in flight at a time.
     */
    private boolean requesting = false;


    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_personal_home_info);
        // activity must be set here because later steps, such as creating the progress overlay,
        // the fragments and the toasts, use it instead of this.
        activity = this;
        setTitleBarEnabled(false);
        setDataToastEnabled(false);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        tabLayout = (SlidingTabLayout) this.findViewById(R.id.sub_personal_home_tabs);
        pager = (ViewPager) this.findViewById(R.id.sub_personal_home_pager);
        appBarLayout = (AppBarLayout) this.findViewById(R.id.sub_personal_home_barlayout);
        avatarBackground = (ImageView) this.findViewById(R.id.sub_personal_home_image_head);
        titleName = (TextView) this.findViewById(R.id.sub_personal_home_title_name);
        backImage = (ImageView) this.findViewById(R.id.sub_personal_home_title_image);
        nameText = (TextView) this.findViewById(R.id.sub_personal_home_name);
        numberText = (TextView) this.findViewById(R.id.sub_personal_home_name_number);
        followButton = (TextView) this.findViewById(R.id.sub_personal_home_name_follow);
        authenticationIcon = (ImageView) this.findViewById(R.id.sub_personal_home_authentication);
        avatarImage = (CircleImageView) this.findViewById(R.id.sub_personal_home_image);
        tabContainer = (LinearLayout) this.findViewById(R.id.sub_personal_home_tab_layout);
        noDataLayout = (LinearLayout) this.findViewById(R.id.rl_nodata);
        noticeText = (TextView)this.findViewById(R.id.textView_notice);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        CollapsingToolbarLayout mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.sub_personal_home_layout);
        // An empty title together with transparent expanded and collapsed colours keeps the
        // collapsing layout from drawing its own title; the name is shown through titleName
        // instead.
        mCollapsingToolbarLayout.setTitle("");
        mCollapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(R.color.transparent)); //设置还没收缩时状态下字体颜色
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.transparent));  //设置收缩后Toolbar上字体的颜色
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        intent = getIntent();
        // getExtras() is read directly, so the activity expects to be started with an extras
        // bundle.
        senderId = intent.getExtras().getInt("senderId", 0);
        progressHud = CommonUtils.createProgressHud(activity, "请稍候...");
        // The overlay stays up until HomeDataCallback dismisses it, which happens first in every
        // response and failure path.
        progressHud.show();
        requestHomeData();


        noticeText.setVisibility(View.GONE);

    }

    /**
     * 初始化Pager
     */
    private void setupPager() {
        fragments = new ArrayList<Fragment>();
        List<String> titlesList = null;

        // Tab titles depend only on the user type: type 1 gets four titles, including live, and
        // any other type gets three.
        if(userData.getUserType()==1){
            titlesList = Arrays.asList("动态", "直播", "作品","收藏");
        }else{
            titlesList = Arrays.asList("动态", "作品","收藏");
        }

        // The dynamic and works fragments are always built; the live fragment is added only for
        // type 1 and the collect fragment only when the viewer is the profile owner. Fragments are
        // added in the order dynamic, live, works, collect, so for a type 1 user viewing their own
        // page the list holds four fragments to match the four titles.
        dynamicFragment = new PersonalHomeDynamicFragment(activity, R.layout.sub_fragment_dynamic_info, senderId);
        topicFragment = new TopicNewFragment(activity, R.layout.fm_topicdetain_new, senderId);

        fragments.add(dynamicFragment);

        if(userData.getUserType()==1){
            liveFragment = new PersonalHomeLiveFragment(activity, R.layout.sub_fragment_dynamic_info, senderId);
            fragments.add(liveFragment);
        }
        fragments.add(topicFragment);

        // 只有访问自己时，才显示收藏fragment
        if (senderId == loginTeacher.getiTeacherId()) {
            collectFragment = new PersonalHomeCollectFragment(activity, R.layout.sub_fragment_dynamic_info, senderId);
            fragments.add(collectFragment);
        }

        // The adapter takes the fragment list and the title list together and supplies the pages
        // that the tab strip then labels.
        adapter = new MainPagerAdapter(fragments, activity, getSupportFragmentManager(), titlesList);
        pager.setAdapter(adapter);

        tabLayout.setDistributeEvenly(true);
        tabLayout.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.green_1)});
        // The tab strip reads its pages from the pager, so this call comes after pager.setAdapter.
        tabLayout.setViewPager(pager);     // 将ViewPager将至tabLayout中,则tabLayout的绘制可以进行

        // The limit equals the title count (4 or 3), so every tab page is kept alive while swiping
        // instead of being destroyed and rebuilt.
        pager.setOffscreenPageLimit(titlesList.size());
    }

    @Override
    public void initListener() {
        super.initListener();
        pager.addOnPageChangeListener(pageChangeListener);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!requesting) {
                    requesting = true;
                    // The request is chosen from the follow flag as last stored in userData: 0
                    // sends a follow and any other value sends an unfollow. FollowCallback updates
                    // this flag on success, so the next click sends the opposite request.
                    if (userData.getIsFollow() == 0) {
                        followUser();
                    } else {
                        unfollowUser();
                    }
                }
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header back image closes the activity directly, while the toolbar's
                // navigation icon goes through onBackPressed.
                finish();
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                Log.d("STATE", state.name());
                // Only the fully collapsed state shows the toolbar title and the plain back icon;
                // the expanded and in-between states look the same and keep the circular back
                // icon.
                if (state == State.EXPANDED) {
                    //展开状态
                    backImage.setBackgroundResource(R.drawable.back_btn_circle);
                    titleName.setVisibility(View.GONE);
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    backImage.setBackgroundResource(R.drawable.nav_back);
                    titleName.setVisibility(View.VISIBLE);
                } else {
                    //中间状态
                    backImage.setBackgroundResource(R.drawable.back_btn_circle);
                    titleName.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取原创教师的个人信息--使用原创教师的id和我的id一起调用一个接口，获取个人信息数据
     */
    private void requestHomeData() {
        Map<String, String> map = new HashMap<String, String>();
        // Both ids are sent as strings built by concatenation; a missing extra therefore sends "0"
        // as the userId.
        map.put("userId", "" + senderId);
        map.put("myId", "" + loginTeacher.getiTeacherId());
        // The result arrives asynchronously in HomeDataCallback.
        retrofit.create(LbtApiService.class).findTaMessageInfo(map).enqueue(new HomeDataCallback());
    }

    /**
     * 显示原创教师的个人信息
     */
    public void showHomeData(PersonalHomeBean homeData) {
        // Only the first element of the returned list is used. If it is null, nothing is filled in
        // and the pager is never built.
        if(homeData.getRtnData().get(0)!=null){
            userData = homeData.getRtnData().get(0);
            nameText.setText(userData.getName());
            titleName.setText(userData.getName());
            // The number, the verification badge and the follow button are made visible only for
            // verified users; the "followed" styling is applied only in that case too.
            if (userData.getIsAuthentication() == 1) {
                numberText.setText(userData.getNum());
                authenticationIcon.setVisibility(View.VISIBLE);
                numberText.setVisibility(View.VISIBLE);
                followButton.setVisibility(View.VISIBLE);
                if (userData.getIsFollow() == 1) {
                    followButton.setText("√ 已关注");
                    followButton.setBackgroundResource(R.drawable.black_box_bg);
                }
            }

            // Viewing your own page hides the follow button, even after the verified branch above
            // has shown it.
            if (senderId == loginTeacher.getiTeacherId()) {
                followButton.setVisibility(View.GONE);
            }
            ImageLoader.loadImage(activity.getApplicationContext(), avatarImage, userData.getPhotoPath(),
                    R.drawable.user_head_img_default,
                    R.drawable.user_head_img_default);
            // The blur task starts only when the path is non-null and does not contain the text
            // "null"; otherwise the background keeps whatever the layout sets.
            if (userData.getPhotoPath() != null && !userData.getPhotoPath().contains("null")) {
                new HeadBlurTask(userData.getPhotoPath()).execute();
            }
            // The pager is built only after userData is set, because setupPager reads the user
            // type from it.
            setupPager();
        }
    }

    /**
     * All three callbacks are empty, so page changes cause no extra action here.
     */
    protected ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    private class HomeDataCallback extends CommonCallBack<PersonalHomeBean> {

        @Override
        public void onresponse(Call<PersonalHomeBean> call, Response<PersonalHomeBean> response) {
            // Every path dismisses the overlay first, so a failed or empty response never leaves
            // it on screen.
            progressHud.dismiss();
            // A null response or body, a return code other than 10000, or a null or empty list all
            // lead to the same empty state: the no-data layout is shown and the app bar and tab
            // container are hidden.
            if (response == null || response.body() == null) {
                noDataLayout.setVisibility(View.VISIBLE);
                appBarLayout.setVisibility(View.GONE);
                tabContainer.setVisibility(View.GONE);
                return;
            }
            PersonalHomeBean homeBean = response.body();
            switch (homeBean.getRtnCode()) {
                case 10000:
                    // This check makes the get(0) call in showHomeData safe from an index error on
                    // an empty list.
                    if (homeBean.getRtnData() == null || homeBean.getRtnData().isEmpty()) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        appBarLayout.setVisibility(View.GONE);
                        tabContainer.setVisibility(View.GONE);
                        return;
                    }
                    showHomeData(homeBean);
                    break;
                default:
                    noDataLayout.setVisibility(View.VISIBLE);
                    appBarLayout.setVisibility(View.GONE);
                    tabContainer.setVisibility(View.GONE);
                    break;

            }
        }

        @Override
        public void onfailure(Call<PersonalHomeBean> call, Throwable t) {
            progressHud.dismiss();
            noDataLayout.setVisibility(View.VISIBLE);
            appBarLayout.setVisibility(View.GONE);
            tabContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Downloads the avatar and blurs it off the main thread, then shows the result as the header
     * background.
     */
    private class HeadBlurTask extends AsyncTask<String, Void, Bitmap> {

        private String photoPath = "";
        private Bitmap bitmap;

        public HeadBlurTask(String photoPath) {
            super();
            // The path is kept in a field because execute() is called with no arguments, so the
            // varargs passed to doInBackground are empty and are not used.
            this.photoPath = photoPath;
        }

        @Override
        protected Bitmap doInBackground(String... arg0) {
            return decodeHead(arg0);
        }

        protected Bitmap decodeHead(String... arg0) {
            // "".endsWith(photoPath) is true only when photoPath is empty, so any non-empty path
            // is downloaded, and an empty path or a failed download falls back to the bundled
            // default image.
            if (!"".endsWith(photoPath)) {
                bitmap = com.telvorix.lbt.util.CommonUtils.downloadBitmap(photoPath);
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_photo_default);
                }
            } else {
                bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_photo_default);
            }
            // The fallback ensures a non-null bitmap is always passed to the blur, which is called
            // with a strength argument of 60.
            return BlurUtils.blurBitmap(activity, bitmap, 60);
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(Bitmap result) {
            // onPostExecute runs on the main thread, so the ImageView can be updated here.
            showHead(result);
        }

        @SuppressLint("NewApi")
        protected void showHead(Bitmap result) {
            super.onPostExecute(result);
            avatarBackground.setImageBitmap(result);
        }
    }

    /**
     * 关注原创教师--发起网络请求
     */
    protected void followUser(){
        Map<String, Object> params = new HashMap<String, Object>();

        // The viewed user is sent as "liveuserid" and the viewer as "viewuserid", both as Integer
        // values; unfollowUser sends the same map to a different endpoint.
        params.put("liveuserid", senderId);
        params.put("viewuserid", loginTeacher.getiTeacherId());
        retrofit.create(LbtApiService.class)
                .followAnchor(params)
                .enqueue(new FollowCallback(1));
    }

    /**
     * 取消关注原创教师--发起网络请求
     */
    protected void unfollowUser(){

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("liveuserid", senderId);
        params.put("viewuserid", loginTeacher.getiTeacherId());
        retrofit.create(LbtApiService.class)
                .cancelFollowAnchor(params)
                .enqueue(new FollowCallback(2));
    }


    /**
     * 关注取关结果回调
     */
    private class FollowCallback extends  CommonCallBack<AppData>{
        /**
         * 1 for a follow request, 2 for an unfollow request, as passed by followUser and
         * unfollowUser.
         */
        private int followAction;

        public FollowCallback(int followAction) {
            this.followAction = followAction;
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            // Cleared before anything else so the button works again whatever the outcome,
            // including the error branches below.
            requesting = false;

            if (response == null || response.body() == null) {
                if (followAction == 1) {
                    com.telvorix.lbt.util.CommonUtils.showShortToast(activity, "关注失败");
                } else {
                    com.telvorix.lbt.util.CommonUtils.showShortToast(activity, "取消关注失败");
                }

            } else {
                AppData appData = response.body();
                switch (appData.getRtnCode()) {
                    // On return code 10000, the button text, its background and userData's follow
                    // flag are updated together, so the screen and the next click's choice of
                    // request stay in step. Any other code only shows a failure toast and changes
                    // nothing.
                    case 10000:
                        if (followAction == 1) {
                            com.telvorix.lbt.util.CommonUtils.showShortToast(activity, "关注直播，不错过任何一次直播");
                            followButton.setText("√ 已关注");
                            followButton.setBackgroundResource(R.drawable.black_box_bg);
                            userData.setIsFollow(1);
                        } else {
                            followButton.setText("+ 加关注");
                            followButton.setBackgroundResource(R.drawable.solid_box_bg);
                            com.telvorix.lbt.util.CommonUtils.showShortToast(activity, "关注直播，不错过任何一次直播");
                            userData.setIsFollow(0);
                        }
                        break;
                    default:
                        if (followAction == 1) {
                            com.telvorix.lbt.util.CommonUtils.showShortToast(activity,"关注失败");
                        } else {
                            com.telvorix.lbt.util.CommonUtils.showShortToast(activity,"取消关注失败");
                        }

                        break;
                }
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            // A transport failure changes no state other than the request flag, so the button
            // keeps its previous appearance.
            requesting = false;

            if (followAction == 1) {
                com.telvorix.lbt.util.CommonUtils.showShortToast(activity,"关注失败");
            } else {
                com.telvorix.lbt.util.CommonUtils.showShortToast(activity,"取消关注失败");
            }
        }
    }

    @Override
    public void finish() {
        // Only delegates; the header back image reaches this through its click handler.
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Only delegates; the toolbar navigation icon reaches this through its click handler.
        super.onBackPressed();
    }

    @Override
    public void onCallback(Object... result) {

    }


}
