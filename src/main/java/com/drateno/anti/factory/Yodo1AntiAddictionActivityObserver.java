/*
 * Ties the app's foreground and background state to the anti-addiction timer and to silent online
 * and offline status reports. Every activity start marks the helper active. The timer, cache and
 * reports react only to the activity whose class name equals the helper's configured main-activity
 * name, and nothing matches while that name is empty. Resuming the main activity starts the timer
 * and may report the player online through CNAntiAddictionHelper. Stopping it pauses the timer,
 * saves the cache, stamps the sleep time, marks the helper inactive and reports offline if the
 * player is online. Destroying it repeats the save, sleep-time and inactive steps.
 */
package com.drateno.anti.factory;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.helper.CNAntiAddictionHelper;
import com.drateno.anti.helper.Yodo1AntiAddictionHelper;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.sdk.kit.YLog;

public class Yodo1AntiAddictionActivityObserver implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "[Yodo1AntiAddiction] [Yodo1AntiAddictionActivityObserver] ";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        YLog.d(TAG + "onActivityCreated  " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {

        YLog.d(TAG + "onActivityStarted  " + activity.getClass().getSimpleName());
        // Runs for every activity, not only the main one, so any activity coming to the foreground
        // marks the session active.
        Yodo1AntiAddictionHelper.getInstance().setActive(true);

    }

    @Override
    public void onActivityResumed(Activity activity) {

        // The timer only restarts when the main activity resumes, so other activities of the app
        // do not start it.
        if (isMainActivity(activity)) {
            YLog.d(TAG + "onActivityResumed  " + activity.getClass().getSimpleName());
            Yodo1AntiAddictionHelper.getInstance().setTimerStatus(true);
            Yodo1AntiAddictionHelper.getInstance().setActive(true);
            //静默上线
            if (UserDataManager.getInstance().getUserData() != null
                    && !TextUtils.isEmpty(UserDataManager.getInstance().getUserData().getYid())
                    && UserDataManager.getInstance().getUserData().isEnterGameFlag()
                    && !UserDataManager.getInstance().getUserData().isOnline()) {
                // Only a player with a yid who has entered the game but is not online is reported.
                // Any result other than 200, including -1 when another status report is still in
                // flight, fires the player-disconnect callback.
                CNAntiAddictionHelper.getInstance().online(new AntiNetCallback() {
                    @Override
                    public void onResult(int code, String response) {
                        YLog.i(TAG + "onActivityResumed, auto-online. result = " + code);
                        if (code != 200) {
                            Yodo1AntiAddictionHelper.getInstance().callbackPlayerDisconnect();
                        }
                    }
                });
            }
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {

        if (isMainActivity(activity)) {
            YLog.d(TAG + "onActivityPaused  " + activity.getClass().getSimpleName());
            // Pause only stops the timer. Saving and offline reporting wait until stop, so a
            // dialog or a brief cover keeps the player online.
            Yodo1AntiAddictionHelper.getInstance().setTimerStatus(false);
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {

        if (isMainActivity(activity)) {
            YLog.d(TAG + "onActivityStopped " + activity.getClass().getSimpleName());
            Yodo1AntiAddictionHelper.getInstance().setTimerStatus(false);
            Yodo1AntiAddictionHelper.getInstance().saveCache();
            // The sleep time is the wall-clock moment the main activity leaves the foreground.
            Yodo1AntiAddictionHelper.getInstance().setAppSleepTime(System.currentTimeMillis());
            Yodo1AntiAddictionHelper.getInstance().setActive(false);
            //静默下线
            if (UserDataManager.getInstance().getUserData().isOnline()) {
                // The result is only logged. If the report fails, offline() itself stores the
                // behaviour for a later re-send.
                CNAntiAddictionHelper.getInstance().offline(new AntiNetCallback() {
                    @Override
                    public void onResult(int code, String response) {
                        YLog.i(TAG + "onActivityDestroyed, auto-offline. result = " + code);
                    }
                });
            }
        }


    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {


    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        if (isMainActivity(activity)) {
            YLog.d(TAG + "onActivityDestroyed  " + activity.getClass().getSimpleName());

            Yodo1AntiAddictionHelper.getInstance().saveCache();
            Yodo1AntiAddictionHelper.getInstance().setAppSleepTime(System.currentTimeMillis());
            Yodo1AntiAddictionHelper.getInstance().setActive(false);

        }

    }


    private boolean isMainActivity(Activity activity) {

        if (activity == null) {
            return false;
        }

        String mainActivityName = Yodo1AntiAddictionHelper._mainActivityClassName;
        //FIXME 是否需要通过判断activity名来决策？
        if (TextUtils.isEmpty(mainActivityName)) {
            return false;
        }

        YLog.d(TAG + "mainActivityName : " + mainActivityName);

        // Compares the fully qualified class name, so the configured name must include the
        // package, e.g. "a.b.MainActivity" rather than "MainActivity".
        return activity.getClass().getName().equals(mainActivityName);

    }

}
