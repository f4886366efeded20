package com.drateno.sdk.adapter.callback;

/**
 * Result of a channel identity check. Code 1 is success, 2 is cancel.
 */
public interface ChannelSDKIndentifyUserCallback {

    void onResult(int errorCode, int failType, IndentifyUserInfo userInfo);

    class IndentifyUserInfo {
        /**
         * Stays 0 unless the channel sets it.
         */
        public int age;
    }
}
