/*
 * Shows a list of club videos as swipeable full-screen pages and lets the user mark up to 30 of
 * them as selected, then returns the selection to the calling screen. The page index, total and
 * video lists arrive as intent extras. The page-change listener keeps the "n/total" counter and
 * the select icon in step with the visible video. The select icon's click handler flips the
 * current video's flag and keeps selectedCount in range. Leaving by the done button, the back view
 * or the hardware back key goes through finishWithResult, which copies each flag into the full
 * list before returning it.
 */
package com.telvorix.lbt.activity.sub.club;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.adapter.VideoPagerAdapter;
import com.telvorix.lbt.bean.response.club.CVideoBean;
import com.telvorix.lbt.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 班级圈视频查看界面
 */
public class FlagChildrenVideoPagerViewActivity extends BaseBussActivity {
    private Context context;

    // 显示视频容器
    private ViewPager viewPager;

    // 当前页 和 总页数
    private TextView pageCountView;

    // 返回
    private View backView;

    private View titleBarView;

    private Button successCountButton;

    private View bottomBarView;

    /**
     * currentPage is a zero-based index into videoBeans; selectedCount is the number of flagged
     * videos in videoBeans, counted once at load and then kept up to date by the select-icon
     * handler.
     */
    private int currentPage, selectedCount = 0, totalPage, position;

    private CVideoBean currentVideo;

    private VideoPagerAdapter pagerAdapter;

    private TextView titleText;

    private ImageView selectImage;

    /**
     * videoBeans are the pages shown; allVideos, when sent, is the full list, and each shown
     * bean's getLocation() is its index in that list.
     */
    private List<CVideoBean> videoBeans, allVideos;

    private HashMap<Integer, ArrayList<Integer>> selectedIndexes;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int page) {
            // Keeps currentPage in step with swiping, because the select-icon handler reads the
            // video at this index.
            currentPage = page;
            // The counter is one-based: on page index 2 of 5 it reads "3/5".
            pageCountView.setText((currentPage + 1) + "/" + totalPage);
            currentVideo = videoBeans.get(page);
            if (currentVideo != null) {
                titleText.setVisibility(View.GONE);
                selectImage.setVisibility(View.VISIBLE);
                // The icon is redrawn from the bean's own flag, so a selection made earlier still
                // shows when the user swipes back to that page.
                if (currentVideo.isSelect()) {
                    selectImage.setBackgroundResource(R.drawable.pitch_icon_green);
                } else
                    selectImage.setBackgroundResource(R.drawable.pitch_icon_gray);
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.is_select_img:
                    currentVideo = videoBeans.get(currentPage);
                    if (currentVideo != null) {
                        if (currentVideo.isSelect()) {
                            // Deselecting is never blocked by the cap; it only frees a slot.
                            selectedCount--;
                            selectImage.setBackgroundResource(R.drawable.pitch_icon_gray);
                            currentVideo.setSelect(false);
                        } else {
                            // With 30 already flagged, tapping an unflagged video only shows the
                            // toast and leaves its flag and the count unchanged.
                            if (selectedCount < 30) {
                                selectedCount++;
                                selectImage.setBackgroundResource(R.drawable.pitch_icon_green);
                                currentVideo.setSelect(true);
                            } else
                                CommonUtils.showShortToast(context, "最多可选30个视频");
                        }
                    }
                    break;

                // The done button and the back view both return the current selection rather than
                // discarding it.
                case R.id.success_count_tv:
                    finishWithResult();
                    break;
                case R.id.club_sub_common_photo_pageview_back:
                    finishWithResult();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void initLayout() {
        super.initLayout();

        //全屏处理
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setTitleBarEnabled(false);
        setDataToastEnabled(false);
        setContentView(R.layout.time_album_video_pageview);
        context = this;
    }

    @Override
    public void initListener() {
        super.initListener();

        viewPager.setOnPageChangeListener(pageChangeListener);

        backView.setOnClickListener(clickListener);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();

            // Uses pageCountView and viewPager, so initTitleBar must already have bound them when
            // this method runs.
            currentPage = bundle.getInt("page");
            totalPage = bundle.getInt("totalPage");
            videoBeans = (List<CVideoBean>) bundle.getSerializable("cVideoBeans");
            allVideos = (List<CVideoBean>) bundle.getSerializable("allVideos");
            pageCountView.setText((currentPage + 1) + "/" + totalPage);

            position = bundle.getInt("position");
            selectedIndexes = new HashMap<Integer, ArrayList<Integer>>();
            moduleId = bundle.getString("ModuleId");
        }

        titleText = (TextView) findViewById(R.id.tb_tv);
        successCountButton = (Button) findViewById(R.id.success_count_tv);
        selectImage = (ImageView) findViewById(R.id.is_select_img);
        selectImage.setOnClickListener(clickListener);
        successCountButton.setOnClickListener(clickListener);
        // The starting page's video sets the select icon before any page-change event fires, since
        // setCurrentItem below may not report the first page.
        currentVideo = videoBeans.get(currentPage);
        pagerAdapter = new VideoPagerAdapter(context, videoBeans, R.layout.club_sub_growingrecord_video_pageview_item);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPage);
        if (currentVideo != null) {
            if (currentVideo != null) {
                titleText.setVisibility(View.GONE);
                selectImage.setVisibility(View.VISIBLE);
                if (currentVideo.isSelect()) {
                    selectImage.setBackgroundResource(R.drawable.pitch_icon_green);
                } else
                    selectImage.setBackgroundResource(R.drawable.pitch_icon_gray);
            }

            // Seeds the count from flags that were already set by the caller, so the cap of 30
            // covers earlier selections too.
            for (CVideoBean videoBean : videoBeans) {
                if (videoBean.isSelect()) {
                    selectedCount++;
                }
            }
        }
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();

        viewPager = (ViewPager) findViewById(R.id.club_sub_common_photo_pageview_viewpager);

        pageCountView = (TextView) findViewById(R.id.club_sub_common_photo_pageview_count);

        backView = findViewById(R.id.club_sub_common_photo_pageview_back);

        titleBarView = findViewById(R.id.club_sub_common_photo_pageview_opera_titlebar);

        bottomBarView = findViewById(R.id.club_sub_common_photo_pageview_opera_bottombar);
    }

    /**
     * Builds the result under the key "cPhotoBeans" and finishes the screen; every exit path goes
     * through here.
     */
    private void finishWithResult() {
        Bundle bundle = new Bundle();
        if (allVideos != null && allVideos.size() > 0) {
            // Each shown bean's flag is copied to allVideos at its getLocation(); a bean with
            // location 7 updates allVideos.get(7), so the caller gets the full list back with the
            // changes applied.
            for (CVideoBean videoBean : videoBeans) {
                allVideos.get(videoBean.getLocation()).setSelect(videoBean.isSelect());
            }
            bundle.putSerializable("cPhotoBeans", (ArrayList<? extends Serializable>) allVideos);
        } else
            bundle.putSerializable("cPhotoBeans", (ArrayList<? extends Serializable>) videoBeans);

        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);

        finish();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event (repeat count 0) returns the result; held-key repeats and
        // other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finishWithResult();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
