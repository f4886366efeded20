/*
 * Time helpers. One counts whole days between two yyyy-MM-dd strings, and another checks whether
 * two millisecond instants fall on the same calendar day in the device's default time zone; that
 * check is used by CountUtils.
 */
package com.drateno.anti.utils;

import com.drateno.sdk.kit.YLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    /**
     * 毫秒表示的一天
     */
    public static final long MILLIS_IN_DAY = 24 * 60 * 60 * 1000;
    /**
     * 秒表示的一天
     */
    public static final int SECONDS_IN_DAY = 24 * 60 * 60;

    /**
     * 计算两个日期之间相差的天数
     *
     * @param date1 字符串，yyyy-MM-dd格式的日期
     * @param date2 字符串，yyyy-MM-dd格式的日期
     * @return 两个日期间相差的天数，解析失败时为-1
     */
    public static int countBetweenDate(String date1, String date2) {
        SimpleDateFormat sdf;
        // 这里指定的是 yyyy-MM-dd 格式
        sdf = new SimpleDateFormat("yyyy-MM-dd");

        int betweenDate = -1;
        try {
            Date d1 = sdf.parse(date1);
            Date d2 = sdf.parse(date2);
            // Integer division truncates toward zero, so a 36-hour gap gives 1. A date2 earlier
            // than date1 gives a negative count.
            betweenDate = (int) ((d2.getTime() - d1.getTime()) / (MILLIS_IN_DAY));
        } catch (Exception e) {
            YLog.e("[Yodo1AntiAddiction] ", e);
        }
        // 返回间隔天数
        return betweenDate;

    }

    public static boolean isSameDay(long ms1, long ms2) { // 判断两个时间点是不是在同一天
        long interval = ms1 - ms2;
        // The interval bounds reject instants a full day or more apart, and for nearer pairs the
        // local day numbers must also match.
        return interval < MILLIS_IN_DAY
                && interval > -1L * MILLIS_IN_DAY
                && toDay(ms1) == toDay(ms2);
    }

    /**
     * long时间转换成Day天数（按本地时区）
     */
    private static long toDay(long ms) {
        // getOffset includes daylight saving in effect at that instant. With a +8 h offset of
        // 28,800,000 ms, ms 57,600,000 gives 86,400,000 / 86,400,000 = 1, while ms 57,599,999
        // gives 0, so local midnight is the boundary.
        return (ms + TimeZone.getDefault().getOffset(ms)) / MILLIS_IN_DAY;
    }

}
