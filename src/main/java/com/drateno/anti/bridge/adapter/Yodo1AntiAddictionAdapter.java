/*
 * Bridges string-based caller requests to a separately packaged static API that it reaches only
 * through reflection. The constructor looks up each target method by name and signature, and every
 * public method first checks that its cached Method exists. The caller's gameObjectName and
 * callbackName are wrapped in handler objects, usually exposed as dynamic proxies that implement
 * the callback interfaces, so results flow back without compile-time types. init stores the
 * Activity, which verifyCertificationInfo and handleEnv later depend on, so init must run first.
 * Every failure is logged and swallowed instead of being thrown to the caller.
 */
package com.drateno.anti.bridge.adapter;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.drateno.anti.bridge.handler.Yodo1AntiAddictionListenerHandler;
import com.drateno.anti.bridge.handler.Yodo1CertificationCallbackHandler;
import com.drateno.anti.bridge.handler.Yodo1UserBehaviourCallbackHandler;
import com.drateno.anti.bridge.handler.Yodo1VerifyPurchaseCallbackHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONObject;

public class Yodo1AntiAddictionAdapter {
    private final String ANTI_CLAZZ = "com.drateno.anti.open.Yodo1AntiAddiction";

    /**
     * Set only by the init overloads; verifyCertificationInfo returns early while this is still
     * null.
     */
    private Activity mActivity = null;

    private final String METHOD_INIT = "init";
    private Method mInitMethod = null;

    private final String METHOD_INIT_REGION = "init";
    private Method mInitRegionMethod = null;

    private final String METHOD_VERIFY_CERTIFICATION = "verifyCertificationInfo";
    private Method mVerifyCertificationMethod = null;

    private final String METHOD_VERIFY_PURCHASE = "verifyPurchase";
    private Method mVerifyPurchaseMethod = null;

    private final String METHOD_REPORT_PRODUCT_RECEIPT = "reportProductReceipt";
    private Method mReportProductReceiptMethod = null;

    private final String METHOD_IS_GUEST_USER = "isGuestUser";
    private Method mIsGuestUserMethod = null;

    private final String METHOD_ONLINE = "online";
    private Method mOnlineMethod = null;

    private final String METHOD_OFFLINE = "offline";
    private Method mOfflineMethod = null;

    public Yodo1AntiAddictionAdapter() {
        // All lookups share one try block, so the first failure leaves that method and every later
        // one null. If the target class is absent, all stay null and each public method just logs
        // and returns.
        try {
            Class<?> antiClazz = Class.forName(ANTI_CLAZZ);
            mInitMethod = antiClazz.getMethod(METHOD_INIT, Activity.class, String.class, Class.forName("com.drateno.anti.callback.Yodo1AntiAddictionListener"));
            // Same method name as mInitMethod, told apart by the extra String parameter that
            // carries the region code.
            mInitRegionMethod = antiClazz.getMethod(METHOD_INIT, Activity.class, String.class, String.class, Class.forName("com.drateno.anti.callback.Yodo1AntiAddictionListener"));
            mVerifyCertificationMethod = antiClazz.getMethod(METHOD_VERIFY_CERTIFICATION, Activity.class, String.class, Object.class, Method.class);
            mVerifyPurchaseMethod = antiClazz.getMethod(METHOD_VERIFY_PURCHASE, double.class, String.class, Class.forName("com.drateno.anti.callback.Yodo1VerifyPurchaseCallback"));
            mReportProductReceiptMethod = antiClazz.getMethod(METHOD_REPORT_PRODUCT_RECEIPT, Class.forName("com.drateno.anti.entity.Yodo1ProductReceipt"));
            mIsGuestUserMethod = antiClazz.getMethod(METHOD_IS_GUEST_USER);
            mOnlineMethod = antiClazz.getMethod(METHOD_ONLINE, Class.forName("com.drateno.anti.callback.Yodo1UserBehaviourCallback"));
            mOfflineMethod = antiClazz.getMethod(METHOD_OFFLINE, Class.forName("com.drateno.anti.callback.Yodo1UserBehaviourCallback"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-AntiAddiction-SDK] ", e.toString());
        }
    }

    public void init(Activity activity, String appKey, String extraSettings, String gameObjectName, String callbackName) {
        Log.d("[Drateno-AntiAddiction-SDK] ", "UnityCall Yodo1AntiAddictionAdapter -> init");
        // The activity is stored before the method check, so later calls can still use it even
        // when the init lookup failed.
        mActivity = activity;
        if (null == mInitMethod) {
            Log.w("[Drateno-AntiAddiction-SDK] ", "mInitMethod is null !");
            return;
        }
        try {
            // Log and debug switches and the server environment are applied before the SDK's own
            // init runs. handleEnv reads mActivity, so it must follow the assignment above.
            this.handleExtraAndDebug(extraSettings);
            this.handleEnv();
            // 获取回调接口类对象
            Class<?> antiListenerClass = Class.forName("com.drateno.anti.callback.Yodo1AntiAddictionListener");
            InvocationHandler antiAddictionListenerHandler = new Yodo1AntiAddictionListenerHandler(gameObjectName, callbackName);
            Object antiAddictionListenerObj = Proxy.newProxyInstance(antiListenerClass.getClassLoader(), new Class<?>[]{antiListenerClass}, antiAddictionListenerHandler);
            // 反射调用初始化接口
            mInitMethod.invoke(null, mActivity, appKey, antiAddictionListenerObj);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-AntiAddiction-SDK] ", e.toString());
        }
    }

    /**
     * Region-aware variant: it runs the same preparation and differs only in passing regionCode
     * ahead of the listener.
     */
    public void init(Activity activity, String appKey, String extraSettings, String regionCode, String gameObjectName, String callbackName) {
        Log.d("[Drateno-AntiAddiction-SDK] ", "UnityCall Yodo1AntiAddictionAdapter -> init");
        mActivity = activity;
        if (null == mInitRegionMethod) {
            Log.w("[Drateno-AntiAddiction-SDK] ", "mInitRegionMethod is null !");
            return;
        }
        try {
            this.handleExtraAndDebug(extraSettings);
            this.handleEnv();
            // 获取回调接口类对象
            Class<?> antiAddictionListenerClass = Class.forName("com.drateno.anti.callback.Yodo1AntiAddictionListener");
            InvocationHandler antiAddictionListenerHandler = new Yodo1AntiAddictionListenerHandler(gameObjectName, callbackName);
            Object antiAddictionListenerObj = Proxy.newProxyInstance(antiAddictionListenerClass.getClassLoader(), new Class<?>[]{antiAddictionListenerClass}, antiAddictionListenerHandler);
            // 反射调用初始化接口
            mInitRegionMethod.invoke(null, mActivity, appKey, regionCode, antiAddictionListenerObj);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-AntiAddiction-SDK] ", e.toString());
        }
    }

    /// 实名制
    public void verifyCertificationInfo(String accountId, String gameObjectName, String callbackName) {
        Log.d("[Drateno-AntiAddiction-SDK] ", "UnityCall Yodo1AntiAddictionAdapter -> verifyCertificationInfo");
        // This guard makes init a precondition, because certification needs the activity stored
        // there.
        if (null == mActivity) {
            Log.e("[Drateno-AntiAddiction-SDK] ", "mActivity is null");
            return;
        }
        if (null == mVerifyCertificationMethod) {
            Log.e("[Drateno-AntiAddiction-SDK] ", "mVerifyCertificationMethod is null");
            return;
        }
        try {
            Yodo1CertificationCallbackHandler certificationCallbackHandler = new Yodo1CertificationCallbackHandler(gameObjectName, callbackName);
            // The handler is passed as a plain object together with its onResult(Object) Method,
            // so the SDK can call it back reflectively without implementing a shared interface.
            Method onResultMethod = certificationCallbackHandler.getClass().getMethod("onResult", Object.class);
            // 反射调用验证实名制接口
            mVerifyCertificationMethod.invoke(null, mActivity, accountId, certificationCallbackHandler, onResultMethod);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-AntiAddiction-SDK] ", e.toString());
        }
    }

    /// 上线
    public void online(String gameObjectName, String callbackName) {
        Log.d("[Drateno-AntiAddiction-SDK] ", "UnityCall Yodo1AntiAddictionAdapter -> online");
        if (null == mOnlineMethod) {
            Log.e("[Drateno-AntiAddiction-SDK] ", "mOnlineMethod is null");
            return;
        }
        try {
            // 获取回调接口类对象
            Class<?> userBehaviourCallClass = Class.forName("com.drateno.anti.callback.Yodo1UserBehaviourCallback");
            InvocationHandler userBehaviourCallHandler = new Yodo1UserBehaviourCallbackHandler(gameObjectName, callbackName);
            Object userBehaviourCallObj = Proxy.newProxyInstance(userBehaviourCallClass.getClassLoader(), new Class<?>[]{userBehaviourCallClass}, userBehaviourCallHandler);
            // 反射调用 上线接口
            mOnlineMethod.invoke(null, userBehaviourCallObj);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-AntiAddiction-SDK] ", e.toString());
        }
    }

    /// 下线
    public void offline(String gameObjectName, String callbackName) {
        Log.d("[Drateno-AntiAddiction-SDK] ", "UnityCall Yodo1AntiAddictionAdapter -> offline");
        if (null == mOfflineMethod) {
            Log.e("[Drateno-AntiAddiction-SDK] ", "mOfflineMethod is null");
            return;
        }
        try {
            // 获取回调接口类对象
            Class<?> userBehaviourCallClass = Class.forName("com.drateno.anti.callback.Yodo1UserBehaviourCallback");
            // Same proxy setup as online, but the callback is handed to the offline method.
            InvocationHandler userBehaviourCallHandler = new Yodo1UserBehaviourCallbackHandler(gameObjectName, callbackName);
            Object userBehaviourCallObj = Proxy.newProxyInstance(userBehaviourCallClass.getClassLoader(), new Class<?>[]{userBehaviourCallClass}, userBehaviourCallHandler);
            // 反射调用 下线接口
            mOfflineMethod.invoke(null, userBehaviourCallObj);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-AntiAddiction-SDK] ", e.toString());
        }
    }

    /// 支付校验
    public void verifyPurchase(double price, String currency, String gameObjectName, String callbackName) {
        Log.d("[Drateno-AntiAddiction-SDK] ", "UnityCall Yodo1AntiAddictionAdapter -> verifyPurchase");
        if (null == mVerifyPurchaseMethod) {
            Log.e("[Drateno-AntiAddiction-SDK] ", "mVerifyPurchaseMethod is null");
            return;
        }
        try {
            // 获取回调接口的类对象
            Class<?> verifyPurchaseCallClass = Class.forName("com.drateno.anti.callback.Yodo1VerifyPurchaseCallback");
            InvocationHandler verifyPurchaseCallHandler = new Yodo1VerifyPurchaseCallbackHandler(gameObjectName, callbackName);
            Object verifyPurchaseCallObj = Proxy.newProxyInstance(verifyPurchaseCallClass.getClassLoader(), new Class<?>[]{verifyPurchaseCallClass}, verifyPurchaseCallHandler);
            // 反射调用 支付校验接口
            mVerifyPurchaseMethod.invoke(null, price, currency, verifyPurchaseCallObj);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-AntiAddiction-SDK] ", e.toString());
        }
    }

    /// 游戏内购买上报
    public void reportProductReceipt(String receipt) {
        Log.d("[Drateno-AntiAddiction-SDK] ", "UnityCall Yodo1AntiAddictionAdapter ->  reportProductReceipt : " + receipt);
        if (null == mReportProductReceiptMethod) {
            Log.e("[Drateno-AntiAddiction-SDK] ", "mReportProductReceiptMethod is null !");
            return;
        }
        try {
            // The receipt must be a JSON object with the keys orderId, itemCode, itemType, money
            // and currency. A missing key or unparsable money throws, which is logged, and nothing
            // is reported.
            JSONObject jsonObject = new JSONObject(receipt);
            String orderId = jsonObject.getString("orderId");
            String itemCode = jsonObject.getString("itemCode");
            String itemType = jsonObject.getString("itemType");
            // money is read as text and then parsed, so both "money":"6.00" and "money":6 give
            // 6.0.
            double price = Double.parseDouble(jsonObject.getString("money"));
            String currency = jsonObject.getString("currency");
            // 获取 Yodo1ProductReceipt 类
            Class<?> productReceipt = Class.forName("com.drateno.anti.entity.Yodo1ProductReceipt");
            // 获取构造函数
            Constructor<?> constructor = productReceipt.getConstructor(String.class, String.class, String.class, double.class, String.class);
            // 创建实例对象
            Object productReceiptObj = constructor.newInstance(orderId, itemCode, itemType, price, currency);
            // 反射调用 游戏内购买上报接口
            mReportProductReceiptMethod.invoke(null, productReceiptObj);
            Log.d("[Drateno-AntiAddiction-SDK] ", "Call Yodo1AntiAddictionAdapter -> reportProductReceipt -> reportProductReceipt finish !");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-AntiAddiction-SDK] ", e.toString());
        }
    }

    /// 是否是游客
    public boolean isGuestUser() {
        Log.d("[Drateno-AntiAddiction-SDK] ", "UnityCall Yodo1AntiAddictionAdapter ->  isGuestUser");
        // False is the fallback both when the lookup failed and when the invocation throws.
        boolean isGuest = false;
        if (null == mIsGuestUserMethod) {
            Log.e("[Drateno-AntiAddiction-SDK] ", "mIsGuestUserMethod is null !");
            return isGuest;
        }
        try {
            // 反射调用 判断游客方法
            isGuest = (boolean) mIsGuestUserMethod.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-AntiAddiction-SDK] ", e.toString());
        }
        return isGuest;
    }

    // 处理日志开关和调试模式
    private void handleExtraAndDebug(String extra) {
        Log.d("[Drateno-AntiAddiction-SDK] ", "UnityCall Yodo1AntiAddictionAdapter ->  handleExtraAndDebug : " + extra);
        try {
            // A null or empty string skips everything, and each key is optional:
            // {"isEnableLog":true} calls only setOnLog(true). Both methods are looked up before
            // parsing, so a failed lookup skips both switches.
            if (!TextUtils.isEmpty(extra)) {
                Class<?> cls = Class.forName("com.drateno.sdk.kit.YLog");
                Method enableLogMethod = cls.getMethod("setOnLog", boolean.class);
                Method debugModeMethod = cls.getMethod("setDebugMode", boolean.class);
                JSONObject jsonData = new JSONObject(extra);
                if (jsonData.has("isEnableLog")) {
                    enableLogMethod.invoke(null, jsonData.getBoolean("isEnableLog"));
                }
                if (jsonData.has("isEnableDebugMode")) {
                    debugModeMethod.invoke(null, jsonData.getBoolean("isEnableDebugMode"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-AntiAddiction-SDK] ", e.toString());
        }
    }

    /*
        根据环境ID设置服务器
     */
    private void handleEnv() {
        Log.d("[Drateno-AntiAddiction-SDK] ", "UnityCall Yodo1AntiAddictionAdapter ->  handleEnv");
        try {
            ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            // The "Yodo1AntiEnv" meta-data integer falls back to 1 when the key is absent, and the
            // value is passed unchanged to setEnv.
            int env = appInfo.metaData.getInt("Yodo1AntiEnv", 1);
            Log.d("[Drateno-AntiAddiction-SDK] ", "UnityCall Yodo1AntiAddictionAdapter ->  handleEnv : env = " + env);
            // 设置实名制环境
            Class<?> netsClass = Class.forName("com.drateno.anti.net.Yodo1AntiAddictionNets");
            Method getInstanceMethod = netsClass.getMethod("getInstance");
            Method setEnvMethod = netsClass.getMethod("setEnv", int.class);
            // setEnv is an instance method, so the object returned by the static getInstance is
            // used as its receiver.
            Object instanceObj = getInstanceMethod.invoke(null);
            setEnvMethod.invoke(instanceObj, env);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-AntiAddiction-SDK] ", e.toString());
        }
    }
}
