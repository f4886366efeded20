package com.drateno.sdk.adapter.callback;

/**
 * Result of a channel call. Status 1 is success, 2 is cancel, anything else is failure.
 */
public interface ChannelSDKCallback {

    void onResult(int status, int errorCode, String params);
}
