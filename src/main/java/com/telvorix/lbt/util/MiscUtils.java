package com.telvorix.lbt.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.telvorix.lbt.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 设备、应用信息及杂项
 */
public class MiscUtils {

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 设备标识（ANDROID_ID），取不到时为 null
     */
    public static String getDeviceUuid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 终端标识：IMEI，无权限或取不到时用设备标识
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Activity activity) {
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            if (imei != null) {
                return imei;
            }
        } catch (Exception e) {
            Logger.error("getImei: " + e.getMessage());
        }
        return getDeviceUuid(activity);
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 按名字取 drawable 资源 id，没有时为 0
     */
    public static int getDrawableId(String name) {
        try {
            return R.drawable.class.getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 2-5 个字母、数字或汉字
     */
    public static boolean isAlphanumeric(String str) {
        return str != null && Pattern.matches("[a-zA-Z0-9\\u4e00-\\u9fa5]{2,5}", str);
    }

    public static boolean isListNotEmpty(ArrayList<?> list) {
        return list != null && !list.isEmpty();
    }

    public static String joinIntegers(String separator, ArrayList<Integer> list) {
        StringBuilder sb = new StringBuilder();
        for (Integer i : list) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(i);
        }
        return sb.toString();
    }

    public static String joinStrings(String separator, List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * first 不晚于 second（相等为 true）
     */
    public static boolean isFirstDateNotLater(String first, String second, String pattern) {
        Date a = DateUtils.parseDate(first, pattern);
        Date b = DateUtils.parseDate(second, pattern);
        return a != null && b != null && !a.after(b);
    }

    /**
     * later 晚于 earlier
     */
    public static boolean isAfter(String earlier, String later, String pattern) {
        Date a = DateUtils.parseDate(earlier, pattern);
        Date b = DateUtils.parseDate(later, pattern);
        return a != null && b != null && b.after(a);
    }

    /**
     * 从 start 到 end 的秒数
     */
    public static long secondsBetween(String start, String end, String pattern) {
        Date a = DateUtils.parseDate(start, pattern);
        Date b = DateUtils.parseDate(end, pattern);
        if (a == null || b == null) {
            return 0;
        }
        return (b.getTime() - a.getTime()) / 1000;
    }
}
