/*
 * Full-screen pager over the photos the caller marked, where each page can be unmarked or marked
 * again before returning. initLayout sets the window and layout, initTitleBar looks up the pager
 * and bar views, initListener wires them, and initIntentData reads the extras and builds the
 * adapter. initIntentData and initListener use views found in initTitleBar, so those lookups must
 * run first. The back button, the done button and the hardware back key all end in
 * finishWithResult, which writes marks into the full list by each photo's location and returns it
 * with RESULT_OK.
 */
package com.telvorix.lbt.activity.sub.club;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.adapter.CPhotoPagerAdapter;
import com.telvorix.lbt.bean.response.club.CPhotoBean;
import com.telvorix.lbt.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlagChildrenPagerViewActivity extends BaseBussActivity {
    private Context context;
    private ViewPager viewPager; // 照片显示
    private TextView pageCountText;
    private View backView; // 返回按钮
    private View titleBar;
    private View bottomBar;
    private CPhotoPagerAdapter adapter;
    private int currentIndex; // 当前所在视图下标
    private int sourcePosition;
    private int totalCount;
    /**
     * selectedPhotos are the pages shown; allPhotos is the caller's full list that receives the
     * marks on return.
     */
    private List<CPhotoBean> selectedPhotos, allPhotos; // 图片列表
    private HashMap<Integer, ArrayList<Integer>> selectedPositions;
    private ImageView selectImg;
    private CPhotoBean currentPhoto;
    private Button successCountButton;
    /**
     * Counts marks made in this screen only: it starts at 0 on each open, goes up on marking and
     * down on unmarking, and marking is refused once it reaches 30.
     */
    private int selectedCount = 0;

    @Override
    public void initLayout() {
        super.initLayout();
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTitleBarEnabled(false);
        setDataToastEnabled(false);
        setContentView(R.layout.time_album_sum_photo_pageview);
        context = this;
    }

    @Override
    public void initListener() {
        super.initListener();
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the pager still handles swipes.
                return false;
            }
        });

        backView.setOnClickListener(clickListener);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        Intent intent = getIntent();
        if (intent != null) {
            // The extras bundle is used without a null check, so the caller must always pass it.
            Bundle res = intent.getExtras();
            currentIndex = res.getInt("page");
            totalCount = res.getInt("totalPage");
            selectedPhotos = (List<CPhotoBean>) res.getSerializable("cPhotoBeans");
            allPhotos = (List<CPhotoBean>) res.getSerializable("allPhotos");
            // The label is 1-based: page index 0 of 3 shows 1/3.
            pageCountText.setText((currentIndex + 1) + "/" + totalCount);
            sourcePosition = res.getInt("position");
            selectedPositions = new HashMap<Integer, ArrayList<Integer>>();
            moduleId = res.getString("ModuleId");
        }

        successCountButton = (Button) findViewById(R.id.success_count_tv);
        selectImg = (ImageView) findViewById(R.id.is_select_img);
        selectImg.setOnClickListener(clickListener);
        successCountButton.setOnClickListener(clickListener);

        // Reading the first page requires a non-null list with an element at currentIndex.
        currentPhoto = selectedPhotos.get(currentIndex);
        // The adapter and the toggle handler share these same bean objects, so a toggle changes
        // the flag that finishWithResult later reads.
        adapter = new CPhotoPagerAdapter(context, selectedPhotos, R.layout.club_sub_growingrecord_photo_pageview_item);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex);
        if (selectedPhotos != null && currentPhoto != null) {
            selectImg.setVisibility(View.VISIBLE);
            if (currentPhoto.isSelect()) {
                selectImg.setBackgroundResource(R.drawable.pitch_icon_green);
            } else {
                selectImg.setBackgroundResource(R.drawable.pitch_icon_gray);
            }
        }
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        viewPager = (ViewPager) findViewById(R.id.club_sub_common_photo_pageview_viewpager);
        pageCountText = (TextView) findViewById(R.id.club_sub_common_photo_pageview_count);
        backView = findViewById(R.id.club_sub_common_photo_pageview_back);
        titleBar = findViewById(R.id.club_sub_common_photo_pageview_opera_titlebar);
        bottomBar = findViewById(R.id.club_sub_common_photo_pageview_opera_bottombar);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Each page change sets the mark icon to the new photo's state: green when marked,
            // gray otherwise.
            currentIndex = position;
            pageCountText.setText((currentIndex + 1) + "/" + totalCount);
            currentPhoto = selectedPhotos.get(currentIndex);
            selectImg.setVisibility(View.VISIBLE);
            if (currentPhoto != null) {
                if (currentPhoto.isSelect()) {
                    selectImg.setBackgroundResource(R.drawable.pitch_icon_green);
                } else {
                    selectImg.setBackgroundResource(R.drawable.pitch_icon_gray);
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * 用把当前选中的信息带回去
     */
    private void finishWithResult() {
        Intent resultMsg = new Intent();
        Bundle datas = new Bundle();
        // Each bean's location, set by the caller before launch, indexes allPhotos: a bean with
        // location 5 updates allPhotos.get(5). Without a full list, the marked list itself is
        // returned under the same key.
        if (allPhotos != null && allPhotos.size() > 0) {
            for (CPhotoBean cPhotoModel : selectedPhotos)
                allPhotos.get(cPhotoModel.getLocation()).setSelect(cPhotoModel.isSelect());
            datas.putSerializable("cPhotoBeans", (ArrayList<CPhotoBean>) allPhotos);
        } else {
            datas.putSerializable("cPhotoBeans", (ArrayList<CPhotoBean>) selectedPhotos);
        }
        resultMsg.putExtras(datas);
        setResult(RESULT_OK, resultMsg);
        finish();
        System.gc();
    }

    /**
     * 点击事件监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back and done both return the edited marks; no path in this screen discards them.
            switch (v.getId()) {
                case R.id.club_sub_common_photo_pageview_back:// 点击了返回按钮
                    finishWithResult();
                    break;
                case R.id.success_count_tv:
                    finishWithResult();
                    break;
                case R.id.is_select_img:
                    currentPhoto = selectedPhotos.get(currentIndex);
                    if (currentPhoto != null) {
                        if (currentPhoto.isSelect()) {
                            selectedCount--;
                            selectImg.setBackgroundResource(R.drawable.pitch_icon_gray);
                            currentPhoto.setSelect(false);
                        } else {
                            // Example: after 30 marks made here, a further tap shows the toast
                            // 最多可选30张图片 (at most 30 photos) and leaves the photo unchanged.
                            if (selectedCount >= 30) {
                                CommonUtils.showShortToast(context, "最多可选30张图片");
                                return;
                            } else {
                                selectedCount++;
                                selectImg.setBackgroundResource(R.drawable.pitch_icon_green);
                                currentPhoto.setSelect(true);
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down counts, so a held back key returns once; returning true stops
        // the default finish without a result.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
