/*
 * Gives the screen width in pixels, from the context's display metrics, as a float.
 */
package com.telvorix.lbt.live.util;

import android.content.Context;

public class ScreenUtil {

    /** 屏幕宽度（像素） */
    public static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
