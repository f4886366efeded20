/*
 * Builds one object per bridge interface on first use and caches it. Each builder looks up a
 * Unity-side class by name, falls back to a bundled sample class, and returns a dynamic proxy
 * whose handler wraps the instance. The proxies, a cached log switch and a cached
 * Unity-availability flag all live in one static map, each under its own string key. sendMessage
 * hands three strings to Unity and then to an optional registered callback. The lifecycle methods
 * at the end pass each Activity or Application event to every registered listener in registration
 * order, logging and skipping any listener that throws an Exception.
 */
package com.drateno.bridge.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.drateno.android.sdk.helper.Yodo1SampleAccount;
import com.drateno.android.sdk.helper.Yodo1SampleAnalytics;
import com.drateno.android.sdk.helper.Yodo1SampleGameSDK;
import com.drateno.android.sdk.helper.Yodo1SampleGameUtils;
import com.drateno.android.sdk.helper.Yodo1SampleImpublicProtect;
import com.drateno.android.sdk.helper.Yodo1SampleNotification;
import com.drateno.android.sdk.helper.Yodo1SamplePayment;
import com.drateno.android.sdk.helper.Yodo1SampleShare;
import com.drateno.bridge.interfaces.ILifeCycle;
import com.drateno.bridge.interfaces.IYodo1CallBack;
import com.drateno.bridge.interfaces.Yodo1AnalyticsInterface;
import com.drateno.bridge.interfaces.Yodo1ImpubicProtectInterface;
import com.drateno.bridge.interfaces.Yodo1NotificationInterface;
import com.drateno.bridge.interfaces.Yodo1PaymentInterface;
import com.drateno.bridge.interfaces.Yodo1SDKInterface;
import com.drateno.bridge.interfaces.Yodo1ShareInterface;
import com.drateno.bridge.interfaces.Yodo1UserAccountInterface;
import com.drateno.bridge.interfaces.Yodo1UtilsInterface;
import com.drateno.sdk.kit.YLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class Yodo1BridgeUtils {
    /**
     * Holds every lazily built value under a short key: the eight proxies ("ana", "imp", "noti",
     * "pay", "sdk", "sha", "acc", "util") and the Boolean flags "isUnity" and "log". Nothing in
     * this class removes an entry; Yodo1GameSDK.setDebug removes "log" so the switch is read
     * again.
     */
    static final ConcurrentHashMap<String, Object> classes = new ConcurrentHashMap<>();

    /**
     * 类查找器：1.先查找yodo1+sdk版 2.直接使用
     *
     * @return proxied instance
     */
    public static Yodo1AnalyticsInterface analytics() {
        // A hit returns the cached proxy at once. Only a miss goes through class lookup and
        // instantiation, so later calls reuse the same instance.
        Yodo1AnalyticsInterface instance = (Yodo1AnalyticsInterface) classes.get("ana");
        if (instance == null) {
            Class bizImple;
            try {
                // If Class.forName cannot find the class, the catch logs it and switches to the
                // sample class, so a build without the Unity-side class still gets an object.
                bizImple = Class.forName("com.drateno.android.sdk.unity.local.UnityYodo1AnalyticsLocal");
            } catch (Exception e) {
                log(e);
                bizImple = Yodo1SampleAnalytics.class;
            }

            Object object = null;
            Yodo1AnalyticsInterface proxyInstance = null;

            try {
                // newInstance needs an accessible no-argument constructor. If it throws, or the
                // cast throws because the object does not implement the interface, the exception
                // is logged and proxyInstance stays null. The proxy below is still built and
                // cached around that null.
                object = bizImple.newInstance();
                proxyInstance = (Yodo1AnalyticsInterface) object;
            } catch (Exception e) {
                log(e);
            }
            // Callers get the proxy, not the implementation, so every interface call goes through
            // the handler, which holds proxyInstance as its target. The proxy is defined in the
            // implementation's class loader, which must also be able to see
            // Yodo1AnalyticsInterface.
            instance = (Yodo1AnalyticsInterface) Proxy.newProxyInstance(bizImple.getClassLoader(),
                    new Class<?>[]{Yodo1AnalyticsInterface.class},
                    new UtilsInvocationHandler.AnalyticsInvaocationHandler(proxyInstance));

            // The proxy is cached even when proxyInstance is null, so a failed instantiation is
            // not retried on later calls.
            classes.put("ana", instance);
        }

        return instance;
    }

    /**
     * 类查找器：1.先查找yodo1+sdk版 2.直接使用
     *
     * @return proxied instance
     */
    public static Yodo1ImpubicProtectInterface impublic() {
        Yodo1ImpubicProtectInterface instance = (Yodo1ImpubicProtectInterface) classes.get("imp");
        if (instance == null) {
            Class bizImple;
            try {
                // The trailing $Bridge is the binary-name form Class.forName expects for a nested
                // class. A dotted nested name would fail the lookup and pick the sample class.
                bizImple = Class.forName("com.drateno.android.sdk.unity.UnityYodo1ImpubicProtect$Bridge");
            } catch (Exception e) {
                log(e);
                bizImple = Yodo1SampleImpublicProtect.class;
            }

            Object object = null;
            Yodo1ImpubicProtectInterface proxyInstance = null;

            try {
                object = bizImple.newInstance();
                proxyInstance = (Yodo1ImpubicProtectInterface) object;
            } catch (Exception e) {
                log(e);
            }
            instance = (Yodo1ImpubicProtectInterface) Proxy.newProxyInstance(bizImple.getClassLoader(),
                    new Class<?>[]{Yodo1ImpubicProtectInterface.class},
                    new UtilsInvocationHandler.ImpublicProtectInvaocationHandler(proxyInstance));

            classes.put("imp", instance);
        }

        return instance;
    }

    /**
     * 类查找器：1.先查找yodo1+sdk版 2.直接使用
     *
     * @return proxied instance
     */
    public static Yodo1NotificationInterface notification() {
        // Repeats the analytics() steps under the key "noti". The lookup and the instantiation run
        // only on a cache miss.
        Yodo1NotificationInterface instance = (Yodo1NotificationInterface) classes.get("noti");
        if (instance == null) {
            Class bizImple;
            try {
                bizImple = Class.forName("com.drateno.android.sdk.unity.local.UnityYodo1Notification");
            } catch (Exception e) {
                log(e);
                bizImple = Yodo1SampleNotification.class;
            }

            Object object = null;
            Yodo1NotificationInterface proxyInstance = null;

            try {
                object = bizImple.newInstance();
                proxyInstance = (Yodo1NotificationInterface) object;
            } catch (Exception e) {
                log(e);
            }
            instance = (Yodo1NotificationInterface) Proxy.newProxyInstance(bizImple.getClassLoader(),
                    new Class<?>[]{Yodo1NotificationInterface.class},
                    new UtilsInvocationHandler.NotificationInvaocationHandler(proxyInstance));

            classes.put("noti", instance);
        }

        return instance;
    }

    /**
     * 类查找器：1.先查找yodo1+sdk版 2.直接使用
     *
     * @return proxied instance
     */
    public static Yodo1PaymentInterface payment() {
        Yodo1PaymentInterface instance = (Yodo1PaymentInterface) classes.get("pay");
        if (instance == null) {
            Class bizImple;
            try {
                // The sample class is used only when the lookup by name fails. If the Unity-side
                // class is found but cannot be instantiated, there is no fallback, and the proxy
                // wraps a null target.
                bizImple = Class.forName("com.drateno.android.sdk.unity.UnityYodo1Payment");
            } catch (Exception e) {
                log(e);
                bizImple = Yodo1SamplePayment.class;
            }

            Object object = null;
            Yodo1PaymentInterface proxyInstance = null;

            try {
                object = bizImple.newInstance();
                proxyInstance = (Yodo1PaymentInterface) object;
            } catch (Exception e) {
                log(e);
            }
            instance = (Yodo1PaymentInterface) Proxy.newProxyInstance(bizImple.getClassLoader(),
                    new Class<?>[]{Yodo1PaymentInterface.class},
                    new UtilsInvocationHandler.PurchaseInvaocationHandler(proxyInstance));

            classes.put("pay", instance);
        }
        return instance;
    }

    /**
     * 类查找器：1.先查找yodo1+sdk版 2.直接使用
     *
     * @return proxied instance
     */
    public static Yodo1SDKInterface gamesdk() {
        Yodo1SDKInterface instance = (Yodo1SDKInterface) classes.get("sdk");
        if (instance == null) {
            Class bizImple;
            try {
                bizImple = Class.forName("com.drateno.android.sdk.unity.UnityYodo1SDK");
            } catch (Exception e) {
                log(e);
                bizImple = Yodo1SampleGameSDK.class;
            }

            Object object = null;
            Yodo1SDKInterface proxyInstance = null;

            try {
                object = bizImple.newInstance();
                proxyInstance = (Yodo1SDKInterface) object;
            } catch (Exception e) {
                log(e);
            }
            // Callers never hold the raw SDK implementation, only this proxy, so every call goes
            // through GameSdkInvaocationHandler.
            instance = (Yodo1SDKInterface) Proxy.newProxyInstance(bizImple.getClassLoader(),
                    new Class<?>[]{Yodo1SDKInterface.class},
                    new UtilsInvocationHandler.GameSdkInvaocationHandler(proxyInstance));

            classes.put("sdk", instance);
        }
        return instance;
    }

    /**
     * 类查找器：1.先查找yodo1+sdk版 2.直接使用
     *
     * @return proxied instance
     */
    public static Yodo1ShareInterface share() {
        Yodo1ShareInterface instance = (Yodo1ShareInterface) classes.get("sha");
        if (instance == null) {
            Class bizImple;
            try {
                // analytics(), notification() and share() look in the .local subpackage; the other
                // five accessors do not. A class placed in the wrong package falls back to the
                // sample, with only a log line.
                bizImple = Class.forName("com.drateno.android.sdk.unity.local.UnityYodo1Share");
            } catch (Exception e) {
                log(e);
                bizImple = Yodo1SampleShare.class;
            }

            Object object = null;
            Yodo1ShareInterface proxyInstance = null;

            try {
                object = bizImple.newInstance();
                proxyInstance = (Yodo1ShareInterface) object;
            } catch (Exception e) {
                log(e);
            }
            instance = (Yodo1ShareInterface) Proxy.newProxyInstance(bizImple.getClassLoader(),
                    new Class<?>[]{Yodo1ShareInterface.class},
                    new UtilsInvocationHandler.ShareInvaocationHandler(proxyInstance));

            classes.put("sha", instance);
        }

        return instance;
    }

    /**
     * 类查找器：1.先查找yodo1+sdk版 2.直接使用
     *
     * @return proxied instance
     */
    public static Yodo1UserAccountInterface account() {
        Yodo1UserAccountInterface instance = (Yodo1UserAccountInterface) classes.get("acc");
        if (instance == null) {
            Class bizImple;
            try {
                bizImple = Class.forName("com.drateno.android.sdk.unity.UnityYodo1UserAccount");
            } catch (Exception e) {
                log(e);
                bizImple = Yodo1SampleAccount.class;
            }

            Object object = null;
            Yodo1UserAccountInterface proxyInstance = null;

            try {
                object = bizImple.newInstance();
                proxyInstance = (Yodo1UserAccountInterface) object;
            } catch (Exception e) {
                log(e);
            }
            instance = (Yodo1UserAccountInterface) Proxy.newProxyInstance(bizImple.getClassLoader(),
                    new Class<?>[]{Yodo1UserAccountInterface.class},
                    new UtilsInvocationHandler.UserAccountInvaocationHandler(proxyInstance));

            // Each accessor needs its own key. A key shared with another accessor would make the
            // cast on the cached value throw ClassCastException.
            classes.put("acc", instance);
        }

        return instance;
    }

    /**
     * 类查找器：1.先查找yodo1+sdk版 2.直接使用
     *
     * @return proxied instance
     */
    public static Yodo1UtilsInterface gameutil() {
        Yodo1UtilsInterface instance = (Yodo1UtilsInterface) classes.get("util");
        if (instance == null) {
            Class bizImple;
            try {
                bizImple = Class.forName("com.drateno.android.sdk.unity.UnityYodo1Utils");
            } catch (Exception e) {
                log(e);
                bizImple = Yodo1SampleGameUtils.class;
            }

            Object object = null;
            Yodo1UtilsInterface proxyInstance = null;

            try {
                object = bizImple.newInstance();
                proxyInstance = (Yodo1UtilsInterface) object;
            } catch (Exception e) {
                log(e);
            }
            instance = (Yodo1UtilsInterface) Proxy.newProxyInstance(bizImple.getClassLoader(),
                    new Class<?>[]{Yodo1UtilsInterface.class},
                    new UtilsInvocationHandler.GameUtilsInvaocationHandler(proxyInstance));

            classes.put("util", instance);
        }

        return instance;
    }

    /**
     * Unity gets the message first, then the registered callback, and both receive the same three
     * strings. While "isUnity" is absent, the method still tries Unity.
     */
    public static void sendMessage(String go, String m, String p) {
        Boolean isUnity = (Boolean) classes.get("isUnity");
        log("Yodo1Bridge sendMessage: method:" + m + " obj:" + go + "  param:" + p + "  isUnity:" + isUnity);
        // Example: in a host without the Unity player, the first call throws. The catch takes any
        // Throwable, so class-loading errors are covered too. It stores false, and every later
        // call skips Unity and goes straight to the callback. Nothing in this class sets the flag
        // back to true.
        if (isUnity == null || isUnity) {
            try {
                // The object name and the method name must both be non-empty before Unity is
                // tried. Otherwise the flag is left unchanged, though the callback below still
                // runs. p is not checked.
                if (!TextUtils.isEmpty(go) && !TextUtils.isEmpty(m)) {
                    UnityPlayer.UnitySendMessage(go, m, p);
                    classes.put("isUnity", true);
                } else {
                    log("\n\n\n\n\n");
                }
            } catch (Throwable ex) {
                classes.put("isUnity", false);
                log(ex);
            }
        }
        // The callback runs on every call, whether Unity was skipped, succeeded or failed. With no
        // callback set in a non-Unity host, the message is only logged.
        if (messageCallback != null) {
            messageCallback.callBackParameter(go, m, p);
        }
    }

    /**
     * Replaces any earlier callback; passing null turns callback delivery off.
     */
    public static void setCallback(IYodo1CallBack callBack) {
        messageCallback = callBack;
    }


    /**
     * The debug switch is read from YLog once and cached under "log"; if that read throws, logging
     * defaults to on. Both log overloads share this cache, so whichever runs first fixes the
     * switch until the key is removed.
     */
    public static void log(String msg) {
        Boolean instance = (Boolean) classes.get("log");
        if (instance == null) {
            try {
                instance = YLog.isOnDebug();
            } catch (Throwable e) {
                instance = true;
            }
            classes.put("log", instance);
        }
        if (instance) {
            // Every message goes out at error level under one fixed tag, whatever its meaning.
            Log.e("drateno-games-sdk", msg);
        }
    }

    /**
     * Uses the same cached switch as log(String). The stack trace is logged with a fixed
     * "exception" message.
     */
    public static void log(Throwable e) {
        Boolean instance = (Boolean) classes.get("log");
        if (instance == null) {
            try {
                instance = YLog.isOnDebug();
            } catch (Throwable e2) {
                instance = true;
            }
            classes.put("log", instance);
        }
        if (instance) {
            Log.e("drateno-games-sdk", "exception", e);
        }
    }

    /**
     * Single listener set through setCallback; sendMessage reads it after the Unity attempt.
     */
    private static IYodo1CallBack messageCallback = null;

    /**
     * A plain list, so dispatch follows registration order. Duplicates are kept and each copy is
     * called, and unregisterLifeCycle removes only the first matching entry.
     */
    private static final ArrayList<ILifeCycle> lifeCycleCallBack = new ArrayList<ILifeCycle>();

    public static void registerLifeCycle(ILifeCycle callback) {
        lifeCycleCallBack.add(callback);
    }

    public static void unregisterLifeCycle(ILifeCycle callback) {
        lifeCycleCallBack.remove(callback);
    }

    /**
     * Each dispatcher calls every listener in order. An Exception from one is logged and the loop
     * goes on to the next. An Error is not caught and ends the dispatch.
     */
    public static void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (ILifeCycle callback : lifeCycleCallBack) {
            try {
                callback.onActivityCreated(activity, savedInstanceState);
            } catch (Exception e) {
                log(e);
            }
        }
    }

    public static void onActivityStarted(Activity activity) {
        for (ILifeCycle callback : lifeCycleCallBack) {
            try {
                callback.onActivityStarted(activity);
            } catch (Exception e) {
                log(e);
            }
        }
    }

    public static void onActivityResumed(Activity activity) {
        for (ILifeCycle callback : lifeCycleCallBack) {
            try {
                callback.onActivityResumed(activity);
            } catch (Exception e) {
                log(e);
            }
        }
    }

    public static void onActivityRestart(Activity activity) {
        for (ILifeCycle callback : lifeCycleCallBack) {
            try {
                callback.onActivityRestart(activity);
            } catch (Exception e) {
                log(e);
            }
        }
    }

    /**
     * Forwards to the listener's onActivityPaused.
     */
    public static void onActivityPause(Activity activity) {
        for (ILifeCycle callback : lifeCycleCallBack) {
            try {
                callback.onActivityPaused(activity);
            } catch (Exception e) {
                log(e);
            }
        }
    }

    public static void onActivityStopped(Activity activity) {
        for (ILifeCycle callback : lifeCycleCallBack) {
            try {
                callback.onActivityStopped(activity);
            } catch (Exception e) {
                log(e);
            }
        }
    }

    /**
     * Nothing filters by request code here; every listener sees every result.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ILifeCycle callback : lifeCycleCallBack) {
            try {
                callback.onActivityResult(activity, requestCode, resultCode, data);
            } catch (Exception e) {
                log(e);
            }
        }
    }

    public static void onActivityDestroyed(Activity activity) {
        for (ILifeCycle callback : lifeCycleCallBack) {
            try {
                callback.onActivityDestroyed(activity);
            } catch (Exception e) {
                log(e);
            }
        }
    }

    /**
     * Events are not stored or replayed, so a listener registered after this call never sees it.
     */
    public static void onApplicationAttachBaseContext(Application application) {
        for (ILifeCycle callback : lifeCycleCallBack) {
            try {
                callback.onApplicationAttachBaseContext(application);
            } catch (Exception e) {
                log(e);
            }
        }
    }

    public static void onApplicationOnCreate(Application application) {
        for (ILifeCycle callback : lifeCycleCallBack) {
            try {
                callback.onApplicationOnCreate(application);
            } catch (Exception e) {
                log(e);
            }
        }
    }

    public static void onApplicationOnLowMemory(Application application) {
        for (ILifeCycle callback : lifeCycleCallBack) {
            try {
                callback.onApplicationOnLowMemory(application);
            } catch (Exception e) {
                log(e);
            }
        }
    }

    /**
     * Forwards to the listener's onNewIntent.
     */
    public static void onActivityNewIntent(Activity activity, Intent intent) {
        for (ILifeCycle callback : lifeCycleCallBack) {
            try {
                callback.onNewIntent(activity, intent);
            } catch (Exception e) {
                log(e);
            }
        }
    }

    public static void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
        for (ILifeCycle callback : lifeCycleCallBack) {
            try {
                callback.onActivityConfigurationChanged(activity, newConfig);
            } catch (Exception e) {
                log(e);
            }
        }
    }

    /**
     * All listeners share the same outState Bundle, so a later listener can overwrite a key
     * written by an earlier one.
     */
    public static void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (ILifeCycle callback : lifeCycleCallBack) {
            try {
                callback.onActivitySaveInstanceState(activity, outState);
            } catch (Exception e) {
                log(e);
            }
        }
    }

    /**
     * Every listener gets the same two array objects, so a change made by one is seen by the
     * listeners after it.
     */
    public static void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults){
        for (ILifeCycle callback : lifeCycleCallBack) {
            try {
                callback.onActivityRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            } catch (Exception e) {
                log(e);
            }
        }
    }

    public static void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        for (ILifeCycle callback : lifeCycleCallBack) {
            try {
                callback.onApplicationConfigurationChanged(application, newConfig);
            } catch (Exception e) {
                log(e);
            }
        }
    }

    public static void onApplicationOnTerminate(Application application) {
        for (ILifeCycle callback : lifeCycleCallBack) {
            try {
                callback.onApplicationOnTerminate(application);
            } catch (Exception e) {
                log(e);
            }
        }
    }

    /**
     * level is forwarded unchanged; no threshold is applied here.
     */
    public static void onApplicationOnTrimMemory(Application application, int level) {
        for (ILifeCycle callback : lifeCycleCallBack) {
            try {
                callback.onApplicationOnTrimMemory(application, level);
            } catch (Exception e) {
                log(e);
            }
        }
    }
}
