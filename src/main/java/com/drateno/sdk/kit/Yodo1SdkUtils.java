/*
 * Resolves SDK identity strings from manifest metadata via YAppUtils, from the config loaded by
 * Yodo1PropertiesUtils, and for the main class also from shared preferences. Each getter caches
 * its result in a volatile static field and repeats the lookup while the cached value is null or
 * empty, so a missing value is looked up again on every call. getChannelCode, getProjectOrient,
 * getSdkMode and the first step of getPublishCode read the config without loading it, so they
 * return null until initProperties has run.
 */
package com.drateno.sdk.kit;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.sdk.kit.store.YSharedPreferences;

@Deprecated
public class Yodo1SdkUtils {
    private static volatile String channelCode = "";
    private static volatile String mainClassName = "";
    private static volatile String masSdkVersion = "";
    private static volatile String projectOrient = "";
    private static volatile String publishCode = "";
    private static volatile String sdkMode = "";
    private static volatile String sdkType = "";
    private static volatile String sdkVersion = "";

    public static String getChannelCode(Context context) {
        if (TextUtils.isEmpty(channelCode)) {
            channelCode = Yodo1PropertiesUtils.getInstance().getBasicConfigValue("CHANNEL_CODE");
        }
        return channelCode;
    }

    /**
     * Tries metadata first, then the config (loading it here if needed), then shared preferences,
     * and stops at the first non-empty value.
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

    public static String getMasSdkVersion(Context context) {
        if (TextUtils.isEmpty(masSdkVersion)) {
            masSdkVersion = YAppUtils.getMetedataStr(context, "Yodo1SDKVersion");
        }
        return masSdkVersion;
    }

    public static String getProjectOrient(Context context) {
        if (TextUtils.isEmpty(projectOrient)) {
            projectOrient = Yodo1PropertiesUtils.getInstance().getBasicConfigValue("thisProjectOrient");
        }
        return projectOrient;
    }

    /**
     * Falls back to the Yodo1ChannelCode metadata when the config has no non-empty
     * CHANNEL_CODE_PUBLISH.
     */
    public static String getPublishCode(Context context) {
        if (TextUtils.isEmpty(publishCode)) {
            publishCode = Yodo1PropertiesUtils.getInstance().getBasicConfigValue("CHANNEL_CODE_PUBLISH");
        }
        if (TextUtils.isEmpty(publishCode)) {
            publishCode = YAppUtils.getMetedataStr(context, "Yodo1ChannelCode");
        }
        return publishCode;
    }

    public static String getSdkMode() {
        if (TextUtils.isEmpty(sdkMode)) {
            sdkMode = Yodo1PropertiesUtils.getInstance().getBasicConfigValue("drateno_sdk_mode");
        }
        return sdkMode;
    }

    public static String getSdkType(Context context) {
        if (TextUtils.isEmpty(sdkType)) {
            sdkType = YAppUtils.getMetedataStr(context, "Yodo1SDKType");
        }
        return sdkType;
    }

    /**
     * Reads the same metadata key as getMasSdkVersion but caches the value in its own field.
     */
    public static String getSdkVersion(Context context) {
        if (TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = YAppUtils.getMetedataStr(context, "Yodo1SDKVersion");
        }
        return sdkVersion;
    }
}
