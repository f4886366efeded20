package com.drateno.android.ops.utils;

/**
 * Result of an OPS server call; msg is the reply text.
 */
public interface Yodo1OpsCallback {

    void onResult(ResultCode resultCode, String msg);

    enum ResultCode {
        Success, Failed, Cancel, Payment_Omissive
    }
}
