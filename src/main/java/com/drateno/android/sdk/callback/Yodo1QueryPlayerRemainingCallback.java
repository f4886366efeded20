package com.drateno.android.sdk.callback;

/**
 * Result of a remaining time or spending query: code 1 on success.
 */
public interface Yodo1QueryPlayerRemainingCallback {

    /**
     * remaining is a double. Check that code is 1 before using it.
     */
    void onResult(int code, double remaining, String error);
}
