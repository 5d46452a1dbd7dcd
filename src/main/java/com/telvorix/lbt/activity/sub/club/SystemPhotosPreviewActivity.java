/*
 * Pages through the photos passed in "selectedList" and lets the user untick or retick each one
 * before confirming. Tick state lives in selectState, keyed by each photo's compress path, and
 * every entry starts as true. The select button flips the entry for the current page, and
 * onPageSelected redraws the icon from it. Confirm splits the photos into "sureList" and
 * "cancelList" by that state and returns both with RESULT_OK, which the album page reads under
 * request code 24; back closes the page without setting a result.
 */
package com.telvorix.lbt.activity.sub.club;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.adapter.PreviewPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统相册已选图片预览页
 */
public class SystemPhotosPreviewActivity extends BaseBussActivity {

    private RelativeLayout topBar, bottomBar;
    private ImageView backButton, selectButton;
    private Button sureButton3;
    private TextView countText;
    private ViewPager viewPager;

    private List<LocalMedia> medias;
    private ArrayList<LocalMedia> sureList, cancelList;
    private PreviewPagerAdapter pagerAdapter;
    /**
     * initialPosition stays -1 unless "selectedItem" is given, currentPosition follows the visible
     * page for the select button, and photoCount is set after null removal.
     */
    private int initialPosition = -1, currentPosition = 0, photoCount;
    /**
     * Photos that share a compress path share one entry, so toggling one of them toggles all of
     * them.
     */
    private Map<String, Boolean> selectState = new HashMap<String, Boolean>();

    @Override
    public void initLayout() {
        super.initLayout();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTitleBarEnabled(false);
        setDataToastEnabled(false);
        setContentView(R.layout.club_system_photo_preview);
        activity = this;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        viewPager = (ViewPager) findViewById(R.id.vp_photo);
        topBar = (RelativeLayout) findViewById(R.id.rl_topbar);
        bottomBar = (RelativeLayout) findViewById(R.id.rl_bottombar);
        backButton = (ImageView) findViewById(R.id.iv_back);
        selectButton = (ImageView) findViewById(R.id.iv_selected);
        countText = (TextView) findViewById(R.id.tv_photo_count);
        sureButton3 = (Button) findViewById(R.id.btn_Sure);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            medias = (List<LocalMedia>) bundle.getSerializable("selectedList");
            // List.remove(Object) drops only the first null; photoCount is taken afterwards, so
            // that null is not counted.
            medias.remove(null);
            photoCount = medias.size();
            String string = bundle.getString("selectedItem");
            if (string != null) {
                // The start page arrives as a string and is zero-based; for example, "2" opens the
                // third page, and with 5 photos the counter reads "3/5".
                initialPosition = Integer.parseInt(string);
            }
        }
        pagerAdapter = new PreviewPagerAdapter(activity, medias, R.layout.club_system_photo_pageview_item);
        viewPager.setAdapter(pagerAdapter);
        if (initialPosition != -1) {
            viewPager.setCurrentItem(initialPosition);
            countText.setText((initialPosition + 1) + "/" + photoCount);
        } else {
            // With no start item, the pager begins on the first page, so the counter reads "1/n".
            countText.setText("1/" + photoCount);
        }
        for (LocalMedia media : medias) {
            if (media != null) {
                selectState.put(media.getCompressPath(), true);
            }
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        viewPager.setOnPageChangeListener(pageChangeListener);
        backButton.setOnClickListener(clickListener);
        selectButton.setOnClickListener(clickListener);
        sureButton3.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    activity.finish();
                    exitTransition();
                    break;
                case R.id.iv_selected:
                    // Looks up the current page's entry by compress path, flips it, and swaps the
                    // icon to match.
                    LocalMedia media = medias.get(currentPosition);
                    for (String s : selectState.keySet()) {
                        if (media.getCompressPath().equals(s)) {
                            Boolean isSelected = selectState.get(s);
                            if (isSelected) {
                                selectButton.setImageResource(R.drawable.btn_select_not);
                                selectState.put(s, false);
                            } else {
                                selectButton.setImageResource(R.drawable.btn_select);
                                selectState.put(s, true);
                            }
                            break;
                        }
                    }
                    break;
                case R.id.btn_Sure:
                    sureList = new ArrayList<LocalMedia>();
                    cancelList = new ArrayList<LocalMedia>();
                    // Each photo is compared against every key, so photos with a duplicated path
                    // all land in the list their shared entry chooses.
                    for (LocalMedia photo : medias) {
                        for (String s : selectState.keySet()) {
                            Boolean isSelected = selectState.get(s);
                            if (photo.getCompressPath().equals(s)) {
                                if (isSelected) {
                                    sureList.add(photo);
                                } else {
                                    cancelList.add(photo);
                                }
                            }
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("sureList", sureList);
                    bundle.putSerializable("cancelList", cancelList);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                    exitTransition();
                    break;
                default:
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // The counter is one-based; for example, position 0 of 4 photos shows "1/4".
            countText.setText((currentPosition + 1) + "/" + photoCount);
            LocalMedia media = medias.get(position);
            for (String s : selectState.keySet()) {
                if (media.getCompressPath().equals(s)) {
                    Boolean isSelected = selectState.get(s);
                    if (isSelected) {
                        selectButton.setImageResource(R.drawable.btn_select);
                    } else {
                        selectButton.setImageResource(R.drawable.btn_select_not);
                    }
                    break;
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
