/*
 * Gives a channel adapter empty versions of the ILifecycle hooks, plus application-level,
 * back-press and splash-screen hooks that are also empty, so a channel subclass overrides only the
 * callbacks it needs. No method keeps state or depends on another, so the order of calls does not
 * matter to this class.
 */
package com.drateno.sdk.adapter.function;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.drateno.sdk.adapter.ILifecycle;

/**
 * Lifecycle hooks of a channel. Every hook does nothing unless a channel overrides it.
 */
public class BasicAdapterBase implements ILifecycle {

    @Override
    public void attachBaseContextApplication(Application application, Context base) {
    }

    @Override
    public void onCreateApplication(Application application) {
    }

    public void onConfigurationChanged(Application application, Configuration newConfig) {
    }

    public void onTrimMemoryApplication(Application application, int level) {
    }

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
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onBackPressed(Activity activity) {
    }

    /**
     * Splash-screen counterparts of the Activity hooks above. They are separate methods, so
     * overriding one set leaves the other set untouched.
     */
    public void splashOnCreate(Activity activity) {
    }

    public void splashOnStart(Activity activity) {
    }

    public void splashOnResume(Activity activity) {
    }

    public void splashOnPause(Activity activity) {
    }

    public void splashOnRestart(Activity activity) {
    }

    public void splashOnStop(Activity activity) {
    }

    public void splashOnDestroy(Activity activity) {
    }

    public void splashOnNewIntent(Activity activity, Intent newIntent) {
    }

    public void splashOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * The only hook here that returns a value. It answers true, so music counts as on unless a
     * channel overrides this.
     */
    public boolean isMusicEnabled(Activity activity) {
        return true;
    }
}
