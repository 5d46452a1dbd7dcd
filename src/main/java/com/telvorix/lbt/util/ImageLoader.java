package com.telvorix.lbt.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 图片加载（Glide）
 */
public class ImageLoader {

    public static void loadImage(Context context, ImageView imageView, String url, int placeholderRes, int errorRes) {
        Glide.with(context).load(url).placeholder(placeholderRes).error(errorRes).into(imageView);
    }

    public static void loadImageWithDrawables(Context context, ImageView imageView, String url, Drawable placeholder, Drawable error) {
        Glide.with(context).load(url).placeholder(placeholder).error(error).into(imageView);
    }

    /**
     * 不做淡入动画（大图预览）
     */
    public static void loadImageWithoutTransition(Context context, ImageView imageView, String url, int placeholderRes, int errorRes) {
        Glide.with(context).load(url).dontAnimate().placeholder(placeholderRes).error(errorRes).into(imageView);
    }

    /**
     * 不用缓存（同一路径的文件会被覆盖，如视频缩略图）
     */
    public static void loadImageNoDiskCache(Activity activity, ImageView imageView, String url, int placeholderRes, int errorRes) {
        Glide.with(activity).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .placeholder(placeholderRes).error(errorRes).into(imageView);
    }
}
