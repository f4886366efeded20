/*
 * Gates each public tracking call behind a static enabled flag and forwards it to the shared
 * YTrackHelper singleton. init sets the flag from the online config switch TD_Switch. It then
 * resolves the server URL and app id, each using a local basic config value as the default that an
 * online config parameter can override, and passes them to the helper. Calls made before init, or
 * after the switch came back off, return null or do nothing.
 */
package com.drateno.android.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.android.sdk.onlineconfig.YOnlineConfigUtils;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfig;

import org.json.JSONObject;

/**
 * Static entry point for ThinkingData tracking; calls are ignored unless tracking was switched on in {@link #init(Context)}.
 */
public class YTrack {

    private final static String TAG = "[ThinkingDataTrack]";

    private static final YTrackHelper helper = YTrackHelper.getInstance();
    /**
     * Set only by init, and it stays true even if the app id turns out empty or the helper
     * declines to start. In that case the helper's own initialized checks turn every forwarded
     * call into a no-op.
     */
    private static boolean enabled = false;

    private static String getAppId(final Context context) {
        String appId = Yodo1PropertiesUtils.getInstance().getBasicConfigValue("dmp_key_thinkingdata_appId");
        return Yodo1OnlineConfig.getInstance().getConfigParam(context, "TD_AppId", appId);
    }

    private static String getServerUrl(final Context context) {
        String url = Yodo1PropertiesUtils.getInstance().getBasicConfigValue("dmp_key_thinkingdata_url");
        if (TextUtils.isEmpty(url)) {
            // Fallback used when no local URL is configured; the online TD_ConfigUrl value can
            // still override it.
            url = "https://track.example/";
        }
        return Yodo1OnlineConfig.getInstance().getConfigParam(context, "TD_ConfigUrl", url);
    }

    private static boolean isTrackingEnabled(final Context context) {
        String trackSwitch = Yodo1OnlineConfig.getInstance().getConfigParam(context, "TD_Switch", "on");
        YLog.i(TAG, "enabled = " + trackSwitch);
        // Any value other than exactly "on", including case variants such as "ON", disables
        // tracking; a missing parameter defaults to on.
        return trackSwitch.equals("on");
    }

    public static String getAnonymousId() {
        if (enabled) {
            YLog.i(TAG, "The getAnonymousId method is called...");
            return helper.getAnonymousId();
        }
        return null;
    }

    public static String getDeviceId() {
        if (enabled) {
            YLog.i(TAG, "The getDeviceId method is called...");
            return helper.getDeviceId();
        }
        return null;
    }

    public static void init(Context context) {
        // The guard checks the helper, not the flag, so init can run again after an earlier call
        // left the helper uninitialized because the switch was off, the app id was empty or the
        // process was not the main one.
        if (helper.isInitialized()) {
            YLog.e(TAG, "SDK have been initialized");
            return;
        }

        YLog.i(TAG, "The init method is called...");

        if (!isTrackingEnabled(context)) {
            enabled = false;
            YLog.i(TAG, "turn off....");
            return;
        }
        enabled = true;
        YLog.i(TAG, "turn on....");
        String serverUrl = getServerUrl(context);
        String appId = getAppId(context);
        if (TextUtils.isEmpty(appId)) {
            YLog.e(TAG, "TA_APP_ID is null,return.");
            return;
        }
        helper.init(context, serverUrl, appId);
    }

    public static void login(String loginId) {
        if (enabled) {
            YLog.i(TAG, "loginId：" + loginId);
            helper.login(loginId);
        }
    }

    public static void loginOut() {
        if (enabled) {
            YLog.i(TAG, "The loginOut method is called...");
            helper.loginOut();
        }
    }

    public static void profileSet(JSONObject properties) {
        if (enabled) {
            YLog.i(TAG, "The profileSet method is called...");
            helper.profileSet(properties);
        }
    }

    public static void track(String eventId, JSONObject properties) {
        if (enabled) {
            YLog.i(TAG, "The track method is called:" + eventId);
            // Report fields are appended to properties, using the current activity, before the
            // event is handed to the helper.
            YOnlineConfigUtils.appendReportFields(Yodo1Builder.getInstance().getActivity(), properties);
            helper.track(eventId, properties);
        }
    }
}
