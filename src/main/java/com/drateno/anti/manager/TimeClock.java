/*
 * Supplies the current time as a base timestamp plus the time elapsed since that base was taken.
 * create takes the device clock as the base and then asks the server for its time to replace it.
 * Once a server time has been taken, later requests to use local time are ignored until create
 * resets the flag.
 */
package com.drateno.anti.manager;

import android.os.SystemClock;

import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.net.Yodo1AntiAddictionNets;
import com.drateno.sdk.kit.YLog;

import java.util.Date;

import org.json.JSONObject;

public class TimeClock {
    private static final String TAG = "[Yodo1AntiAddiction] [TimeClock]";

    private static long serverTime = 0;
    private static long bootTime = 0;

    private static boolean usedServerTime = false;

    public static void create() {
        // The flag is cleared first so that pull(0) takes the device clock even after an earlier
        // server correction.
        usedServerTime = false;
        pull(0);
        correct(new AntiNetCallback() {
            @Override
            public void onResult(int code, String response) {
                if (code == 200) {
                    YLog.d(TAG + ", create TimeClock with server, used serverTime");
                } else {
                    YLog.w(TAG + ", create TimeClock nohttp, used localTime");
                }
            }
        });
    }

    /**
     * With serverTime 1,000,000, bootTime 5,000 and elapsedRealtime 8,000, the result is 1,003,000
     * ms. elapsedRealtime is unaffected by changes to the device clock and keeps counting through
     * sleep.
     */
    public static long getNowTime() {
        long offset = SystemClock.elapsedRealtime() - bootTime;
        return serverTime + offset;
    }

    public static Date getNowDate() {
        return new Date(getNowTime());
    }

    public static boolean isUsedServerTime() {
        return usedServerTime;
    }

    public static void correct(final AntiNetCallback callback) {
        Yodo1AntiAddictionNets.getInstance().queryServerTime(new AntiNetCallback() {
            @Override
            public void onResult(int code, String response) {
                if (code == 200) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // A missing data object throws and is reported as -1. A missing
                        // currentTime gives 0, which pull treats as local time, while 200 is still
                        // reported. The value is treated as milliseconds since the epoch.
                        long servertime = object.optJSONObject("data").optLong("currentTime");
                        pull(servertime);
                        if (callback != null) {
                            callback.onResult(200, "");
                        }
                        return;
                    } catch (Exception e) {
                        YLog.e(TAG, e);
                    }
                }
                if (callback != null) {
                    callback.onResult(-1, "");
                }
            }
        });
    }

    /**
     * A non-positive time keeps an existing server base, or otherwise takes the device clock. A
     * positive time becomes the base and marks it as server time. Either way bootTime is retaken
     * so the offset starts from zero.
     */
    private static void pull(long time) {
        if (time <= 0) {
            if (usedServerTime) {
                return;
            }
            serverTime = System.currentTimeMillis();
        } else {
            serverTime = time;
            usedServerTime = true;
        }
        bootTime = SystemClock.elapsedRealtime();
    }
}
