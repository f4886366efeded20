/*
 * Delivers anti-addiction events to the game's listener. The callback is chosen by target:
 * TARGET_PLAYER_DISCONNECTION goes to onPlayerDisconnection, and any other value goes to
 * onTimeLimitNotify. With an Activity, delivery is posted to its UI thread; without one, the
 * listener runs on the caller's thread. Each send records its time, so checkDelay can tell whether
 * the ten-minute gap has passed.
 */
package com.drateno.anti.manager;

import android.app.Activity;

import com.drateno.anti.callback.Yodo1AntiAddictionListener;
import com.drateno.anti.helper.Yodo1AntiAddictionEvent;
import com.drateno.sdk.kit.YLog;

public class NotifierPostman {

    private static final String TAG = "[Yodo1AntiAddiction] [NotifierPostman] ";
    public static final int TARGET_TIME_LIMIT_NOTIFY = 0x065;
    public static final int TARGET_PLAYER_DISCONNECTION = 0x066;

    /**
     * 10 × 60 × 1000 = 600000 ms, or ten minutes.
     */
    public static final int _NOTICE_ONLY_DELAYTIME = 10 * 60 * 1000;
    /**
     * Starts at 0, so checkDelay returns true before the first send.
     */
    private long mReportNotifyTime = 0;

    private Activity mActivity;
    private Yodo1AntiAddictionListener mListener;

    public NotifierPostman(Activity context, Yodo1AntiAddictionListener listener) {
        mListener = listener;
        mActivity = context;
    }

    public void push(final int target, final Yodo1AntiAddictionEvent event) {
        if (event == null) {
            YLog.e(TAG+"send notify error, event is null!");
            return;
        }

        send(target, event);
    }

    /**
     * Strictly greater than: for example, 600000 ms elapsed returns false and 600001 returns true.
     */
    public boolean checkDelay() {
        return (System.currentTimeMillis() - mReportNotifyTime) > _NOTICE_ONLY_DELAYTIME;
    }

    private void send(final int target, final Yodo1AntiAddictionEvent event) {
        // event.getAction() has to be non-null here because toString is called on it.
        YLog.d(TAG + "Notifier, send notify, action = " + event.getAction().toString() + ", event = " + event.getEventCode());

        // A missing listener returns before the timestamp is set, so a dropped notification does
        // not restart the ten-minute window.
        if (mListener == null) {
            YLog.e(TAG + "Notifier, send notify error! listener is null, beacauce not-init");
            return;
        }

        if (event != null) {
            // The time is stamped when dispatch is scheduled, not when the listener actually runs
            // on the UI thread.
            mReportNotifyTime = System.currentTimeMillis();

            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (target == TARGET_PLAYER_DISCONNECTION) {
                            mListener.onPlayerDisconnection(event.getTitle(), event.getContent());
                        } else {
                            mListener.onTimeLimitNotify(event, event.getTitle(), event.getContent());
                        }
                    }
                });
            } else {
                // Without an Activity, the listener is invoked synchronously on whichever thread
                // called push.
                if (target == TARGET_PLAYER_DISCONNECTION) {
                    mListener.onPlayerDisconnection(event.getTitle(), event.getContent());
                } else {
                    mListener.onTimeLimitNotify(event, event.getTitle(), event.getContent());
                }
            }
        }
    }

}
