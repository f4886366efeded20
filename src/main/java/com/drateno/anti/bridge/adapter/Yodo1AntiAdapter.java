/*
 * Lazily builds one dynamic proxy for the anti-addiction interface and caches it in a shared
 * static map, along with flags that record whether Unity messaging and the YLog class are usable.
 * anti() and anti2() both fill and read the same "anti" entry, so whichever runs first decides the
 * implementation: the class loaded by name if it can be loaded, otherwise Yodo1SampleAnti.
 * sendMessage forwards results to Unity and to an optional registered callback; the two log
 * overloads and handleExtraAndDebug route diagnostics through YLog when it is present.
 */
package com.drateno.anti.bridge.adapter;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.drateno.android.sdk.Yodo1SampleAnti;
import com.drateno.bridge.api.UtilsInvocationHandler;
import com.drateno.bridge.interfaces.IYodo1CallBack;
import com.drateno.sdk.kit.YLog;
import com.drateno.anti.bridge.open.IYodo1AntiInterface;

import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 实名验证 adapter, 通用接口与回调
 *
 */

public class Yodo1AntiAdapter {


    public static Application application;

    /**
     * Shared cache keyed by "anti" (the proxy), "isUnity" (whether UnitySendMessage worked) and
     * "log" (whether YLog can be called).
     */
    final static ConcurrentHashMap<String, Object> classes = new ConcurrentHashMap<>();

    private static IYodo1CallBack messageCallback = null;


    /**
     * Builds the anti-addiction proxy once and caches it under "anti". If
     * com.drateno.anti.open.Yodo1AntiAddictionJson cannot be loaded, Yodo1SampleAnti is used in its
     * place.
     */
    public static IYodo1AntiInterface anti() {
        IYodo1AntiInterface anti = (IYodo1AntiInterface) classes.get("anti");
        if (anti == null) {
            Class<?> clz = null;
            try {
                clz = Class.forName("com.drateno.anti.open.Yodo1AntiAddictionJson");
            } catch (Exception e) {
                log(e);
            }
            //如果反射失败 采用默认的 Yodo1SampleAnti类
            if (clz == null) {
                clz = com.drateno.android.sdk.Yodo1SampleAnti.class;
            }
            IYodo1AntiInterface target = null;
            try {
                // If instantiation fails, target stays null and is still handed to the invocation
                // handler, so the cached proxy wraps null.
                target = (IYodo1AntiInterface) clz.newInstance();
            } catch (Exception e) {
                log(e);
            }
            UtilsInvocationHandler.AntiInvaocationHandler taInvaocationHandler = new UtilsInvocationHandler.AntiInvaocationHandler(target);
            anti = (IYodo1AntiInterface) Proxy.newProxyInstance(clz.getClassLoader(), new Class[]{IYodo1AntiInterface.class}, taInvaocationHandler);
            classes.put("anti", anti);
        }
        return anti;

    }

    /**
     * Same lookup and construction as anti(), writing to the same "anti" key, so both return the
     * one cached proxy once either has run.
     */
    public static IYodo1AntiInterface anti2() {
        IYodo1AntiInterface anti = (IYodo1AntiInterface) classes.get("anti");
        if (anti == null) {
            Class<?> clz = null;
            try {
                clz = Class.forName("com.drateno.anti.open.Yodo1AntiAddictionJson");
            } catch (Exception e) {
                log(e);
            }
            //如果反射失败 采用默认的 Yodo1SampleAnti.class类
            if (clz == null) {
                clz = com.drateno.android.sdk.Yodo1SampleAnti.class;
            }
            IYodo1AntiInterface target = null;
            try {
                target = (IYodo1AntiInterface) clz.newInstance();
            } catch (Exception e) {
                log(e);
            }
            UtilsInvocationHandler.AntiInvaocationHandler taInvaocationHandler = new UtilsInvocationHandler.AntiInvaocationHandler(target);
            anti = (IYodo1AntiInterface) Proxy.newProxyInstance(clz.getClassLoader(), new Class[]{IYodo1AntiInterface.class}, taInvaocationHandler);
            classes.put("anti", anti);
        }
        return anti;

    }

    public static void sendMessage(String gameObject, String functionName, String message) {
        Boolean isUnity = (Boolean) classes.get("isUnity");
        log("Yodo1MasAdapter sendMessage: method:" + functionName + " obj:" + gameObject + "  param:" + message + "  isUnity:" + isUnity);
        // A null flag means Unity has not been tried yet. After one failure the flag is false and
        // later calls skip Unity entirely; the callback below still runs in every case.
        if (isUnity == null || isUnity) {
            try {
                if (!TextUtils.isEmpty(gameObject) && !TextUtils.isEmpty(functionName)) {
                    UnityPlayer.UnitySendMessage(gameObject, functionName, message);
                    classes.put("isUnity", true);
                } else {
                    log("\n\n\n\n\n");
                }
            } catch (Exception e) {
                classes.put("isUnity", false);
                log(e);
            } catch (LinkageError e) {
                classes.put("isUnity", false);
                log(String.valueOf(e));
            }
        }
        if (messageCallback != null) {
            messageCallback.callBackParameter(gameObject, functionName, message);
        }

    }


    /**
     * 设置回调
     *
     * @param messageCallback
     */
    public static void setCallback(IYodo1CallBack messageCallback) {
        Yodo1AntiAdapter.messageCallback = messageCallback;
    }


    /**
     * 打印反射错误日志方法
     *
     * @param err
     */
    public static void log(Exception err) {
        // Probes once whether YLog can be called; any Throwable, such as a missing class, selects
        // the fallback, and the answer is cached under "log" for both overloads.
        Boolean islog = (Boolean) classes.get("log");
        if (islog == null) {
            try {
                com.drateno.sdk.kit.YLog.isOnDebug();
                islog = true;
            } catch (Throwable ignored) {
                islog = false;
            }
            classes.put("log", islog);
        }
        if (islog) {
            com.drateno.sdk.kit.YLog.e("drateno-games-sdk", err);
        } else {
            err.printStackTrace();
        }
    }

    /**
     * 打印日志方法
     *
     * @param log
     */
    public static void log(String log) {
        Boolean islog = (Boolean) classes.get("log");
        if (islog == null) {
            try {
                com.drateno.sdk.kit.YLog.isOnDebug();
                islog = true;
            } catch (Throwable ignored) {
                islog = false;
            }
            classes.put("log", islog);
        }
        if (islog) {
            com.drateno.sdk.kit.YLog.e("drateno-games-sdk", log);
        } else {
            Log.e("drateno-games-sdk ", log);
        }
    }


    public static void handleExtraAndDebug(String extra) {
        log("Yodo1AntiAdapter ->  handleExtraAndDebug : " + extra);
        try {
            if (TextUtils.isEmpty(extra)) {
                return;
            }
            // Text that is not valid JSON throws here and is only logged.
            JSONObject jsonObject = new JSONObject(extra);

            if (jsonObject.has("isEnableLog")) {
                // OR-ing with the current state means the extra can switch logging on but never
                // off; for example {"isEnableLog":false} leaves logging on if it was already on.
                YLog.setOnLog(jsonObject.getBoolean("isEnableLog") || YLog.isOnLog());
            }
            if (jsonObject.has("isEnableDebugMode")) {
                YLog.setDebugMode(jsonObject.getBoolean("isEnableDebugMode") || YLog.isOnDebug());
            }
        } catch (Exception e) {
            log(e);
        }
    }
}
