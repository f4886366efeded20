/*
 * Routes the host app's Application, Activity and splash lifecycle callbacks into this channel.
 * Most hooks are empty, and the splash hooks and isMusicEnabled pass straight to BasicAdapterBase.
 * The one hook with its own behavior is onActivityResult. It turns the result of the screen opened
 * with request code 2020 into a call on the static login callback held by AccountAdapterDrateno,
 * then clears that callback.
 */
package com.drateno.sdk.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.drateno.android.sdk.view.UIUtils;
import com.drateno.sdk.account.AccountAdapterDrateno;
import com.drateno.sdk.adapter.function.BasicAdapterBase;

/**
 * Yodo1SDK.
 * 渠道
 * 官方
 * BasicAdapterDrateno
 */
public class BasicAdapterDrateno extends BasicAdapterBase {


    @Override
    public void attachBaseContextApplication(Application application, Context base) {
    }

    @Override
    public void onCreateApplication(Application application) {
    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {
    }

    @Override
    public void onTrimMemoryApplication(Application application, int level) {
    }

    @Override
    public void onLowMemoryApplication(Application application) {
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Runs for every activity result, whatever the request code, so the soft keyboard is
        // hidden before any checks.
        UIUtils.HideSoftInput(activity, null);
        // 2020 is the request code of the Drateno login screen
        if (requestCode == 2020) {
            // Both the callback and the result Intent must be non-null; with a null Intent no
            // callback fires, yet the callback is still cleared below.
            if (AccountAdapterDrateno.yodo1loginCallback != null && data != null) {
                String msg = data.getStringExtra("msg");
                // Result code 1 means success, with msg as the first onLogin argument and empty
                // strings for the other two; 2 reports failure code 1; any other code reports
                // failure code 0. For example, Activity.RESULT_OK (-1) or RESULT_CANCELED (0) both
                // land in default and give onFailed(0, msg).
                switch (resultCode) {
                    case 1:
                        AccountAdapterDrateno.yodo1loginCallback.onLogin(msg, "", "");
                        break;
                    case 2:
                        AccountAdapterDrateno.yodo1loginCallback.onFailed(1, msg);
                        break;
                    default:
                        AccountAdapterDrateno.yodo1loginCallback.onFailed(0, msg);
                        break;
                }
            }
            // Clearing makes the callback one-shot: a later 2020 result finds it null and notifies
            // no one until a new callback is stored.
            AccountAdapterDrateno.yodo1loginCallback = null;
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Every splash hook defers entirely to BasicAdapterBase.
     */
    @Override
    public void splashOnCreate(Activity activity) {
        super.splashOnCreate(activity);
    }

    @Override
    public void splashOnStart(Activity activity) {
        super.splashOnStart(activity);
    }

    @Override
    public void splashOnResume(Activity activity) {
        super.splashOnResume(activity);
    }

    @Override
    public void splashOnPause(Activity activity) {
        super.splashOnPause(activity);
    }

    @Override
    public void splashOnRestart(Activity activity) {
        super.splashOnRestart(activity);
    }

    @Override
    public void splashOnStop(Activity activity) {
        super.splashOnStop(activity);
    }

    @Override
    public void splashOnDestroy(Activity activity) {
        super.splashOnDestroy(activity);
    }

    @Override
    public void splashOnNewIntent(Activity activity, Intent newIntent) {
        super.splashOnNewIntent(activity, newIntent);
    }

    @Override
    public void splashOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.splashOnActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public boolean isMusicEnabled(Activity activity) {
        return super.isMusicEnabled(activity);
    }

}
