package com.drateno.sdk.adapter.callback;

/**
 * Play-time notice raised by a channel anti-addiction system.
 */
public interface ChannelSDKImpubicProtectTimerCallback {

    void onTimeLimitNotify(AnitRet ret);

    /**
     * No constructor fills these fields, so unset ones stay null or 0.
     */
    class AnitRet {
        public int type;
        public String title;
        public String content;
        public String url;
        public int modal;
    }
}
