/*
 * Wraps a single ThinkingAnalyticsSDK instance held by a lazily created singleton, whose non-null
 * analytics field is the initialized state each public method checks first. init builds a TDConfig
 * from the app id and server URL only in the app's main process. It picks debug or normal mode
 * from the logging flag, obtains the shared SDK instance, and then registers super properties and
 * auto-tracking. Until that succeeds, getters return null and login, logout, profile and event
 * calls are skipped; profile and event calls also catch and log any exception.
 */
package com.drateno.android.sdk;

import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.analytics.TDConfig;
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.sdk.kit.device.YDeviceUtils;
import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.sdk.YSdkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class YTrackHelper {

    private static YTrackHelper instance = null;
    private final static String TAG = "[ThinkingDataTrackHelper]";

    /**
     * Stays null until init completes in the main process, and isInitialized relies on that.
     */
    private ThinkingAnalyticsSDK analytics;

    public static YTrackHelper getInstance() {
        if (instance == null) {
            instance = new YTrackHelper();
        }
        return instance;
    }

    public String getAnonymousId() {
        if (isInitialized()) {
            return analytics.getDistinctId();
        }
        return null;
    }

    public String getDeviceId() {
        if (isInitialized()) {
            return analytics.getDeviceId();
        }
        return null;
    }

    public void init(Context context, String serverUrl, String appId) {
        if (isInitialized()) {
            YLog.i(TAG, "禁止多次初始化,不启动");
            return;
        }
        String processName = YAppUtils.getCurrentProcessName(context);
        // Only the main process, whose name equals the package name, initializes. A background
        // wake-up, a child process or a null process name leaves analytics null, so every call
        // stays a no-op there.
        if (!TextUtils.equals(processName, YAppUtils.getPackageName(context))) {
            YLog.i(TAG, "app被后台唤醒或者子进程启动,进程名称:" + processName);
            return;
        }

        //2种获取方式 DMP和线上参数配置。
        YLog.i(TAG, "Initialize ThinkingData SDK with AppKey:" + appId + " serverURL:" + serverUrl);
        TDConfig config = TDConfig.getInstance(context, appId, serverUrl);
        config.setTrackOldData(true);
        // Debug logging turns on both the SDK's debug mode and its track log; otherwise normal
        // mode is used with the log off.
        if (YLog.isOnDebug()) {
            config.setMode(TDConfig.ModeEnum.DEBUG);
            ThinkingAnalyticsSDK.enableTrackLog(true);
        } else {
            config.setMode(TDConfig.ModeEnum.NORMAL);
            ThinkingAnalyticsSDK.enableTrackLog(false);
        }
        // Multi-process support is turned off, matching the main-process-only check above.
        config.setMutiprocess(false);
        analytics = ThinkingAnalyticsSDK.sharedInstance(config);
        // Must run after analytics is assigned, because registerSuperProperties calls methods on
        // it directly without an initialized check.
        registerSuperProperties(context);
    }

    public boolean isInitialized() {
        return analytics != null;
    }

    public void login(String loginId) {
        if (isInitialized()) {
            analytics.login(loginId);
        }
    }

    public void loginOut() {
        if (isInitialized()) {
            analytics.logout();
        }
    }

    public void profileSet(JSONObject properties) {
        try {
            if (isInitialized() && properties != null) {
                analytics.user_set(properties);
            } else {
                YLog.i(TAG, "profileSet fail : properties is null  ");
            }
        } catch (Exception e) {
            YLog.i(TAG, " profileSet  Exception e : " + e.getMessage());
        }
    }

    public void track(String eventId, JSONObject properties) {
        try {
            // Events with an empty id or null properties are dropped with a log line rather than
            // sent.
            if (!isInitialized() || TextUtils.isEmpty(eventId) || properties == null) {
                YLog.i(TAG, "eventId is null or properties is null ");
                return;
            }
            analytics.track(eventId, properties);
        } catch (Exception e) {
            YLog.i(TAG, "track Exception e: " + e.getMessage());
        }
    }

    private void registerSuperProperties(Context context) {
        YLog.i(TAG, "registerSuperProperties is called.");
        try {
            JSONObject sp = new JSONObject();
            String deviceId = YDeviceUtils.getDeviceId(context);
            // A JSONException stops the filling at the failing key, so the super properties sent
            // may hold only the keys put before it.
            try {
                sp.put("device_id", deviceId);
                sp.put("channel_code", YSdkUtils.getChannelCode(context));
                sp.put("gameKey", Yodo1Builder.getInstance().getGameAppkey());
                sp.put("sdkVersion", YSdkUtils.getSdkVersion(context));
                sp.put("publishChannelCode", YSdkUtils.getPublishCode(context));
                sp.put("signature_sha1", YEncodeUtil.sha(context));
            } catch (JSONException j) {
                YLog.i(TAG, j);
            }
            analytics.setSuperProperties(sp);
            // identify sets the identifier that getAnonymousId later reads through getDistinctId,
            // here to the device id.
            analytics.identify(deviceId);
            YLog.i(TAG, "setSuperProperties done,sp:" + sp);
        } catch (Exception e) {
            YLog.i(TAG, e);
        }
        // Auto-tracking is enabled even if the super properties step above threw, because that
        // exception is caught and only logged.
        List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
        analytics.enableAutoTrack(eventTypeList);
    }
}
