package com.drateno.sdk.adapter.callback;

/**
 * Result of a channel login. Failure code 1 means cancel.
 */
public interface ChannelSDKLoginCallback {

    void onLogin(String arg1, String arg2, String arg3);

    /**
     * A cancel also arrives here, as errorCode 1, not through a separate call.
     */
    void onFailed(int errorCode, String msg);
}
