/*
 * Tracks sessions and foreground time for the analytics helper and drives it from the activity
 * lifecycle. initSDK, which does nothing when the online switch is "off", opens a session, records
 * a launch carrying the previous session's id and duration from shared preferences, and sets
 * isInitialized, which every other lifecycle method checks. onResume starts a new session after a
 * long enough absence, then starts two timers: one asks the helper to upload every five minutes,
 * and the other adds elapsed time to the stored duration every five seconds. onPause adds the last
 * interval and cancels both timers. Most state is static and shared through the singleton.
 */
package com.drateno.plugin.dmp.drateno.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1CommonUtils;
import com.drateno.sdk.kit.Yodo1DeviceUtils;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 管理统计类
 */

public class Yodo1AnalyticsManage {

    private static final String TAG = "[Yodo1AnalyticsManage] ";

    /**
     * Message codes: the first runs an upload, the second runs the duration bookkeeping.
     */
    private static final int WHAT_REFRESH_DATA_IMMEDIATE = 5000;
    private static final int WHAT_REFRESH_DATA_TIMED = 5001;

    private static Yodo1AnalyticsManage instance = null;//单例
    /**
     * The single helper, created when the class loads; every call into the helper goes through it.
     */
    private static Yodo1AnalyticsForDrateno helper = new Yodo1AnalyticsForDrateno();

    /**
     * Start of the current foreground interval, moved forward each time toBackRefreshDate counts
     * an interval.
     */
    private static long launchTime; //启动时间
    private static long terminalTime;    //结束时间
    /**
     * Whole seconds counted in the current session.
     */
    private static long duration = 0; //时长

    private static String sessionId; //会话id
    /**
     * Makes the next toBackRefreshDate replace duration instead of adding to it.
     */
    private static boolean newSession = false;
    private String deviceId;

    private static Activity mActivity;

    private static Timer timer; //上传数据定时器
    private static TimerTask task;

    private static Timer timer1; //刷新数据定时器
    private static TimerTask task1;

    public static Yodo1AnalyticsManage getInstance() {
        if (instance == null) {
            instance = new Yodo1AnalyticsManage();
        }
        return instance;
    }

    /**
     * Timer tasks post here, so uploads and bookkeeping run on the thread whose looper this
     * handler was created with.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case WHAT_REFRESH_DATA_IMMEDIATE:
                    helper.Update(helper);
                    break;
                case WHAT_REFRESH_DATA_TIMED:
                    toBackRefreshDate();
                    break;
                default:
                    break;
            }
        }
    };
    private boolean isInitialized = false;

    public void initSDK(final Activity activity, String appKey) {
        YLog.d(TAG + "initSDK...");

        // The default "on" keeps analytics enabled when the parameter is absent; only the exact
        // value "off" disables it.
        if (Yodo1OnlineConfig.getInstance().getConfigParam("Yodo1AnalyticSwitch", "on").equals("off")) {
            YLog.d(TAG + "Yodo1数据统计关闭");
            return;
        }

        mActivity = activity;

        deviceId = Yodo1DeviceUtils.getDeviceId(activity);

        launchTime = Yodo1CommonUtils.getUTCTime();

        // The id is the device id followed by the launch millis, e.g. "abc" and "1000" give
        // "abc1000". It is stored after the launch event, so onResume reads this id.
        sessionId = generateSessionId(deviceId, launchTime + "");

        // On a first run no id is stored, so the launch record names the new session as its own
        // previous one.
        String lastTimeSessionId = Yodo1SharedPreferences.getString(mActivity, "sessionid");
        if (TextUtils.isEmpty(lastTimeSessionId)) {
            lastTimeSessionId = sessionId;
        }

        // Read before it is reset to "0" below, so the launch reports the previous session's time.
        String duration = Yodo1SharedPreferences.getString(mActivity, "duration");
        helper.initSDK(activity, appKey);
        helper.saveLaunchEvent(activity, launchTime + "", sessionId, lastTimeSessionId, duration);
        // The new session state is written only after the previous values are handed to the
        // helper; terminaltime equal to launchTime gives a gap of 0 on the first onResume.
        Yodo1SharedPreferences.put(mActivity, "sessionid", sessionId);
        Yodo1SharedPreferences.put(mActivity, "duration", "0");
        Yodo1SharedPreferences.put(mActivity, "terminaltime", String.valueOf(launchTime));

        isInitialized = true;
    }

    public void onResume(Activity activity) {
        if (!isInitialized) {
            return;
        }

        YLog.d(TAG + "onResume...");
        try {
            launchTime = Yodo1CommonUtils.getUTCTime();
            // The session id is read back from preferences, so it picks up ids written by initSDK
            // or an earlier resume.
            sessionId = Yodo1SharedPreferences.getString(mActivity, "sessionid");
            String terminaltime = Yodo1SharedPreferences.getString(mActivity, "terminaltime");
            terminalTime = Yodo1CommonUtils.getLongValues(terminaltime);
            String d = Yodo1SharedPreferences.getString(mActivity, "duration");
            duration = Yodo1CommonUtils.getLongValues(d);

            String lastTimeSessionId = sessionId;
            // a new session starts after more than 30 minutes in the background
            boolean needNewSessionId = !TextUtils.isEmpty(sessionId) && (launchTime - terminalTime) > 30 * 60 * 1000;
            YLog.d(TAG + "Need new session id: " + needNewSessionId);
            // For example, terminaltime 1,000,000 and a resume at 2,900,000 give a gap of
            // 1,900,000, above 1,800,000, so a new session starts; an empty stored id also starts
            // one.
            if (TextUtils.isEmpty(sessionId) || needNewSessionId) {
                sessionId = generateSessionId(deviceId, Yodo1CommonUtils.getUTCTime() + "");
                Yodo1SharedPreferences.put(mActivity, "sessionid", sessionId);

                // The old session's stored duration goes to the launch record together with the
                // old id before both are replaced.
                final String duration = Yodo1SharedPreferences.getString(mActivity, "duration");

                Yodo1SharedPreferences.put(mActivity, "duration", "0");
                Yodo1AnalyticsManage.duration = 0;
                newSession = true;

                YLog.d(TAG + "launch data duration onResume: " + duration);
                YLog.d(TAG + "launch data sessionId onResume: " + sessionId);

                helper.saveLaunchEvent(activity, launchTime + "", sessionId, lastTimeSessionId, duration);
            }

            // Both timers are restarted on each resume; onPause cancels them.
            startUpdate();
            refreshDate(); //刷新工作数据

        } catch (Exception e) {

        } catch (Error e) {

        }

    }

    /**
     * Elapsed time is counted before the timers are cancelled, so the last interval is included.
     */
    public void onPause(Activity activity) {
        if (!isInitialized) {
            return;
        }

        YLog.d(TAG + "onPause...");
        toBackRefreshDate();
        closeUpdate();

    }

    public void onDestroy(Activity activity) {
        if (!isInitialized) {
            return;
        }

        YLog.d(TAG + "onDestroy...");
        if (helper != null) {
            helper.onDestroy(activity);
        }
    }

    /**
     * The event is saved on a new thread and uses sessionId as it is when that thread runs.
     */
    public void onEvent(final String eventId, final HashMap<String, Object> map) {
        if (!isInitialized) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();

                if (helper != null) {
                    helper.onEvent(sessionId, eventId, map);
                }

                // Calling quitSafely before loop lets loop return once the queue is empty, so the
                // thread ends.
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

    //生成sessionId
    private static String generateSessionId(String deviceId, String launchTime) {
        return deviceId + launchTime;
    }

    //刷新工作数据 duration,terminaltime
    private static void toBackRefreshDate() {
        // For example, launchTime 10,000 and now 17,500 give d = 7, because integer division drops
        // the 500 ms; launchTime becomes 17,500, so the next call counts from there.
        terminalTime = Yodo1CommonUtils.getUTCTime();

        long d = (terminalTime - launchTime) / 1000;

        launchTime = terminalTime;

        // The first count after a new session replaces duration; later counts add to it.
        if (newSession) {
            duration = d;
            newSession = false;
        } else {
            duration += d;
        }

        YLog.d(TAG + "total duration: " + duration + " seconds");
        // Saved on each call so the next onResume or launch can report it.
        Yodo1SharedPreferences.put(mActivity, "duration", String.valueOf(duration)); // 总时长

        Yodo1SharedPreferences.put(mActivity, "terminaltime", String.valueOf(terminalTime)); // 结束时间
    }

    /**
     * The first run is 5 seconds after start and then every 5 minutes; the helper's own 297-second
     * check still applies.
     */
    private void startUpdate() {
        task = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = WHAT_REFRESH_DATA_IMMEDIATE;
                handler.sendMessage(msg);
                YLog.d(TAG + "发送数据");
            }
        };

        timer = new Timer();
        timer.schedule(task, 5000, 5 * 60 * 1000);
        YLog.d(TAG + "开启定时上传");
    }

    /**
     * The first run is after 1 second and then every 5 seconds.
     */
    private void refreshDate() {
        task1 = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = WHAT_REFRESH_DATA_TIMED;
                handler.sendMessage(msg);
            }
        };

        timer1 = new Timer();
        timer1.schedule(task1, 1000, 5000);
    }

    /**
     * Both the timers and the tasks are cancelled and set to null, so a repeated call skips them.
     */
    private void closeUpdate() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (task != null) {
            task.cancel();
            task = null;
        }

        if (timer1 != null) {
            timer1.cancel();
            timer1 = null;
        }

        if (task1 != null) {
            task1.cancel();
            task1 = null;
        }
    }
}
