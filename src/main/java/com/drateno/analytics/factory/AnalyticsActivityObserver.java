/*
 * Relays activity lifecycle events to the analytics adapters held by Yodo1AnalyticsAdapterFactory,
 * limited to the host's main activity. Each forwarding callback logs, checks isMainActivity, then
 * walks the factory's adapter map and calls the matching adapter method on every non-null entry.
 * The adapter map is looked up again on each event, so this observer caches no adapter list.
 * Callbacks for the application and for saved state only log.
 */
package com.drateno.analytics.factory;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.drateno.android.dmp.AdapterAnalyzeBase;
import com.drateno.android.dmp.Yodo1AnalyticsAdapterFactory;
import com.drateno.bridge.interfaces.ILifeCycle;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1SdkUtils;

import java.util.Map;

/**
 * 生命周期回调, 监听的是主Activity的回调
 */
public class AnalyticsActivityObserver extends ILifeCycle {
    private static final String TAG = "[Yodo1AnalyticsActivityObserver] ";

    /**
     * Matches on the exact runtime class name, so only the class named as the main class passes; a
     * null activity or a null main class name returns false.
     */
    private boolean isMainActivity(Activity activity) {
        if (activity == null) return false;

        String mainClassName = Yodo1SdkUtils.getMainClassName(activity);
        String activityName = activity.getClass().getName();
        return activityName.equals(mainClassName);
    }

    @Override
    public void onApplicationAttachBaseContext(Application application) {
        // Application-level events are logged at verbose level and not forwarded to adapters.
        YLog.v(TAG, "onApplicationAttachBaseContext " + application);
    }

    @Override
    public void onApplicationOnCreate(Application application) {
        YLog.v(TAG, "onApplicationOnCreate " + application);
    }

    @Override
    public void onApplicationOnLowMemory(Application application) {
        YLog.v(TAG, "onApplicationOnLowMemory " + application);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        YLog.v(TAG, "onActivityCreated " + activity.getClass().getSimpleName());
        if (!isMainActivity(activity)) return;
        // Entries are visited in the map's own iteration order, and a null value is skipped, not
        // removed, so it is checked again on every later event.
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet()) {
            if (entry.getValue() != null)
                entry.getValue().onCreate(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        YLog.v(TAG, "onActivityStarted " + activity.getClass().getSimpleName());
        if (!isMainActivity(activity)) return;
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet()) {
            if (entry.getValue() != null)
                entry.getValue().onStart(activity);
        }
    }

    @Override
    public void onActivityRestart(Activity activity) {
        YLog.v(TAG, "onActivityRestart " + activity.getClass().getSimpleName());
        if (!isMainActivity(activity)) return;
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet()) {
            if (entry.getValue() != null)
                entry.getValue().onRestart(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        YLog.v(TAG, "onActivityResumed " + activity.getClass().getSimpleName());
        if (!isMainActivity(activity)) return;
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet()) {
            if (entry.getValue() != null)
                entry.getValue().onResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        YLog.v(TAG, "onActivityPaused " + activity.getClass().getSimpleName());
        // A pause of the main activity, such as when another activity opens over it, is forwarded;
        // the other activity's own callbacks are not.
        if (!isMainActivity(activity)) return;
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet()) {
            if (entry.getValue() != null)
                entry.getValue().onPause(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        YLog.v(TAG, "onActivityStopped " + activity.getClass().getSimpleName());
        if (!isMainActivity(activity)) return;
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet()) {
            if (entry.getValue() != null)
                entry.getValue().onStop(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Adapters never see a Bundle: this callback only logs, and onActivityCreated passes just
        // the activity without savedInstanceState.
        YLog.v(TAG, "onActivitySaveInstanceState " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        YLog.v(TAG, "onActivityResult " + activity.getClass().getSimpleName());
        // Request code, result code and data Intent pass to each adapter unchanged; results
        // delivered to other activities are dropped.
        if (!isMainActivity(activity)) return;
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet()) {
            if (entry.getValue() != null)
                entry.getValue().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        YLog.v(TAG, "onActivityDestroyed " + activity.getClass().getSimpleName());
        // Only the main activity's destruction reaches adapters; other activities being destroyed
        // are only logged.
        if (!isMainActivity(activity)) return;

        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet()) {
            if (entry.getValue() != null)
                entry.getValue().onDestroy(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        YLog.v(TAG, "onNewIntent " + activity.getClass().getSimpleName());
        // Unlike the other forwarding callbacks, this loop has no main-activity check, so a new
        // intent delivered to any activity reaches every non-null adapter.
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet()) {
            if (entry.getValue() != null)
                entry.getValue().onNewIntent(activity, intent);
        }
    }
}
