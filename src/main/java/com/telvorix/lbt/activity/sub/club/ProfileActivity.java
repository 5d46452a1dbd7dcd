/*
 * Shows a school's micro-site page: a banner carousel of school images fetched from the server,
 * plus six tiles that each open WebViewActivity on a school-specific page. initLayout sets the
 * content view and initTitleBar binds the views that initListener and showImages later use.
 * initIntentData sets the titles, shows a progress HUD and starts the image request. When
 * SchoolImgCallBack gets return code 10000, showImages builds a looping adapter and one position
 * dot per image. pageChangeListener then keeps the dots in step with the page, and
 * onPause/onResume stop and restart auto-scroll together with MobclickAgent page tracking.
 */
package com.telvorix.lbt.activity.sub.club;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.adapter.SchoolImagePagerAdapter;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.response.club.CSchoolImgAndroidData;
import com.telvorix.lbt.bean.response.club.CSchoolImgBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.Constants;
import com.telvorix.lbt.common.MoudleID;
import com.telvorix.lbt.component.autoviewpager.AutoScrollViewPager;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.umeng.analytics.MobclickAgent;
import retrofit2.Call;

public class ProfileActivity extends BaseBussActivity {
    /* 控件 */
    private AutoScrollViewPager viewPager;
    private LinearLayout introduceLayout;
    private LinearLayout newsLayout;
    private LinearLayout eduLayout;
    private LinearLayout teacherLayout;
    /*位置圆点*/
    private LinearLayout posPanel;
    /**
     * One dot per image, in the same order as imageList; null until showImages assigns it.
     */
    private ImageView[] pointImages;
    private SchoolImagePagerAdapter imageAdapter;
    private ImageView defaultImage;
    /*站位图片集合 从网络请求*/
    private ArrayList<CSchoolImgBean> imageList;
    /**
     * 加载圈
     */
    private KProgressHUD progressDialog;
    /**
     * 校园活动
     */
    private LinearLayout huodongLayout;
    /**
     * 招生专栏
     */
    private LinearLayout zszlLayout;
    /**
     * 点击事件
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        // Each case builds Constants.DEBUG_URL + page path + the logged-in teacher's school id and
        // passes the tile title as the ModuleName extra. The three schoolnews pages also add type
        // 1, 2 or 3; for example, school 7 on the news tile loads
        // schoolnews/toSchoolNews.do?schoolId=7&type=1.
        @Override
        public void onClick(View v) {
            String url;
            Intent intent;
            switch (v.getId()) {
                // Clicks from any view other than the six tiles do nothing.
                default:
                    break;
                case R.id.club_school_introduce_introduce://校园介绍
                    url = Constants.DEBUG_URL
                            + "school/findBySchoolId.do?"
                            + "schoolId="
                            + loginTeacher.getiSchoolId();
                    intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("URL", url);
                    intent.putExtra("ModuleName", "校园介绍");
                    startActivity(intent);
                    enterTransition();
                    break;
                case R.id.club_school_introduce_news://校园新闻
                    url = Constants.DEBUG_URL
                            + "schoolnews/toSchoolNews.do?"
                            + "schoolId="
                            + loginTeacher.getiSchoolId() + "&type=1";
                    intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("URL", url);
                    intent.putExtra("ModuleName", "校园新闻");
                    startActivity(intent);
                    enterTransition();
                    break;
                case R.id.club_school_introduce_edu://特色教育
                    url = Constants.DEBUG_URL
                            + "schoolnews/findSchoolEduNews.do?"
                            + "schoolId="
                            + loginTeacher.getiSchoolId() + "&type=2";
                    intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("URL", url);
                    intent.putExtra("ModuleName", "特色教育");
                    startActivity(intent);
                    enterTransition();
                    break;
                case R.id.club_school_introduce_teacher://师资力量
                    url = Constants.DEBUG_URL
                            + "faculty/toFaculty.do?"
                            + "schoolId="
                            + loginTeacher.getiSchoolId();
                    intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("URL", url);
                    intent.putExtra("ModuleName", "师资力量");
                    startActivity(intent);
                    enterTransition();
                    break;
                case R.id.club_school_introduce_huodong://校园活动
                    url = Constants.DEBUG_URL
                            + "schoolnews/findSchoolActivities.do?"
                            + "schoolId="
                            + loginTeacher.getiSchoolId() + "&type=3";
                    intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("URL", url);
                    intent.putExtra("ModuleName", "校园活动");
                    startActivity(intent);
                    enterTransition();
                    break;
                case R.id.club_school_introduce_zszl://招生专栏
                    url = Constants.DEBUG_URL
                            + "school/findRecruit.do?"
                            + "schoolId="
                            + loginTeacher.getiSchoolId();
                    intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("URL", url);
                    intent.putExtra("ModuleName", "招生专栏");
                    startActivity(intent);
                    enterTransition();
                    break;
            }
        }
    };
    /**
     * 翻页时切换圆点
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // selectPoint reduces the position modulo the image count, so positions from the
            // looping adapter map back onto the dots.
            selectPoint(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.club_school_introduce);
        // activity is the context used by the click listener, the HUD and the pager adapter, so it
        // is set here before any of them run.
        activity = this;
        setTitleBarEnabled(true);
        setDataToastEnabled(false);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // View lookups happen here; initListener and showImages dereference these fields, so this
        // must run before them.
        viewPager = (AutoScrollViewPager) findViewById(R.id.club_school_introduce_viewpager);
        introduceLayout = (LinearLayout) findViewById(R.id.club_school_introduce_introduce);
        newsLayout = (LinearLayout) findViewById(R.id.club_school_introduce_news);
        eduLayout = (LinearLayout) findViewById(R.id.club_school_introduce_edu);
        teacherLayout = (LinearLayout) findViewById(R.id.club_school_introduce_teacher);
        defaultImage = (ImageView) findViewById(R.id.club_school_introduce_default);
        posPanel = (LinearLayout) findViewById(R.id.club_school_introduce_pos_panel);
        huodongLayout = (LinearLayout) findViewById(R.id.club_school_introduce_huodong);//校园活动
        zszlLayout = (LinearLayout) findViewById(R.id.club_school_introduce_zszl);//招生专栏
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        centerTitleView.setText("园所微站");
        titleView.setText("返回");
        // The HUD is non-cancellable. It is dismissed in both the response and failure callbacks,
        // so the screen stays blocked until the request finishes either way.
        progressDialog = CommonUtils.createProgressHud(activity, "请稍候...");
        progressDialog.setCancellable(false);
        progressDialog.show();
        /*请求幼儿园介绍图片*/
        loadSchoolImages();
        // Records entry into this module for the logged-in teacher.
        CommonUtils.sendModuleLog(MoudleID.ModuleLogSchoolWeb.getIndex(), loginTeacher);
    }

    @Override
    public void initListener() {
        super.initListener();
        introduceLayout.setOnClickListener(itemClickListener);
        newsLayout.setOnClickListener(itemClickListener);
        eduLayout.setOnClickListener(itemClickListener);
        teacherLayout.setOnClickListener(itemClickListener);
        huodongLayout.setOnClickListener(itemClickListener);
        zszlLayout.setOnClickListener(itemClickListener);
    }

    /**
     * 选中圆点
     *
     * @param position
     */
    private void selectPoint(int position) {
        // With 3 images, position 4 gives dot 1. That dot turns red and every other dot is reset,
        // so exactly one dot is highlighted.
        int pos = position % imageList.size();
        pointImages[pos].setImageResource(R.drawable.dote_red);
        for (int i = 0; i < pointImages.length; i++) {
            if (i != pos) {
                pointImages[i].setImageResource(R.drawable.club_autoviewpager_point_nor);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll stops while paused and restarts in onResume. onPageEnd here pairs with
        // onPageStart there under the same module name.
        viewPager.stopAutoScroll();  //停止滑动
        MobclickAgent.onPageEnd(MoudleID.ModuleLogSchoolWeb.getName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // showImages also starts auto-scroll once the adapter has been set.
        viewPager.startAutoScroll();  //开始滑动
        MobclickAgent.onPageStart(MoudleID.ModuleLogSchoolWeb.getName());
        MobclickAgent.onResume(this);

    }

    /**
     * 加载校园介绍的图片
     */
    private void loadSchoolImages() {
        Map<String, Object> map = new HashMap<String, Object>();
        // The server selects banner images by the logged-in teacher's school id; enqueue delivers
        // the result asynchronously to SchoolImgCallBack.
        map.put("schoolId", loginTeacher.getiSchoolId());
        retrofit.create(LbtServerApi.class).getSchoolBannerImg(map)
                .enqueue(new SchoolImgCallBack());
    }

    /**
     * 展示图片
     */
    private void showImages() {
        //判断集合是否为空
        if (imageList != null && !imageList.isEmpty()) {
            // With a null or empty list nothing here runs, and the default placeholder image stays
            // visible.
            imageAdapter = new SchoolImagePagerAdapter(activity, imageList, R.layout.club_children_fairyland_viewpager_item);
            // setLooping(true) returns the adapter itself, so it can be passed straight to
            // setAdapter.
            viewPager.setAdapter(imageAdapter.setLooping(true));
            defaultImage.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            viewPager.setOnPageChangeListener(pageChangeListener);
            // Dot count equals image count. The first dot starts red to match page 0, and each dot
            // is inserted at index i of posPanel.
            pointImages = new ImageView[imageList.size()];
            //创建点
            for (int i = 0; i < imageList.size(); i++) {
                if (i == 0) {
                    pointImages[i] = createPointImage(R.drawable.dote_red);
                } else {
                    pointImages[i] = createPointImage(R.drawable.club_autoviewpager_point_nor);
                }
                posPanel.addView(pointImages[i], i);
            }
            // Pages then advance automatically every 3000 ms.
            viewPager.startAutoScroll();  //开始滑动
            viewPager.setInterval(3000L);  //设置滑动显示时间
        }
    }

    /**
     * 创建位置imageView
     *
     * @param resId
     */
    public ImageView createPointImage(int resId) {
        // Inflated without a parent, so the root's layout_ attributes are not applied;
        // posPanel.addView gives it default layout params.
        ImageView view = (ImageView) getLayoutInflater().inflate(R.layout.club_school_introduce_point, null);
        view.setImageResource(resId);
        return view;
    }

    private class SchoolImgCallBack extends
            CommonCallBack<CSchoolImgAndroidData> {
        @Override
        public void onresponse(Call<CSchoolImgAndroidData> call,
                               Response<CSchoolImgAndroidData> response) {
            // Dismissed before the body checks, so the HUD closes on every response, including one
            // with a null body.
            progressDialog.dismiss();
            if (response != null && response.body() != null) {
                CSchoolImgAndroidData data = response.body();
                // imageList is replaced by each response's rtnData, even when the return code is
                // not 10000.
                imageList = (ArrayList<CSchoolImgBean>) data.getRtnData();
                int rtnCode = data.getRtnCode();
                // Only return code 10000 shows the images; any other code leaves the default image
                // in place.
                switch (rtnCode) {
                    case 10000:
                        showImages();
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onfailure(Call<CSchoolImgAndroidData> call, Throwable t) {
            // On failure only the HUD is closed; the default image stays and no retry is made.
            progressDialog.dismiss();
        }
    }
}
