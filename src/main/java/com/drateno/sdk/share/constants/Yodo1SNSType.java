/*
 * Share targets, each with an int value and a platform code string. Values other than None and All
 * are distinct powers of two, so several targets fit in one bit mask.
 */
package com.drateno.sdk.share.constants;

/**
 * 社交平台分享渠道枚举
 */
public enum Yodo1SNSType {

    Yodo1SNSTypeNone(-1, "none"),
    Yodo1SNSTypeAll(0, "AndroidSystem"),//0 所有渠道
    Yodo1SNSTypeTencentQQ(1, "QQ"),//腾讯QQ
    Yodo1SNSTypeWeixinMoments(2, "WECHAT"),//朋友圈
    /**
     * Shares the code "WECHAT" with Moments, so only getValue() tells the two apart.
     */
    Yodo1SNSTypeWeixinContacts(4, "WECHAT"),//微信好友
    Yodo1SNSTypeSinaWeibo(8, "SINA"),//微博
    Yodo1SNSTypeFacebook(16, "Facebook"),//Facebook
    Yodo1SNSTypeTwitter(32, "Twitter"),//Twitter
    Yodo1SNSTypeInstagram(64, "Instagram"),//Instagram
    Yodo1SNSTypeMessager(128, "Messenger"),//Messager
    Yodo1SNSTypeDouyin(256, "chaoshendy"),//抖音

    ;

    private final int value;
    private final String code;

    private Yodo1SNSType(int value, String code) {
        this.value = value;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public int getValue() {
        return this.value;
    }


}
