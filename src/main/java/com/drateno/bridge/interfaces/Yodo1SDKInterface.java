/*
 * Contract for SDK setup, for receiving Application and Activity lifecycle events, and for debug
 * and privacy flags. Setup has three entry points: initSDK with one params string, initSDK with a
 * channel and a key, and initWithConfig.
 */
package com.drateno.bridge.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public interface Yodo1SDKInterface {
    void initSDK(String params);
    void initSDK(String channel, String key);
    void initWithConfig(String params);

    void attachBaseContextApplication(Application application, Context context);
    void onCreateApplication(Application application);
    void onConfigurationChanged(Application application, Configuration newConfig);
    void onLowMemoryApplication(Application application);
    void onTrimMemoryApplication(Application application, int level);
    /**
     * onCreate takes only the Activity, without the saved-state Bundle that
     * ILifeCycle.onActivityCreated receives.
     */
    void onCreate(Activity activity);
    void onStart(Activity activity);
    void onNewIntent(Activity activity, Intent intent);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStop(Activity activity);
    void onRestart(Activity activity);
    void onDestroy(Activity activity);
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    void setDebug(boolean isDebug);
    /**
     * The consent, under-age and do-not-sell setters have the same names as those on
     * Yodo1AnalyticsInterface.
     */
    void setTagForUnderAgeOfConsent(boolean isConsent);
    void setUserConsent(boolean isConsent);
    void setDoNotSell(boolean isDoNotSell);

}
