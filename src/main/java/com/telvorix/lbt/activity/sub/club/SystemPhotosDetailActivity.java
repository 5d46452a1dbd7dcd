package com.telvorix.lbt.activity.sub.club;

import android.widget.ImageView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.util.ImageLoader;

/**
 * 系统相册图片详情页
 */
public class SystemPhotosDetailActivity extends BaseBussActivity {

    private ImageView imageView;
    private String imagePath;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.club_sub_common_photos_detail);
        setTitleBarEnabled(false);
        setDataToastEnabled(false);
        activity = this;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        imageView = (ImageView) findViewById(R.id.club_sub_common_photos_detail_img);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        // Extras are read without a null check, so the page must always be opened with a bundle,
        // as the album page does.
        imagePath = getIntent().getExtras().getString("path");
        ImageLoader.loadImage(activity, imageView, imagePath, R.drawable.img_default_article, R.drawable.img_default_article);
    }
}
