/*
 * Counts, per account, how many times plusOnce has been called during the current local day,
 * storing the count and the day's first timestamp in shared preferences. getCount reads the count
 * back but reports 0 once the stored day is no longer today.
 */
package com.drateno.anti.utils;

import android.content.Context;

import com.drateno.sdk.kit.store.YSharedPreferences;

@Deprecated
public class CountUtils {
    /**
     * Both keys get accountId appended, so each account has its own pair. A null accountId becomes
     * the suffix "null" through string concatenation.
     */
    private static final String KEY_COUNT = "drateno_anti_cert_count_";
    private static final String KEY_TIMESTAMP = "drateno_anti_cert_timestamp_";

    public static void plusOnce(Context context, String accountId) {
        int count = YSharedPreferences.getInt(context, KEY_COUNT + accountId);
        long timestamp = YSharedPreferences.getLong(context, KEY_TIMESTAMP + accountId);

        long nowtime = System.currentTimeMillis();

        // Worked example: three calls on one day store counts 1, 2 and 3, and the first call on
        // the next day resets the count to 1.
        if (timestamp > 0 && TimeUtils.isSameDay(nowtime, timestamp)) {
            count += 1;
            YSharedPreferences.put(context, KEY_COUNT + accountId, count);
        } else {
            YSharedPreferences.put(context, KEY_COUNT + accountId, 1);
            // The timestamp is written only on a reset, so the stored day is the day of the first
            // call in the current run.
            YSharedPreferences.put(context, KEY_TIMESTAMP + accountId, nowtime);
        }
    }

    public static int getCount(Context context, String accountId) {
        int count = YSharedPreferences.getInt(context, KEY_COUNT + accountId);
        long timestamp = YSharedPreferences.getLong(context, KEY_TIMESTAMP + accountId);

        long nowtime = System.currentTimeMillis();

        // A count from an earlier day stays in preferences but is reported as 0 until plusOnce
        // overwrites it.
        if (timestamp > 0 && TimeUtils.isSameDay(nowtime, timestamp)) {
            return count;
        } else {
            return 0;
        }
    }
}
