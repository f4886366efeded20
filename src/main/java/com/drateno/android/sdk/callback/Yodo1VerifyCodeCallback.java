package com.drateno.android.sdk.callback;

import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;

import org.json.JSONObject;

/**
 * Result of an activation-code check: the reward and its description on success, the error code and message otherwise.
 */
public interface Yodo1VerifyCodeCallback {

    /**
     * Check resultCode first. errorCode and msg explain a failure.
     */
    void onResult(Yodo1ResultCallback.ResultCode resultCode, int errorCode, String msg, JSONObject reward, String rewardDes);
}
