/*
 * Enumerates login methods, each with a numeric code, a Chinese display name and a channel code
 * string.
 */
package com.drateno.android.sdk.constants;

public enum LoginType {
    Channel(0, "支付渠道账号登陆", "Channel"),
    Device(1, "设备登陆", "Device"),
    Google(2,"谷歌账号登陆","Google"),
    Drateno(3, "游道易账号登录", "Drateno"),
    Wechat(4, "微信登录", "WECHAT"),
    Sina(5, "新浪微博登录", "SINA"),
    QQ(6, "QQ登录", "QQ");

    private final int value;
    private final String name;
    private final String channelCode;

    private LoginType(int value, String name, String channelCode) {
        this.value = value;
        this.name = name;
        this.channelCode = channelCode;
    }

    /**
     * Linear scan over the constants. An unmatched code falls back to Channel, so getEntry(9) and
     * getEntry(-1) both return Channel rather than null.
     */
    public static LoginType getEntry(int value) {
        LoginType[] types = values();
        for (LoginType type : types) {
            if (value == type.value()) {
                return type;
            }
        }
        return Channel;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return this.name;
    }

    public int value() {
        return this.value;
    }

    public String getChannelCode() {
        return channelCode;
    }
}
