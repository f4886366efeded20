/*
 * Connects the analytics plugin lifecycle to the UMeng SDK. onApplicationCreate configures logging
 * and page collection, resolves the app key and channel into static fields and calls
 * UMConfigure.preInit. onActivityCreate then calls UMConfigure.init with those same static values,
 * so the application hook must run first. Events go through MobclickAgent with their parameters
 * converted to strings, login and logout map to profile sign-in and sign-off, and purchases become
 * an "onPurchase" event.
 */
package com.drateno.plugin.dmp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.drateno.android.dmp.AdapterAnalyzeBase;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Yodo1AnalyticsForUMeng extends AdapterAnalyzeBase {
    private static final String TAG = "[Yodo1AnalyticsForUMeng]";
    private static final String KEY_UMENG_APP_KEY = "UMENG_APPKEY";
    private static final String KEY_UMENG_CHANNEL = "UMENG_CHANNEL";
    /**
     * Static, so the values resolved in onApplicationCreate are reused by onActivityCreate on any
     * instance; null means not yet resolved.
     */
    private static String appKey;
    private static String channel;

    @Override
    public void onApplicationCreate(Application application) {
        // UMeng logging is on whenever YLog logging or debug mode is on.
        boolean isAppLogEnable = YLog.isOnLog() || YLog.isOnDebug();
        //友盟页面采集
        MobclickAgent.setCatchUncaughtExceptions(false);

        UMConfigure.setLogEnabled(isAppLogEnable);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        YLog.i(TAG, "preInit done.isLogEnable:" + isAppLogEnable);
        channel = getChannel(application);
        appKey = getAppKey(application);
        UMConfigure.preInit(application, appKey, channel);
        YLog.e(TAG, "onCreateApplication Initialize UMeng.channel:" + channel + " key:" + appKey);
    }

    /**
     * The first non-empty value wins, in the order online config, manifest metadata, basic config.
     * The result is cached once it is non-null, so a final empty string is kept and never looked
     * up again, while a null from the last source lets the next call retry.
     */
    private String getAppKey(Context context) {
        if (appKey == null) {
            // 依次从在线配置、metadata、基础配置中读取
            appKey = Yodo1OnlineConfig.getInstance().getConfigParam(KEY_UMENG_APP_KEY, "");
            if (TextUtils.isEmpty(appKey)) {
                appKey = YAppUtils.getMetedataStr(context, KEY_UMENG_APP_KEY, "");
            }
            if (TextUtils.isEmpty(appKey)) {
                appKey = YPropertiesUtils.getInstance().getBasicConfigValue(KEY_UMENG_APP_KEY);
            }
        }
        return appKey;
    }

    /**
     * Resolved in the same order and with the same caching as getAppKey, using the UMENG_CHANNEL
     * key.
     */
    private String getChannel(Context context) {
        if (channel == null) {
            // 依次从在线配置、metadata、基础配置中读取
            channel = Yodo1OnlineConfig.getInstance().getConfigParam(KEY_UMENG_CHANNEL, "");
            if (TextUtils.isEmpty(channel)) {
                channel = YAppUtils.getMetedataStr(context, KEY_UMENG_CHANNEL, "");
            }
            if (TextUtils.isEmpty(channel)) {
                channel = YPropertiesUtils.getInstance().getBasicConfigValue(KEY_UMENG_CHANNEL);
            }
        }
        return channel;
    }

    /**
     * Relies on appKey and channel set by onApplicationCreate; if that hook has not run, both are
     * still null here.
     */
    @Override
    public void onActivityCreate(Activity activity) {
        // 初始化
        UMConfigure.init(activity, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        YLog.i(TAG, "onActivityCreate UMConfigure.init");
    }

    @Override
    public void onActivityStop(Activity activity) {

    }

    @Override
    public void onActivityStart(Activity activity) {

    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityRestart(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onSplashOnCreate(Activity activity) {

    }

    @Override
    public void onSplashRestart(Activity activity) {

    }

    @Override
    public void onSplashNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onEvent(Context context, String eventId) {
        // Runs the base class handling first, then sends the event with no parameters.
        super.onEvent(context, eventId);
        YLog.d(TAG, "onEvent, eventId: " + eventId);
        MobclickAgent.onEvent(context, eventId);
    }

    @Override
    public void onEvent(Context context, String eventId, HashMap<String, Object> mapParam) {
        YLog.d(TAG, "onEvent, eventId:" + eventId);

        // UMeng takes only string values, so each value is converted with toString and null
        // becomes an empty string; for example {level=5, mode=null} becomes {level="5", mode=""}.
        Map<String, String> stringMap = new HashMap<>();
        if (mapParam != null) {
            Set<Map.Entry<String, Object>> entries = mapParam.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                String value = "";
                if (entry.getValue() != null) {
                    value = entry.getValue().toString();
                }
                stringMap.put(entry.getKey(), value);
            }
        }

        // A null or empty map sends the event without parameters.
        if (stringMap.size() > 0) {
            MobclickAgent.onEvent(context, eventId, stringMap);
        } else {
            MobclickAgent.onEvent(context, eventId);
        }
    }

    @Override
    public void login(User user) {
        YLog.d(TAG, "login.");
        if (user != null) {
            // The ops uid takes priority; the player id is used only when the ops uid is empty,
            // and nobody is signed in if both are empty.
            if (!TextUtils.isEmpty(user.getOpsUid())) {
                MobclickAgent.onProfileSignIn(user.getOpsUid());
            } else if (!TextUtils.isEmpty(user.getPlayerId())) {
                MobclickAgent.onProfileSignIn(user.getPlayerId());
            }
        }
    }

    @Override
    public void logout() {
        YLog.d(TAG, "logout.");
        MobclickAgent.onProfileSignOff();
    }

    @Override
    public void onPurchase(Context context, ChannelPayInfo channelPayInfo, Map<String, String> mapParam) {
        YLog.d(TAG, "onPurchase.");
        // A caller-supplied map is changed in place: item, itemNumber and coin are added,
        // overwriting any existing values under those keys, and itemNumber is always "1".
        if (mapParam == null) {
            mapParam = new HashMap<String, String>();
        }
        mapParam.put("item", channelPayInfo.getProductId());
        mapParam.put("itemNumber", "1");
        mapParam.put("coin", channelPayInfo.getProductPrice() + "");
        MobclickAgent.onEvent(context, "onPurchase", mapParam);
    }

    @Override
    public String getAnalyzeCode() {
        return "UMeng";
    }

    @Override
    public String getAdapterVersion() {
        return "9.6.5.0";
    }

    @Override
    public String getSdkVersion() {
        return "9.6.5.0";
    }
}
