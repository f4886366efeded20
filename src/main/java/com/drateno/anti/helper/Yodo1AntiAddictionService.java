/*
 * Runs a background heartbeat on a java.util.Timer that ticks every second from create() until
 * destory(). While enabled, a tick may correct the clock and upload played time and cached
 * receipts, refresh the rules, and advance the play-time keeper. It then asks the listener whether
 * the forbidden-time and play-time limits still allow play. resume() turns this work on and stop()
 * turns it off. Regardless of that flag, each tick also takes an online user offline once the app
 * has stayed in the background long enough.
 */
package com.drateno.anti.helper;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.exception.KeeperNullPointerException;
import com.drateno.anti.manager.RulesManager;
import com.drateno.anti.manager.TimeClock;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.sdk.kit.YLog;

import java.util.Timer;
import java.util.TimerTask;

public class Yodo1AntiAddictionService {

    private static final String TAG = "[Yodo1AntiAddiction] [Yodo1AntiAddictionService]";

    public interface Yodo1AntiAddictionServiceListener {
        boolean onVerifyForbiddenTime();

        boolean onVerifyPlayTime();
    }

    /**
     * No initial delay and a 1000 ms period; jumpSecond is called at most once per tick.
     */
    public static final int _DELAY = 0;
    public static final int _PERIOD = 1000;

    //更新规则表间隔
    public static final int _UPDATE_RULES_DELAYTIME = 1800000;  //30分钟
    //玩家时长上报到后台间隔
    public static final int _UPLOAD_PLAYED_DELAYTIME = 300000;  //5 * 60 * 1000;
    //自动下线间隔
    public static final int _AUTO_OFFLINE_DELAYTIME = 60000; //退出未下线的间隔（当离开app退到后台，过60秒自动下线）
    //自动下线请求失败重试间隔
    public static final int _AUTO_OFFLINE_RETRY_DELAYTIME = 30000; //下线失败后的重试间隔

    /**
     * Zero until reset() runs, so without a reset the first enabled tick starts both the upload
     * and the rules refresh.
     */
    private long uploadTimestamp = 0; //上次上传防沉迷服务器时间戳
    private long updateRuleTimestamp = 0; //上次更新规则防沉迷服务器时间戳
    private long autoOfflineTimestamp = 0; //自动下线的时间戳

    /**
     * True while an offline request is pending, so later ticks do not send another one.
     */
    private boolean lockAutoOffline = false;  //是否在等待下线响应中
    private boolean _isTimerStarted = false; //防沉迷时长开始
    /**
     * Gates only the upload, rules and limit work; the auto-offline check runs on every tick
     * whatever this is.
     */
    private boolean isEnabled = false; //防沉迷服务定时器心跳
    private Context mContext;
    private Yodo1AntiAddictionLooperTask mTimerTask;
    private Timer mTimer;
    private Yodo1AntiAddictionServiceListener listener;

    public Yodo1AntiAddictionService(Context context, Yodo1AntiAddictionServiceListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    /**
     * 启动服务
     */
    public void create() {
        mTimer = new Timer();
        mTimerTask = new Yodo1AntiAddictionLooperTask();
        // Ticks begin at once, but the upload and limit work waits until resume() sets isEnabled.
        mTimer.schedule(mTimerTask, _DELAY, _PERIOD);
    }

    public void reset() {
        // Restarts both interval clocks from now, which puts the next upload five minutes away and
        // the next rules refresh thirty minutes away.
        uploadTimestamp = System.currentTimeMillis();
        updateRuleTimestamp = System.currentTimeMillis();
    }

    /**
     * 停止服务
     */
    public void stop() {
        // Only clears the flag; the timer keeps ticking, and resume() turns the work back on.
        isEnabled = false;
    }

    /**
     * 恢复服务
     */
    public void resume() {
        isEnabled = true;
    }

    /**
     * 注销服务
     */
    public void destory() {
        _isTimerStarted = false;
        isEnabled = false;

        if (mTimer != null) {
            // A cancelled Timer cannot be scheduled again, so create() builds a fresh one.
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * 开启或关闭防沉迷时长累计
     *
     * @param status
     */
    public void setTimerStatus(boolean status){
        // Decides only whether ticks advance the play-time keeper; the limit checks still run
        // while it is false.
        _isTimerStarted = status;
    }

    public boolean isTimerStarted() {
        return _isTimerStarted;
    }

    public boolean isEnable() {
        return isEnabled;
    }

    /**
     * 1000ms循环过程
     */
    class Yodo1AntiAddictionLooperTask extends TimerTask {

        @Override
        public void run() {
            if (isEnable()) {
                //每5分钟上传游戏时长和缓存的商品收据
                if (System.currentTimeMillis() - uploadTimestamp > _UPLOAD_PLAYED_DELAYTIME) {
                    TimeClock.correct(new AntiNetCallback() {
                        @Override
                        public void onResult(int code, String response) {
                            //需要基于服务器时间，上传数据
                            if (TimeClock.isUsedServerTime()) {
                                //未登录用户中心的用户，不与服务器交互
                                if (!TextUtils.isEmpty(UserDataManager.getInstance().getUserData().getYid())) {
                                    try {
                                        UserDataManager.getInstance().getPlayTimeKeeper().verifyPlayedTimeToServer();
                                    } catch (KeeperNullPointerException ex) {
                                        YLog.w(TAG + ", auto-reportServer playtime failed, " + ex.getMessage());
                                    }
                                    // Receipt upload is tried even if the play-time upload threw,
                                    // because each keeper failure is caught on its own.
                                    try {
                                        UserDataManager.getInstance().getProductReceiptKeeper().reportCahceProductReceipts();
                                    } catch (KeeperNullPointerException ex) {
                                        YLog.w(TAG + ", auto-reportServer productReceipt failed, " + ex.getMessage());
                                    }
                                    uploadTimestamp = System.currentTimeMillis();
                                } else {
                                    YLog.w(TAG + ", report date to server failed, beacause is yid is null, user not-login UserCenter");
                                }
                            } else {
                                YLog.w(TAG + ", Yodo1AntiAddictionLooperTask loop, Let's skip over upload data to server, because is correct serverTime failed!");
                            }
                        }
                    });
                }

                //每30分钟定期更新防沉迷规则表
                if (System.currentTimeMillis() - updateRuleTimestamp > _UPDATE_RULES_DELAYTIME) {
                    // Stamped before the request, so a failed refresh waits the full 30 minutes
                    // before it is tried again.
                    updateRuleTimestamp = System.currentTimeMillis();
                    // 更新规则表
                    RulesManager.getInstance().request(mContext, new AntiNetCallback() {
                        @Override
                        public void onResult(int code, String response) {
                            if (code == 200) {
                                YLog.d(TAG + ", auto-updateRules successful");
                            } else {
                                YLog.w(TAG + ", auto-updateRules failed, response = " + response);
                            }
                        }
                    });
                }

                try {
                    //仅在时长计算器存活时校验
                    if (UserDataManager.getInstance().getPlayTimeKeeper().isAlive()) {
                        if (isTimerStarted()) {
                            UserDataManager.getInstance().getPlayTimeKeeper().jumpSecond();
                        }
                        // Forbidden time is checked before play time. If either returns false, the
                        // service is disabled and the early return also skips the auto-offline
                        // check on that tick.
                        boolean continuesForbidden = listener.onVerifyForbiddenTime();
                        //结束防沉迷循环服务
                        if (!continuesForbidden) {
                            stop();
                            return;
                        }
                        boolean continuesPlayTime = listener.onVerifyPlayTime();
                        //结束防沉迷循环服务
                        if (!continuesPlayTime) {
                            stop();
                            return;
                        }
                    }
                } catch (KeeperNullPointerException ex) {
                    YLog.d(TAG + ", Timer process miss, " + ex.getMessage());
                }
            }

            //主动判定 - 离开app退到后台，自动下线
            if (!Yodo1AntiAddictionHelper.getInstance().appIsActive() && UserDataManager.getInstance().getUserData().isOnline()) {
                long sleepDelay = System.currentTimeMillis() - Yodo1AntiAddictionHelper.getInstance().getAppSleepTime();
                // A negative delay, as when the clock moved back, counts as elapsed. Example: the
                // app sleeps at T and a tick comes at T+61000; 61000 exceeds 60000, and with
                // autoOfflineTimestamp still 0 the request goes out at once. After that, requests
                // are at least 30000 ms apart.
                if ((sleepDelay < 0 || sleepDelay > _AUTO_OFFLINE_DELAYTIME) && !lockAutoOffline) {
                    if (System.currentTimeMillis() - autoOfflineTimestamp >= _AUTO_OFFLINE_RETRY_DELAYTIME) {
                        lockAutoOffline = true;
                        autoOfflineTimestamp = System.currentTimeMillis();
                        CNAntiAddictionHelper.getInstance().offline(new AntiNetCallback() {
                            @Override
                            public void onResult(int code, String response) {
                                YLog.i(TAG + "Yodo1AntiAddictionLooperTask, auto-offline.");
                                // Cleared whatever the result, so if the user is still marked
                                // online a later tick retries once the 30-second gap has passed.
                                lockAutoOffline = false;
                            }
                        });
                    }
                }
            }
        }

    }
}
