/*
 * Watches the lifecycle of every activity in the app to drive the ad adapters and the tracking of
 * app startup and quit. Adapter callbacks fire only for the activity whose class name matches the
 * main class name from Yodo1SdkUtils. For that activity, create may open the splash screen and
 * forwards onCreate; resume requests online config and forwards onResume once config data exists;
 * pause and destroy forward likewise. Startup and quit tracking instead cover all activities,
 * linked through needTrackStartFlag and the set of started activities, so one startup is reported
 * per return from background.
 */
package com.drateno.advert.factory;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.analytics.AdAnalytics;
import com.drateno.advert.analytics.ReflectionMethodManager;
import com.drateno.advert.helper.AdvertHelper;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.advert.rewardgame.RewardGameHelper;
import com.drateno.advert.utils.OnlineConfigUtils;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.onlineconfig.Yodo1OnlineConfigListener;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1SdkUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ActivityObserver implements Application.ActivityLifecycleCallbacks{
    /**
     * Set to true at start and again when the last started activity stops. This lets the next resume after
     * returning from background report one new app startup.
     */
    private boolean needTrackStartFlag = true;

    /**
     * Activities started and not yet stopped since this observer was registered. The launcher,
     * started before that, is never in it, so its stop is not taken for the app leaving.
     */
    private final Set<Activity> startedActivities = new HashSet<>();

    /**
     * Returns false for null; otherwise compares the fully qualified class name with the main
     * class name reported for that activity.
     */
    private boolean isMainActivity(Activity activity) {
        if (null == activity) {
            return false;
        }
        if (activity.getClass().getName().equals(Yodo1SdkUtils.getMainClassName(activity))) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        YLog.d("[Yodo1AdvertActivityObserver] " , "onActivityCreated  " + activity.getClass().getSimpleName());
        if (!isMainActivity(activity)) {
            return;
        }
        YLog.d("[Yodo1AdvertActivityObserver] " , "onActivityCreated");
        // Launching the splash does not end this method, so adapters still receive onCreate for
        // the main activity behind it.
        boolean bSplashAdOn = OnlineConfigUtils.isAdvertActive(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd);
        YLog.d("[Yodo1AdvertActivityObserver] " , "onActivityCreated, SplashAd switch = " + bSplashAdOn);
        if(bSplashAdOn) {
            activity.startActivity(new Intent(activity, Yodo1SplashAdActivity.class));
        }
        // Null values in the factory's adapter map are skipped, here and in the other forwarding
        // loops.
        for (Map.Entry<String, AdapterAdvertBase> entry : Yodo1AdvertAdapterFactory.getInstance().getAdapters().entrySet()) {
            if (null != entry.getValue()) {
                entry.getValue().onCreate(activity);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities.add(activity);
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        YLog.d("[Yodo1AdvertActivityObserver] " , "onActivityResumed: needTrackStartFlag is: " + needTrackStartFlag + " " + activity.getClass().getSimpleName());
        // Runs for any resumed activity, not only the main one, so the first resume after launch
        // or after return from background reports one startup; clearing the flag keeps later
        // resumes from reporting again.
        if (needTrackStartFlag) {
            ReflectionMethodManager.trackAppStartup();
            needTrackStartFlag = false;
        }
        if (!isMainActivity(activity)) {
            return;
        }
        YLog.d("[Yodo1AdvertActivityObserver] " , "onActivityResumed");
        // A config request is issued on every resume of the main activity; the listener keeps the
        // activity to reach its application context.
        Yodo1OnlineConfig.getInstance().getOnlineConfig(new Yodo1OnlineConfigListener() {
            @Override
            public void getDataFinish(int errorCode, String onlineConfigJson) {
                // Only codes 0 and 10 initialize the reward game helper; every code, these
                // included, is still tracked and passed to AdvertHelper.
                if(errorCode == 0 || errorCode == 10) {
                    RewardGameHelper.getInstance().init(activity.getApplicationContext());
                }
                AdAnalytics.trackOnlineConfigResult(errorCode);
                AdvertHelper.getInstance().onOnlineConfig(errorCode, onlineConfigJson);
            }
        });
        // Adapters get onResume only when config data is already present; without it this resume
        // forwards nothing to them.
        if (!Yodo1OnlineConfig.getInstance().hasData()) {
            return;
        }
        for (Map.Entry<String, AdapterAdvertBase> entry : Yodo1AdvertAdapterFactory.getInstance().getAdapters().entrySet()) {
            if (null != entry.getValue()) {
                entry.getValue().onResume(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        YLog.d("[Yodo1AdvertActivityObserver] " , "onActivityPaused  " + activity.getClass().getSimpleName());
        if (!isMainActivity(activity)) {
            return;
        }
        YLog.d("[Yodo1AdvertActivityObserver] " , "onActivityPaused");
        for (Map.Entry<String, AdapterAdvertBase> entry : Yodo1AdvertAdapterFactory.getInstance().getAdapters().entrySet()) {
            if (null != entry.getValue()) {
                entry.getValue().onPause(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Quit is reported only when this activity was in the set, its removal leaves the set
        // empty, and the stop is not part of a configuration change such as rotation, which
        // restarts the activity at once. Example: set is {A, B}; A stops, leaving {B}, nothing
        // reported; B stops, set empty, so quit is tracked and the flag is reset for the next
        // resume.
        if (startedActivities.remove(activity) && startedActivities.isEmpty() && !activity.isChangingConfigurations()) {
            YLog.d("[Yodo1AdvertActivityObserver] " , "onStop: cur app is Running background");
            needTrackStartFlag = true;
            ReflectionMethodManager.trackAppQuit();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        YLog.d("[Yodo1AdvertActivityObserver] " , "onActivityDestroyed  " + activity.getClass().getSimpleName());
        if (!isMainActivity(activity)) {
            return;
        }
        YLog.d("[Yodo1AdvertActivityObserver] " , "onActivityDestroyed");
        for (Map.Entry<String, AdapterAdvertBase> entry : Yodo1AdvertAdapterFactory.getInstance().getAdapters().entrySet()) {
            if (null != entry.getValue()) {
                entry.getValue().onDestroy(activity);
            }
        }
        // The shared HTTP and online config singletons are torn down after the adapters, tying
        // their lifetime to the main activity.
        Yodo1HttpManage.getInstance().onDestroy();
        Yodo1OnlineConfig.getInstance().onDestroy();
    }
}
