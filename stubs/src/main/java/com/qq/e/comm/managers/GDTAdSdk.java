package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT (Tencent ad network) SDK entry; the SDK is served by no registry. init
 * keeps the app id; every ad of the stand-in loads only after it, with a non-empty position id,
 * and answers its listener on the main thread.
 */
public class GDTAdSdk {

    /** The stand-in's answer to a load it cannot serve. */
    public static final int ERROR_NOT_INITIALIZED = 2003;
    public static final int ERROR_NO_POSITION = 4001;

    private static volatile String appId;

    public static void init(Context context, String appId) {
        GDTAdSdk.appId = appId;
    }

    /** Why a load of this position cannot be served, or null when it can (stand-in only). */
    public static AdError checkLoad(String posId) {
        if (TextUtils.isEmpty(appId)) {
            return new AdError(ERROR_NOT_INITIALIZED, "SDK not initialized");
        }
        if (TextUtils.isEmpty(posId) || "null".equals(posId)) {
            return new AdError(ERROR_NO_POSITION, "position id is empty");
        }
        return null;
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs the listener call on the main thread, as the SDK does (stand-in only). */
    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }

    public static void cancel(Runnable r) {
        MAIN.removeCallbacks(r);
    }
}
