package com.tencent.ysdk.framework.common;

/**
 * Stand-in for the Tencent YSDK sign-in platform enum (the library is served by no registry):
 * only the constants and members the YYB channel adapters call.
 */
public enum ePlatform {
    None(0, "none"),
    QQ(1, "qq"),
    WX(2, "wx");

    private final int val;
    private final String str;

    ePlatform(int val, String str) {
        this.val = val;
        this.str = str;
    }

    public int val() {
        return val;
    }

    public String platformStr() {
        return str;
    }

    /**
     * None for an unknown value.
     */
    public static ePlatform getEnum(int val) {
        for (ePlatform platform : values()) {
            if (platform.val == val) {
                return platform;
            }
        }
        return None;
    }
}
