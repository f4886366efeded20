/*
 * Every SDK entry point is a no-op: the initializers, the application and activity lifecycle
 * hooks, the activity and permission results, and the debug and privacy flags. Nothing is kept
 * between calls. The hooks can therefore come in any order, or not at all, with the same outcome.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import com.drateno.bridge.interfaces.Yodo1SDKInterface;

/**
 * Fallback of the bridge when its Yodo1SDKInterface target cannot be loaded: does nothing, answers null/false.
 */
public class Yodo1SampleGameSDK implements Yodo1SDKInterface {

    /**
     * None of the three initializers does anything, so later calls act the same whether init ran
     * or not.
     */
    @Override
    public void initSDK(String params) {}

    @Override
    public void initSDK(String channel, String key) {}

    @Override
    public void initWithConfig(String params) {}

    /**
     * The base context is neither attached nor stored.
     */
    @Override
    public void attachBaseContextApplication(Application application, Context context) {}

    /**
     * The application hooks, including memory trims at any level, are ignored.
     */
    @Override
    public void onCreateApplication(Application application) {}

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {}

    @Override
    public void onLowMemoryApplication(Application application) {}

    @Override
    public void onTrimMemoryApplication(Application application, int level) {}

    /**
     * No activity is tracked by any lifecycle hook, so onDestroy needs no matching onCreate.
     */
    @Override
    public void onCreate(Activity activity) {}

    @Override
    public void onStart(Activity activity) {}

    @Override
    public void onNewIntent(Activity activity, Intent intent) {}

    @Override
    public void onResume(Activity activity) {}

    @Override
    public void onPause(Activity activity) {}

    @Override
    public void onStop(Activity activity) {}

    @Override
    public void onRestart(Activity activity) {}

    @Override
    public void onDestroy(Activity activity) {}

    /**
     * Activity results are dropped for every request code.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}

    /**
     * Permission results are ignored; nothing is granted or retried.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {}

    /**
     * The debug flag is not stored.
     */
    @Override
    public void setDebug(boolean isDebug) {}

    /**
     * The consent and do-not-sell flags are not stored and do not affect other calls.
     */
    @Override
    public void setTagForUnderAgeOfConsent(boolean isConsent) {}

    @Override
    public void setUserConsent(boolean isConsent) {}

    @Override
    public void setDoNotSell(boolean isDoNotSell) {}
}
