/*
 * Date helpers that build a new SimpleDateFormat with Locale.CHINA on every call, so no formatter
 * is shared between threads. Most work on strings in the yyyy-MM-dd HH:mm:ss layout: cutting out
 * the date part, parsing with null on failure, reformatting, and counting whole months between two
 * days. Others build display strings: a month ahead, the refresh time, HH:mm:ss durations and
 * weekday numerals.
 */
package com.telvorix.lbt.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 形式的时间取日期 "yyyy-MM-dd"
     */
    public static String formatDate(String time) {
        return getDatePart(time);
    }

    public static String getDatePart(String time) {
        if (time == null) {
            return "";
        }
        // Keeps the first 10 characters, which is the yyyy-MM-dd part of yyyy-MM-dd HH:mm:ss; a
        // string of 10 characters or fewer comes back whole.
        return time.length() > 10 ? time.substring(0, 10) : time;
    }

    /**
     * 解析失败时返回 null
     */
    public static Date parseDate(String time, String pattern) {
        try {
            // Any exception, including one from a null time or a bad pattern, gives null; parse
            // also accepts extra text after a match, and by default rolls out-of-range fields
            // over.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 把时间换成另一格式（源串按 yyyy-MM-dd HH:mm:ss 解析）
     */
    public static String reformatDate(String time, String pattern) {
        Date date = parseDate(time, "yyyy-MM-dd HH:mm:ss");
        // A string that cannot be parsed comes back as it was.
        return date == null ? time : formatDate(date, pattern);
    }

    /**
     * 一个月后的此刻
     */
    public static String getNextMonth(String pattern) {
        Calendar calendar = Calendar.getInstance();
        // Calendar clamps to the last day of the month, so the 31st moved into a 30-day month
        // lands on the 30th.
        calendar.add(Calendar.MONTH, 1);
        return formatDate(calendar.getTime(), pattern);
    }

    /**
     * 从 start 到 end（yyyy-MM-dd）相隔的整月数，end 早于 start 时为负
     */
    public static int monthsBetween(String end, String start) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar e = Calendar.getInstance();
        // parse throws ParseException when the string does not begin in the yyyy-MM-dd layout.
        e.setTime(format.parse(end));
        Calendar s = Calendar.getInstance();
        s.setTime(format.parse(start));
        // Counts calendar months from year and month alone; for example, month 1 of one year to
        // month 3 of the next gives 12 + 2 = 14.
        int months = (e.get(Calendar.YEAR) - s.get(Calendar.YEAR)) * 12 + e.get(Calendar.MONTH) - s.get(Calendar.MONTH);
        // A positive count drops by one when the end's day of the month has not reached the
        // start's, so the 20th to the 10th three months later gives 3 - 1 = 2; a negative count
        // moves toward zero in the same way.
        if (months > 0 && e.get(Calendar.DAY_OF_MONTH) < s.get(Calendar.DAY_OF_MONTH)) {
            months--;
        } else if (months < 0 && e.get(Calendar.DAY_OF_MONTH) > s.get(Calendar.DAY_OF_MONTH)) {
            months++;
        }
        return months;
    }

    public static int getMonthsBetween(String end, String start) throws ParseException {
        return monthsBetween(end, start);
    }

    /**
     * 下拉刷新时间，如 "6月12日 14:05"
     */
    public static String getTodayChineseDate() {
        // Month and day take no leading zero, while the hour and minute do.
        return formatDate(new Date(), "M月d日 HH:mm");
    }

    /**
     * 秒数换成 "HH:mm:ss"
     */
    public static String formatDuration(int seconds) {
        // For example, 3725 seconds gives 01:02:05; hours are not capped at 24, so 90000 gives
        // 25:00:00.
        return padTwoDigits(seconds / 3600) + ":" + padTwoDigits(seconds % 3600 / 60) + ":" + padTwoDigits(seconds % 60);
    }

    public static String padTwoDigits(long value) {
        // Pads only values below 10, so 7 gives 07 and 123 stays 123.
        return value < 10 ? "0" + value : "" + value;
    }

    public static String padZero(long value) {
        return padTwoDigits(value);
    }

    /**
     * 1-7 换成 一 至 日（"周" + 结果）
     */
    public static String toChineseNumeral(Integer number) {
        // Both index 0 and index 7 give 日; null, or anything outside 0..7, gives an empty string.
        String[] numerals = {"日", "一", "二", "三", "四", "五", "六", "日"};
        if (number == null || number < 0 || number >= numerals.length) {
            return "";
        }
        return numerals[number];
    }
}
