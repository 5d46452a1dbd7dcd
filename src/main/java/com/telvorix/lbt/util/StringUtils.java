package com.telvorix.lbt.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.telvorix.lbt.bean.FilePhotoBean;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * null、空串或只有空白时为 true
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * null 或空串时为 true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isListEmpty(ArrayList<FilePhotoBean> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 长度在 min 到 max 之间（含两端）
     */
    public static boolean isLengthBetween(String str, int max, int min) {
        return str != null && str.length() >= min && str.length() <= max;
    }

    public static boolean isWithinLengthRange(String str, int max, int min) {
        return isLengthBetween(str, max, min);
    }

    public static boolean isWithinMaxLength(String str, int max) {
        return str != null && str.length() <= max;
    }

    /**
     * 只含汉字、字母、数字（不含特殊字符）
     */
    public static boolean hasNoSpecialChars(String str) {
        return str != null && Pattern.matches("[a-zA-Z0-9\\u4e00-\\u9fa5]*", str);
    }

    /**
     * 只含汉字、字母、数字、下划线
     */
    public static boolean isWordOnly(String str) {
        return str != null && Pattern.matches("[\\w\\u4e00-\\u9fa5]*", str);
    }

    public static boolean isUrl(String str) {
        return str != null && Pattern.matches("(?i)(https?|ftp|file)://.*", str.trim());
    }

    /**
     * 地址的协议和主机部分，以 / 结尾：http://a.b:8080/x/y.apk → http://a.b:8080/
     */
    public static String getBaseUrl(String url) {
        int start = url.indexOf("://");
        int end = url.indexOf('/', start < 0 ? 0 : start + 3);
        if (end < 0) {
            return url + "/";
        }
        return url.substring(0, end + 1);
    }

    /**
     * 每个分号（中英文）后换行
     */
    public static String insertNewlineAfterSemicolon(String str) {
        if (str == null) {
            return "";
        }
        return str.replace(";", ";\n").replace("；", "；\n");
    }

    public static String getSimpleName(Class<? extends Activity> cls) {
        return cls.getSimpleName();
    }

    public static void copyToClipboard(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
