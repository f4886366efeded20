/*
 * Holds the values shared by the ad callback handlers: a log tag, result codes for ad events, type
 * codes for ad formats, and the JSON key names used in messages sent to Unity. Each handler puts
 * one format code and one event code under these keys to build a small JSON string.
 */
package com.drateno.mas.bridge.constants;

public class Yodo1MasConstants {
    /**
     * Prefix passed as the tag to every Log.d call in the handlers.
     */
    public static final String TAG = "[Drateno-MAS-SDK] ";
    /**
     * This class is not declared static, but its fields are static final int constants, which Java
     * allows in an inner class, so handlers can read them as AdEventCode.X without an outer
     * instance.
     */
    public class AdEventCode {
        // 关闭广告
        public static final int ADVERT_EVENT_CLOSE = 0;
        // 完成广告
        public static final int ADVERT_EVENT_FINISH = 1;
        // 广告点击
        public static final int ADVERT_EVENT_CLICK = 2;
        // 广告加载
        public static final int ADVERT_EVENT_LOADED = 3;
        // 广告显示
        public static final int ADVERT_EVENT_DISPLAY = 4;
        // 广告显示失败
        public static final int ADVERT_EVENT_DISPLAY_FAILED = -1;
        // 未知错误
        public static final int ADVERT_ERROR_COMMON = 7;
        // 广告类型不支持
        public static final int ADVERT_ERROR_NO_SUPPORT = 8;
        // 广告加载失败
        public static final int ADVERT_ERROR_LOADED_FAILED = 9;
        // 无广告
        public static final int ADVERT_ERROR_NO_AD = 10;
        // 未知错误(没有初始化，500，素材超时等等，未知错误)
        public static final int ADVERT_ERROR_UNKNOW = 11;
        // 未找到广告列表
        public static final int ADVERT_ERROR_NO_ADLIST = 12;


    }
    /**
     * Written under the type key so the receiver can tell which ad format a message is about, for
     * example 1001 for a banner.
     */
    public static class BridgeEventCode {
        //插屏
        public static final int RESULT_TYPE_INTERSTITIAL = 1002;
        //横幅
        public static final int RESULT_TYPE_BANNER = 1001;
        //激励视频
        public static final int RESULT_TYPE_REWARDED_VIDEO = 1003;
        //开屏
        public static final int RESULT_TYPE_SPLASH = 1006;
        //原生
        public static final int RESULT_TYPE_NATIVE = 1005;
        //积分墙
        public static final int RESULT_TYPE_REWARD_GAME = 1007;

    }

    /**
     * Receivers parse messages by these exact strings, so changing one changes the JSON contract
     * with the Unity side.
     */
    public static class JsonDataKey {
        // 返回结果类型数据key
        public static final String RESULT_TYPE_KEY = "resulType";

        // 返回结果编码数据key
        public static final String RESULT_CODE_KEY = "code";

        // 返回结果奖励数据key
        public static final String RESULT_REWARD_KEY = "reward";
        // 返回结果错误数据key
        public static final String RESULT_ERROR_KEY = "error";

    }
}
