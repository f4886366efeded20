/*
 * Keeps one process-wide AppSetting record holding the app key, region, game and SDK versions,
 * channel codes and device id. initSetting fills it from the caller's key and region and from the
 * Context, and replaces any earlier record. The getters and setters then read and write its fields
 * directly. An empty region code is stored as "00000000", both by setRegionCode and on demand by
 * getRegionCode. validation reports whether the three identity fields the other code checks are
 * filled in.
 */
package com.drateno.anti.manager;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.anti.entity.AppSetting;
import com.drateno.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.sdk.kit.device.YDeviceUtils;
import com.drateno.sdk.kit.sdk.YSdkUtils;

public class AppSettingManager {
    public static final String TAG = "[Yodo1AntiAddiction] [AppSettingManager] ";
    private static AppSettingManager instance;
    /**
     * The single mutable record that every accessor works on; initSetting swaps in a new object,
     * and setter values made before that are lost.
     */
    private AppSetting mSetting;

    private AppSettingManager() {
        mSetting = new AppSetting();
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call; no locking is done.
     */
    public static AppSettingManager getInstance() {
        if (instance == null) {
            instance = new AppSettingManager();
        }
        return instance;
    }

    /**
     * The key and region come from the caller, while the version name, channel code, publish code
     * and device id are read through the Context helpers.
     */
    public void initSetting(Context context, String key, String regionCode) {

        // A fresh record means fields left by an earlier init or by setters do not carry over into
        // this configuration.
        mSetting = new AppSetting();

        mSetting.appKey = key;
        setRegionCode(regionCode);
        mSetting.gameVersion = YAppUtils.getVersionName(context);
        mSetting.sdkVersion = "3.0.23";
        mSetting.channelCode = YSdkUtils.getChannelCode(context);
        // An empty channel code falls back to "Drateno", so validation() never fails on channelCode
        // after init.
        if (TextUtils.isEmpty(mSetting.channelCode)) {
            YLog.w(TAG + ", initSetting, ChannelCode is null, setDefaultValue : [Drateno]");
            mSetting.channelCode = "Drateno";
        }
        mSetting.publishChannelCode = YSdkUtils.getPublishCode(context);
        mSetting.deviceId = YDeviceUtils.getDeviceId(context);
        // Logs this same singleton through toString, which leaves out regionCode.
        YLog.d(TAG + "initSetting, configs = " + getInstance().toString());
    }

    public String getAppKey() {
        return mSetting.appKey;
    }

    public void setAppKey(String appKey) {
        this.mSetting.appKey = appKey;
    }

    public String getChannelCode() {
        return mSetting.channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.mSetting.channelCode = channelCode;
    }

    public String getPublishChannelCode() {
        return mSetting.publishChannelCode;
    }

    public void setPublishChannelCode(String publishChannelCode) {
        this.mSetting.publishChannelCode = publishChannelCode;
    }

    public String getGameVersion() {
        return mSetting.gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.mSetting.gameVersion = gameVersion;
    }

    public String getSdkVersion() {
        return mSetting.sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.mSetting.sdkVersion = sdkVersion;
    }

    public String getDeviceId() {
        return mSetting.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.mSetting.deviceId = deviceId;
    }

    /**
     * The read has a side effect: a null or empty region is written back as "00000000" before it
     * is returned, so later reads of the field see the default.
     */
    public String getRegionCode() {
        if (!TextUtils.isEmpty(mSetting.regionCode))
            return mSetting.regionCode;
        else {
            mSetting.regionCode = "00000000";
            return mSetting.regionCode;
        }
    }

    /**
     * Null and empty input are both treated as absent and replaced by the default, so the stored
     * region is never empty after this call.
     */
    public void setRegionCode(String regionCode) {
        if(!TextUtils.isEmpty(regionCode)) {
            mSetting.regionCode = regionCode;
        }else{
            mSetting.regionCode = "00000000";
        }
    }

    /**
     * Only appKey, publishChannelCode and channelCode are checked. After initSetting, channelCode
     * has a fallback but publishChannelCode does not, so an empty publish code from YSdkUtils
     * makes this return false.
     */
    public boolean validation() {
        return !TextUtils.isEmpty(mSetting.appKey)
                && !TextUtils.isEmpty(mSetting.publishChannelCode)
                && !TextUtils.isEmpty(mSetting.channelCode);
    }

    @Override
    public String toString() {
        // regionCode is not included in this text.
        return "[AppSetting]" +
                " appKey = " + mSetting.appKey + ", gameVersion = " + mSetting.gameVersion + ", channelCode = " + mSetting.channelCode +
                ", publishCode = " + mSetting.publishChannelCode + ", sdkVersion = " + mSetting.sdkVersion + ", deviceId = " + mSetting.deviceId;
    }
}
