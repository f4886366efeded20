/*
 * Abstract lifecycle listener for an Android application and its activities. A subclass must
 * implement the eleven abstract hooks and may override the seven concrete ones, which do nothing
 * by default. Every hook receives the Application or Activity it concerns as its first argument.
 */
package com.drateno.bridge.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public abstract class ILifeCycle {


    public abstract void onApplicationOnCreate(Application application);
    public abstract void onActivityCreated(Activity activity, Bundle savedInstanceState);
    public abstract void onApplicationAttachBaseContext(Application application);
    public abstract void onActivityRestart(Activity activity);
    public abstract void onActivityStarted(Activity activity);
    public abstract void onActivityResumed(Activity activity);
    public abstract void onActivityStopped(Activity activity);
    public abstract void onActivityDestroyed(Activity activity);
    public abstract void onActivityPaused(Activity activity);
    public abstract void onApplicationOnLowMemory(Application application);
    /**
     * requestCode is the code the activity supplied when it started the request. An implementation
     * should check it before acting, because this single hook receives every result routed to it.
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) ;


    /**
     * 以下接口为可选实现，默认为空
     */
    public void onNewIntent(Activity activity, Intent intent){};
    public void onActivityConfigurationChanged(Activity activity, Configuration newConfig){};
    public void onActivitySaveInstanceState(Activity activity, Bundle outState){};
    /**
     * permissions and grantResults are parallel arrays, as in Android's own callback, so index i
     * of one matches index i of the other.
     */
    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {};
    public void onApplicationConfigurationChanged(Application application, Configuration newConfig){};
    public void onApplicationOnTerminate(Application application){};
    public void onApplicationOnTrimMemory(Application application, int level){};
}
