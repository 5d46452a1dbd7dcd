package com.telvorix.lbt.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.telvorix.lbt.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 显示用的杂项：时间显示、空页面图标、角色名称、屏幕高度
 */
public class CommonUtils2 {

    /**
     * 列表里的时间（源串 yyyy-MM-dd HH:mm:ss）：今天、昨天显示"今天/昨天 HH:mm"，否则"yyyy-MM-dd HH:mm"
     */
    public static String formatDate(String time) {
        if (time == null) {
            return "";
        }
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        } catch (Exception e) {
            return time;
        }
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        if (!date.before(day.getTime())) {
            return "今天 " + hm;
        }
        day.add(Calendar.DAY_OF_MONTH, -1);
        if (!date.before(day.getTime())) {
            return "昨天 " + hm;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /**
     * 空页面图标：0 暂无内容，1 获取失败（点击重试）
     */
    public static int getEmptyIconRes(int type) {
        return type == 1 ? R.drawable.common_title_refresh : R.drawable.btn_class_no_data;
    }

    public static String getRoleName(int roleId) {
        switch (roleId) {
            case 1:
                return "园长";
            case 2:
                return "园所管理员";
            case 3:
                return "班主任";
            case 4:
                return "老师";
            default:
                return "";
        }
    }

    /**
     * 园长、管理员、班主任、老师（1-4）可以发布
     */
    public static boolean isStaffRole(int roleId) {
        return roleId >= 1 && roleId <= 4;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
}
