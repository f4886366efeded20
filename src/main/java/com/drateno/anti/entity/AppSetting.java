package com.drateno.anti.entity;

/**
 * The game's settings for the anti-addiction requests; AppSettingManager fills the fields.
 */
public class AppSetting {
    /**
     * All fields are public and null until AppSettingManager sets them.
     */
    public String appKey;
    public String regionCode;
    public String gameVersion;
    public String sdkVersion;
    public String channelCode;
    public String publishChannelCode;
    public String deviceId;
}
