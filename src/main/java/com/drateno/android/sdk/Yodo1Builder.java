/*
 * Keeps process-wide SDK state in one lazily created instance. The Application and the game app
 * key and region code are set by callers. The current Activity follows the create, resume and
 * destroy hooks. The channel codes are not stored: they are read from the stored Application on
 * each call.
 */
package com.drateno.android.sdk;

import android.app.Activity;
import android.app.Application;

import com.drateno.sdk.kit.Yodo1SdkUtils;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * SDK 运行时共享的状态：Application、当前 Activity、游戏 AppKey 与地区码。
 */
public class Yodo1Builder {

    /**
     * Created on the first getInstance call and never reset afterwards.
     */
    private static Yodo1Builder instance;

    /**
     * Public and written directly by callers; nothing in this class reads it.
     */
    public boolean splashIsLaunch = false;

    private Application application;
    private Activity activity;
    private String gameAppkey;
    private String regionCode;
    private final Queue<String> localMissOrders = new ConcurrentLinkedQueue<String>();

    /**
     * Synchronized so that two threads making the first call at the same time still share one
     * instance.
     */
    public static synchronized Yodo1Builder getInstance() {
        if (instance == null) {
            instance = new Yodo1Builder();
        }
        return instance;
    }

    private Yodo1Builder() {
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public void onCreateActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Resume overwrites the current Activity, so returning from B to A makes A current again.
     */
    public void onResumeActivity(Activity activity) {
        this.activity = activity;
    }

    public void onDestroyActivity(Activity activity) {
        // Only the current Activity is cleared. If A is destroyed after B has resumed, B stays
        // current.
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public String getChannelCode() {
        return Yodo1SdkUtils.getChannelCode(application);
    }

    public String getPublishChannelCode() {
        return Yodo1SdkUtils.getPublishCode(application);
    }

    public String getGameAppkey() {
        return gameAppkey;
    }

    public void setGameAppkey(String gameAppkey) {
        this.gameAppkey = gameAppkey;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    /**
     * Returns the live queue, not a copy; ConcurrentLinkedQueue lets several threads add and poll
     * order ids.
     */
    public Queue<String> getLocalMissOrders() {
        return localMissOrders;
    }
}
