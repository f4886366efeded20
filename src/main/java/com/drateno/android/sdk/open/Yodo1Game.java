package com.drateno.android.sdk.open;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.drateno.analytics.helper.Yodo1AnalyticsHelper;
import com.drateno.analytics.open.Yodo1Analytics;
import com.drateno.android.dmp.Yodo1AnalyticsAdapterFactory;
import com.drateno.android.sdk.callback.Yodo1LicenseCallback;
import com.drateno.android.sdk.callback.Yodo1QueryUserAgreementCallback;
import com.drateno.android.sdk.helper.Yodo1CoreHelper;
import com.drateno.android.sdk.helper.Yodo1UIHelper;
import com.drateno.android.sdk.unity.local.UnityYodo1Notification;
import com.drateno.android.sdk.utils.Yodo1LocaleUtils;
import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;

import org.json.JSONObject;

/**
 * Public static entry point for the SDK; forwards lifecycle, privacy and UI calls to the shared
 * core and UI helpers.
 */
public class Yodo1Game {

    private static final String TAG = "[Yodo1Game] ";
    /**
     * 用户隐私数据
     */
    static Yodo1Privacy privacy = new Yodo1Privacy();

    private static final Yodo1CoreHelper helper = Yodo1CoreHelper.getInstance();
    private static final Yodo1UIHelper uiHelper = Yodo1UIHelper.getInstance();

    /**
     * 初始化
     *
     * @param activity 游戏的Activity
     * @param appKey   你独一无二的游戏标识
     */
    public static void initSDK(Activity activity, String appKey) {
        YLog.d(TAG, "The initSDK method is called, appKey: " + appKey);
        // An empty region code is the default when none is given.
        initSDK(activity, appKey, "");
    }

    /**
     * 初始化
     *
     * @param activity   游戏的Activity
     * @param appKey     你独一无二的游戏标识
     * @param regionCode 地区编码,缺省可为空字串
     */
    public static void initSDK(Activity activity, String appKey, String regionCode) {
        YLog.d(TAG, "The initSDK method is called, appKey: " + appKey + ", region code: " + regionCode);
        // Core init runs first; an analytics failure after it is logged and does not stop
        // notification setup.
        helper.initSDK(activity, appKey, regionCode);

        try {
            Yodo1Analytics.initSDK(activity, appKey);
        } catch (Exception e) {
            YLog.e("UnityYodo1SDK,initSDK", e);
        }

        UnityYodo1Notification.init();
    }

    /**
     * 初始化
     *
     * @param activity          游戏的Activity
     * @param sdkInitConfigJson 初始化配置,JSON格式,包含 appKey、regionCode、appsflyerCustomUserID 字段
     */
    public static void initWithConfig(Activity activity, String sdkInitConfigJson) {
        YLog.d(TAG, "The initWithConfig method is called, sdkInitConfigJson: " + sdkInitConfigJson);
        try {
            // Invalid JSON is caught and logged, and in that case initSDK never runs. Missing keys
            // become empty strings through optString.
            JSONObject jsonObject = new JSONObject(sdkInitConfigJson);
            String opsAppKey = jsonObject.optString("appKey");
            String opsRegionCode = jsonObject.optString("regionCode");
            String appsId = jsonObject.optString("appsflyerCustomUserID");

            // The AppsFlyer user id is bound before init and only when present.
            if (!TextUtils.isEmpty(appsId)) {
                Yodo1Analytics.bindAppsflyerCustomUserIdToSwrve(appsId);
            }
            initSDK(activity, opsAppKey, opsRegionCode);
        } catch (Exception e) {
            YLog.e("UnityYodo1SDK,initWithConfig", e);
        }
    }

    /**
     * 显示获取用户权限信息弹出框
     *
     * @param activity 游戏的Activity
     * @param appKey   你独一无二的游戏标识
     * @param callback license真实数据回调 HasUserConsent,DoNotSell,AgeRestrictedUser
     */
    public static void showUserPrivateInfoUI(Activity activity, String appKey, Yodo1LicenseCallback callback) {
        YLog.d(TAG, "The showUserPrivateInfoUI method is called, appKey: " + appKey);
        uiHelper.dialogShowUserConsent(appKey, activity, callback);
    }

    /**
     * 修改用户同意获取个人信息的状态
     *
     * @param consented 用户同意状态, true:用户同意, false:用户拒绝
     */
    public static void setUserConsent(boolean consented) {
        YLog.d(TAG, "The setUserConsent method is called, consent: " + consented);
        // The shared privacy object must be updated before it is handed to the core helper, or the
        // helper receives the old consent value.
        privacy.setHasUserConsent(consented);
        helper.setPrivacy(privacy);
        //数数yodo1Analytics设置消费性行为状态
        Yodo1Analytics.setUserConsent(consented);
    }

    /**
     * 修改用户年龄限制状态
     *
     * @param underAgeOfConsent true:under age of consent, false:not under age of consent
     */
    public static void setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
        YLog.d(TAG, "The setTagForUnderAgeOfConsent method is called, underAgeOfConsent: " + underAgeOfConsent);
        // Same order as setUserConsent: update the shared object, push it, then inform analytics.
        privacy.setAgeRestrictedUser(underAgeOfConsent);
        helper.setPrivacy(privacy);
        //数数yodo1Analytics设置是否未成年用户
        Yodo1Analytics.setTagForUnderAgeOfConsent(underAgeOfConsent);
    }

    /**
     * 设置"请不要出售我的个人信息"状态
     *
     * @param doNotSell true:请不要出售我的个人信息, false: 可以出售我的个人信息
     */
    public static void setDoNotSell(boolean doNotSell) {
        YLog.d(TAG, "The setDoNotSell method is called, doNotSell: " + doNotSell);
        // Same order as the other privacy setters; the doNotSell flag is kept together with the
        // earlier consent and age values.
        privacy.setDoNotSell(doNotSell);
        helper.setPrivacy(privacy);
        //数数yodo1Analytics设置是否选择不出售我的个人信息
        Yodo1Analytics.setDoNotSell(doNotSell);
    }

    /**
     * Application 的初始化方法,在 Application 的 attachBaseContext 中调用
     *
     * @param application 调用此函数在 Application 组件
     * @param base        attachBaseContext，Application context, 用于初始化SDK
     */
    public static void attachBaseContextApplication(Application application, Context base) {
        YLog.d(TAG, "The attachBaseContextApplication life cycle method is called...");
        // Core helper attaches before the analytics adapters are initialised.
        helper.attachBaseContextApplication(application, base);
        //数数的案例初始化
        Yodo1AnalyticsAdapterFactory.getInstance().initAnalyticsAdapter();
    }

    /**
     * Application 的初始化方法,在 Application 的 onCreate 中调用
     *
     * @param application 调用此函数在 Application 组件
     */
    public static void onCreateApplication(Application application) {
        YLog.d(TAG, "The onCreateApplication life cycle method is called...");
        helper.onCreateApplication(application);
        // Analytics receives onCreate after the core helper.
        Yodo1AnalyticsHelper.getInstance().onCreateApplication(application);
    }

    /**
     * @param application 调用此函数在 Application 组件
     */
    public static void onLowMemoryApplication(Application application) {
        YLog.d(TAG, "The onLowMemoryApplication life cycle method is called...");
        helper.onLowMemoryApplication(application);
    }

    /**
     * @param application 调用此函数在 Application 组件
     * @param level       信号
     */
    public static void onTrimMemoryApplication(Application application, int level) {
        YLog.d(TAG, "The onTrimMemoryApplication life cycle method is called...level:" + level);
        helper.onTrimMemoryApplication(application, level);
    }

    /**
     * Application 的onConfigurationChanged方法
     *
     * @param application 调用此函数在 Application 组件
     * @param newConfig   系统变更的Configuration
     */
    public static void onConfigurationChanged(Application application, Configuration newConfig) {
        YLog.d(TAG, "The onConfigurationChanged life cycle method is called...");
        // The language is applied again after every configuration change so resources follow the
        // new locale.
        helper.onConfigurationChanged(application, newConfig);

        //多语言,语言切换
        Yodo1LocaleUtils.multiLanguage(application);
    }

    /**
     * Activity 组件的初始化方法, 在 Activity 的 onCreate 之后调用
     *
     * @param activity 游戏的Activity
     */
    public static void onCreate(Activity activity) {
        YLog.d(TAG, "The onCreate of activity life cycle method is called...");
        helper.onCreate(activity);
    }

    /**
     * @param activity 游戏的Activity
     */
    public static void onStart(Activity activity) {
        YLog.d(TAG, "The onStart of activity life cycle method is called...");
        helper.onStart(activity);
    }

    /**
     * @param activity 游戏的Activity
     */
    public static void onResume(Activity activity) {
        YLog.d(TAG, "The onResume of activity life cycle method is called...");
        helper.onResume(activity);

    }

    /**
     * @param activity 游戏的Activity
     */
    public static void onPause(Activity activity) {
        YLog.d(TAG, "The onPause of activity life cycle method is called...");
        helper.onPause(activity);

    }

    /**
     * @param activity 游戏的Activity
     */
    public static void onRestart(Activity activity) {
        YLog.d(TAG, "The onRestart of activity life cycle method is called...");
        helper.onRestart(activity);
    }

    /**
     * @param activity 游戏的Activity
     */
    public static void onStop(Activity activity) {
        YLog.d(TAG, "The onStop of activity life cycle method is called...");
        helper.onStop(activity);
    }

    /**
     * @param activity 游戏的Activity
     */
    public static void onDestroy(Activity activity) {
        YLog.d(TAG, "The onDestroy of activity life cycle method is called...");
        helper.onDestroy(activity);
    }

    /**
     * Activity组件的onActivityResult的时候调用
     *
     * @param requestCode the integer request code originally supplied to startActivityForResult(),
     *                    allowing you to identify who this result came from.
     * @param resultCode  the integer result code returned by the child activity through its setResult().
     * @param data        an Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        YLog.d(TAG, "The onActivityResult of activity life cycle method is called...");
        helper.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Activity 组件的新 Intent 接收, 用于在"singleTop"/"singleTask"/"singleInstance"模式下接受新的 Intent
     *
     * @param activity 游戏的Activity
     * @param intent   新的 Intent
     */
    public static void onNewIntent(Activity activity, Intent intent) {
        YLog.d(TAG, "The onNewIntent of activity life cycle method is called...");
        helper.onNewIntent(activity, intent);
    }

    /**
     * Activity组件的onRequestPermissionsResult的时候调用
     *
     * @param requestCode  请求code
     * @param permissions  权限
     * @param grantResults 回调
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        YLog.d(TAG, "The onRequestPermissionsResult of activity life cycle method is called...");
        helper.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * 在Activity中调用
     *
     * @param activity 游戏的Activity
     */
    public static void onBackPressed(Activity activity) {
        YLog.d(TAG, "The onBackPressed of activity life cycle method is called...");
        helper.onBackPressed(activity);
    }

    /**
     * 退出回调函数
     */
    public static void exit(Activity activity, ChannelSDKCallback callback) {
        YLog.d(TAG, "The exit method is called...");
        uiHelper.exit(activity, callback);
    }

    /**
     * 更多游戏
     *
     * @param activity 游戏的Activity
     */
    public static void moreGame(Activity activity) {
        YLog.d(TAG, "The moreGame method is called...");
        uiHelper.moreGame(activity);
    }

    /**
     * 是否有更多游戏的通道
     *
     * @return 有更多游戏的通道返回 true,否则返回false
     */
    public static boolean hasMoreGame() {
        // The result is read before logging so the log shows the actual value returned.
        boolean supportMoreGame = uiHelper.hasMoreGame();
        YLog.d(TAG, "The hasMoreGame method is called, " + supportMoreGame);
        return supportMoreGame;
    }

    /**
     * 打开社区Activity，用于社区渠道登录时打开页面
     *
     * @param activity 游戏的Activity
     * @param callback 登录成功与否的回调
     */
    public static void openCommunity(Activity activity, ChannelSDKCallback callback) {
        YLog.d(TAG, "The openCommunity method is called...");
        uiHelper.openCommunity(activity, callback);
    }

    /**
     * 是否有社区的通道
     *
     * @return 有社区的通道返回 true,否则返回false
     */
    public static boolean hasCommunity() {
        // Read before logging, as in hasMoreGame.
        boolean supportCommunity = uiHelper.hasCommunity();
        YLog.d(TAG, "The hasCommunity method is called, " + supportCommunity);
        return supportCommunity;
    }

    /**
     * 打开论坛接口，用于渠道游戏论坛
     *
     * @param activity 游戏的Activity
     */
    public static void openBBS(Activity activity) {
        YLog.d(TAG, "The openBBS method is called...");
        uiHelper.openBBS(activity);
    }

    /**
     * 打开反馈接口，用于Yodo1 反馈功能
     *
     * @param activity 游戏的Activity
     */
    public static void openFeedback(Activity activity) {
        YLog.d(TAG, "The openFeedback method is called...");
        uiHelper.openFeedback(activity);
    }

    /**
     * 查询用户协议是否有更新
     */
    public static void queryUserAgreementHasUpdate(Activity activity, Yodo1QueryUserAgreementCallback callback) {
        // The only public method here that does not log its call.
        helper.queryUserAgreementHasUpdate(activity, callback);
    }
}
