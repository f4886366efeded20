/*
 * Turns online config values and locally stored preferences into typed ad settings: on/off
 * switches, millisecond durations, placement availability and test-device flags. Ad-type values
 * come from Yodo1OnlineConfigAgent, global switches from Yodo1OnlineConfig with a default string
 * passed in, and device and app key values from YSharedPreferences. Switches read as true only
 * when the trimmed, lower-cased value equals "on", and durations are whole seconds in config
 * multiplied by 1000.
 */
package com.drateno.advert.utils;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.advert.onlineconfig.AdPlacementEntity;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent.AdvertType;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.store.YSharedPreferences;

import java.util.List;
import java.util.Locale;

/**
 * YOnlineConfig 配置参数获取工具类
 */

public class OnlineConfigUtils {

    public static String getAppKey(Context context) {
        return YSharedPreferences.getString(context, "game_appkey");
    }

    /**
     * Case and surrounding spaces are ignored: " ON " gives true, while "1", "yes" or an empty
     * value give false.
     */
    public static boolean isAdvertActive(AdvertType advertType) {
        String value = Yodo1OnlineConfigAgent.getActiveConfigParam(advertType);
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        return "on".equals(value.trim().toLowerCase(Locale.getDefault()));
    }

    /**
     * Long.parseLong does not trim, so "15" gives 15000 while " 15" or "15s" is logged as a bad
     * value and gives 0, the same as an empty value.
     */
    public static long getInterstitialIntervalMillis() {
        String value = Yodo1OnlineConfigAgent.getIntervalConfigParam(AdvertType.Platform_InterstitialAd);
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }

        long intervalMillis = 0;
        try {
            // A negative value passes through, so "-5" gives -5000.
            intervalMillis = Long.parseLong(value) * 1000;
        } catch (NumberFormatException e) {
            YLog.e("[YOnlineConfigUtils] 获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
            e.printStackTrace();
        }
        return intervalMillis;
    }

    /**
     * Both the empty case and the unparsable case fall back to 30000 ms (30 seconds); "45" gives
     * 45000.
     */
    public static long getBannerSwitchingCycleMillis() {
        String value = Yodo1OnlineConfigAgent.getSwitchingCycleConfigParam(AdvertType.Platform_BannerAd);
        if (TextUtils.isEmpty(value)) {
            return 30000L;
        }

        long switchingCycleMillis = 30000L;
        try {
            switchingCycleMillis = Long.parseLong(value) * 1000;
        } catch (NumberFormatException e) {
            YLog.e("[YOnlineConfigUtils] 获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
            e.printStackTrace();
        }
        return switchingCycleMillis;
    }

    /**
     * Uses the same parsing rules as the interstitial interval, read for native ads, with 0 for
     * empty or unparsable values.
     */
    public static long getNativeIntervalMillis() {
        String value = Yodo1OnlineConfigAgent.getIntervalConfigParam(AdvertType.Platform_NativeAd);
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }

        long intervalMillis = 0;
        try {
            intervalMillis = Long.parseLong(value) * 1000;
        } catch (NumberFormatException e) {
            YLog.e("[YOnlineConfigUtils] 获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
            e.printStackTrace();
        }
        return intervalMillis;
    }

    /**
     * On only when the switch is on and the device locale's country is not "CN"; with the switch
     * on, a device set to China still returns false.
     */
    public static boolean isAdSwitchInChineseEnabled(Context context) {
        String activeConfigParam = Yodo1OnlineConfig.getInstance().getConfigParam("Platform_AdSwitchInChinese", "off");
        if (TextUtils.isEmpty(activeConfigParam)) {
            return false;
        }
        return "on".equals(activeConfigParam.trim().toLowerCase(Locale.getDefault())) && !"CN".equals(context.getResources().getConfiguration().locale.getCountry());
    }

    /**
     * Test-device values come from local shared preferences, not from the online config agents.
     */
    public static boolean isTestDevice(Context context) {
        return YSharedPreferences.getBoolean(context, "OnlineConfigParams_TestDevice");
    }

    public static String getTestDeviceSource(Context context) {
        return YSharedPreferences.getString(context, "OnlineConfigParams_TestDeviceSource");
    }

    /**
     * The first placement whose code equals the argument decides by its disabled flag alone;
     * "default" is accepted only when no entry matches, so a listed but disabled "default" still
     * returns false.
     */
    public static boolean isPlacementAvailable(AdvertType advertType, String placement) {
        List<AdPlacementEntity> placements = Yodo1OnlineConfigAgent.getPlacements(advertType);
        for (int i = 0; i < placements.size(); ++i) {
            AdPlacementEntity entity = placements.get(i);
            if (entity.getCode().equals(placement)) {
                if (!entity.isDisabled()) {
                    YLog.d("[YOnlineConfigUtils] '" + placement + "' placement is available");
                    return true;
                }
                YLog.d("[YOnlineConfigUtils] '" + placement + "' placement has been disabled");
                return false;
            }
        }

        if (placement.equals("default")) {
            return true;
        }

        YLog.d("[YOnlineConfigUtils] '" + placement + "' placement is invalid");
        return false;
    }

    /**
     * True only when none of the five ad types has test info, so a single configured test entry
     * makes it false.
     */
    public static boolean hasNoTestAdvert() {
        return Yodo1OnlineConfigAgent.getYodo1AdTestInfo(AdvertType.Platform_BannerAd) == null
                && Yodo1OnlineConfigAgent.getYodo1AdTestInfo(AdvertType.Platform_InterstitialAd) == null
                && Yodo1OnlineConfigAgent.getYodo1AdTestInfo(AdvertType.Platform_NativeAd) == null
                && Yodo1OnlineConfigAgent.getYodo1AdTestInfo(AdvertType.Platform_SplashAd) == null
                && Yodo1OnlineConfigAgent.getYodo1AdTestInfo(AdvertType.Platform_VideoAd) == null;
    }

    /**
     * Like the two switches below, this logs the raw value before the on check and passes "off" as
     * the default.
     */
    public static boolean isRewardGameEnabled() {
        String activeConfigParam = Yodo1OnlineConfig.getInstance().getConfigParam("RewardGameMasterSwitch", "off");
        YLog.d("[YOnlineConfigUtils] isRewardGameEnable: " + activeConfigParam);
        if (TextUtils.isEmpty(activeConfigParam)) {
            return false;
        }
        return "on".equals(activeConfigParam.trim().toLowerCase(Locale.getDefault()));
    }

    public static boolean isPermissionRequestEnabled() {
        String activeConfigParam = Yodo1OnlineConfig.getInstance().getConfigParam("Platform_RequestPermisson", "off");
        YLog.d("[YOnlineConfigUtils] 权限请求开关: " + activeConfigParam);
        if (TextUtils.isEmpty(activeConfigParam)) {
            return false;
        }
        return "on".equals(activeConfigParam.trim().toLowerCase(Locale.getDefault()));
    }

    public static boolean isFeedbackCollectionEnabled() {
        String activeConfigParam = Yodo1OnlineConfig.getInstance().getConfigParam("Platform_Feedback_SwitchAd", "off");
        YLog.d("[YOnlineConfigUtils] 错误信息收集: " + activeConfigParam);
        if (TextUtils.isEmpty(activeConfigParam)) {
            return false;
        }
        return "on".equals(activeConfigParam.trim().toLowerCase(Locale.getDefault()));
    }

    /**
     * Passes "default" as the fallback value and returns the string unchanged.
     */
    public static String getVerifyBundleId() {
        return Yodo1OnlineConfig.getInstance().getConfigParam("verify_bundle_id", "default");
    }

    /**
     * Unlike the other global switches here, "on" is the default passed in, so verification counts
     * as enabled unless the config gives another value.
     */
    public static boolean isBundleIdVerifyEnabled() {
        String activeConfigParam = Yodo1OnlineConfig.getInstance().getConfigParam("VerifyBundleidSwitch", "on");
        YLog.d("[YOnlineConfigUtils] VerifyBundleidSwitch: " + activeConfigParam);
        if (TextUtils.isEmpty(activeConfigParam)) {
            return false;
        }
        return "on".equals(activeConfigParam.trim().toLowerCase(Locale.getDefault()));
    }
}
