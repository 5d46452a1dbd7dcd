/*
 * Holds small display helpers: a relative time label for lists, the empty-page icon, role names
 * and a staff check, and the screen height. They share no state; getRoleName reads the role table
 * through AuthDao on each call.
 */
package com.telvorix.lbt.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.telvorix.lbt.R;
import com.telvorix.lbt.common.MainApplication;
import com.telvorix.lbt.dao.AuthDao;

import java.util.Calendar;
import java.util.Date;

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
        // A string in another layout comes back unchanged instead of throwing.
        Date date = DateUtils.parseDate(time, "yyyy-MM-dd HH:mm:ss");
        if (date == null) {
            return time;
        }
        // Midnight today in the device's time zone; any time at or after it, including a future
        // one, counts as today, so 00:10 today shows 今天 00:10.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        String hm = DateUtils.formatDate(date, "HH:mm");
        if (!date.before(day.getTime())) {
            return "今天 " + hm;
        }
        // Stepping back one day gives yesterday's midnight, so anything from then until today's
        // midnight shows 昨天.
        day.add(Calendar.DAY_OF_MONTH, -1);
        if (!date.before(day.getTime())) {
            return "昨天 " + hm;
        }
        return DateUtils.formatDate(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * 空页面图标：0 暂无内容，1 获取失败（点击重试）
     */
    public static int getEmptyIconRes(int type) {
        // Any type other than 1 gets the no-data icon.
        return type == 1 ? R.drawable.common_title_refresh : R.drawable.btn_class_no_data;
    }

    /**
     * 角色名称，取自登录时存下的角色表
     */
    public static String getRoleName(int roleId) {
        return new AuthDao(MainApplication.appContext).getRoleName(roleId);
    }

    /**
     * 园长、管理员、班主任、老师（1-4）可以发布
     */
    public static boolean isStaffRole(int roleId) {
        // Both bounds are inclusive; 0, and 5 and above, are not staff.
        return roleId >= 1 && roleId <= 4;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
}
