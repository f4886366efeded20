/*
 * Resolves SDK identification strings once and caches them in static fields. Each value comes from
 * one of three sources: Yodo1PropertiesUtils basic config values, app metadata via
 * YAppUtils.getMetedataStr, or, for the main class name only as a last resort, YSharedPreferences.
 * A getter treats an empty or null cached value as unresolved, so it repeats its lookup on every
 * call until it gets a non-empty value. Only getMainClassName calls initProperties; the other
 * config-backed getters read whatever Yodo1PropertiesUtils already holds.
 */
package com.drateno.sdk.kit.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.kit.store.YSharedPreferences;

public class YSdkUtils {

    /**
     * Empty means not yet resolved. volatile makes a stored value visible across threads, but two
     * threads can still both run the same lookup.
     */
    private static volatile String sdkVersion = "";
    private static volatile String publishCode = "";
    private static volatile String channelCode = "";
    private static volatile String sdkType = "";
    private static volatile String masSdkVersion = "";
    private static volatile String projectOrient = "";// 项目横竖屏
    private static volatile String sdkMode = "";// SDK模式
    private static volatile String mainClassName = "";

    public static String getChannelCode(Context context) {
        if (TextUtils.isEmpty(channelCode)) {
            channelCode = Yodo1PropertiesUtils.getInstance().getBasicConfigValue ("CHANNEL_CODE");
        }
        return channelCode;
    }

    /**
     * Sources are tried in order, each only when the previous one gave an empty value: the
     * DRATENO_MAIN_CLASS metadata entry, then the mainClassName config value after loading
     * properties with this context, then the preference stored under DRATENO_MAIN_CLASS.
     */
    public static String getMainClassName(Context context) {
        if (TextUtils.isEmpty(mainClassName)) {
            mainClassName = YAppUtils.getMetedataStr(context, "DRATENO_MAIN_CLASS");
            if (TextUtils.isEmpty(mainClassName)) {
                Yodo1PropertiesUtils.getInstance().initProperties(context);
                mainClassName = Yodo1PropertiesUtils.getInstance().getBasicConfigValue("mainClassName");
            }
            if (TextUtils.isEmpty(mainClassName)) {
                mainClassName = YSharedPreferences.getString(context, "DRATENO_MAIN_CLASS");
            }
        }
        return mainClassName;
    }

    /**
     * Reads the same Yodo1SDKVersion metadata entry as getSdkVersion but caches it in its own
     * field.
     */
    public static String getMasSdkVersion(Context context) {
        if (TextUtils.isEmpty(masSdkVersion)) {
            masSdkVersion = YAppUtils.getMetedataStr(context, "Yodo1SDKVersion");
        }
        return masSdkVersion;
    }

    public static String getProjectOrient(Context context) {
        if (TextUtils.isEmpty(projectOrient)) {
            projectOrient = Yodo1PropertiesUtils.getInstance().getBasicConfigValue ("thisProjectOrient");
        }
        return projectOrient;
    }

    public static String getPublishCode(Context context) {
        if (TextUtils.isEmpty(publishCode)) {
            publishCode = Yodo1PropertiesUtils.getInstance().getBasicConfigValue ("CHANNEL_CODE_PUBLISH");
        }
        // This check is separate from the block above, so the metadata entry Yodo1ChannelCode is
        // consulted whenever CHANNEL_CODE_PUBLISH gave nothing.
        if (TextUtils.isEmpty(publishCode)) {
            publishCode = YAppUtils.getMetedataStr(context, "Yodo1ChannelCode");
        }
        return publishCode;
    }

    public static String getSdkMode() {
        if (TextUtils.isEmpty(sdkMode)) {
            sdkMode = Yodo1PropertiesUtils.getInstance().getBasicConfigValue ("drateno_sdk_mode");
        }
        return sdkMode;
    }

    public static String getSdkType(Context context) {
        if (TextUtils.isEmpty(sdkType)) {
            sdkType = YAppUtils.getMetedataStr(context, "Yodo1SDKType");
        }
        return sdkType;
    }

    public static String getSdkVersion(Context context) {
        if (TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = YAppUtils.getMetedataStr(context, "Yodo1SDKVersion");
        }
        return sdkVersion;
    }

}
