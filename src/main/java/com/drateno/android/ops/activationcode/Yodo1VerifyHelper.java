/*
 * Builds a signed JSON request to redeem an activation code, POSTs it through the shared
 * Yodo1HttpManage and reports the outcome to a Yodo1OpsCallback. The app key and server URL come
 * from Yodo1OPSBuilder, and the device id comes from the application context held by Yodo1Builder.
 * The callback runs on the calling thread's Looper, or on the main thread, once the background
 * request finishes.
 */
package com.drateno.android.ops.activationcode;

import android.content.Context;

import com.drateno.android.ops.net.HttpStringListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.android.sdk.ops.Yodo1OPSBuilder;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.device.YDeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Redeems an activation code at the activation server. Success hands back the whole reply
 * ({"reward":{..},"comment":".."}); failure hands back {"error_code":..,"error":".."}.
 */
public class Yodo1VerifyHelper {

    private static final String TAG = "[Yodo1VerifyHelper] ";
    /**
     * Created lazily on the first getInstance call; the synchronized getter keeps it to one
     * instance.
     */
    private static Yodo1VerifyHelper instance;

    public static synchronized Yodo1VerifyHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1VerifyHelper();
        }
        return instance;
    }

    private Yodo1VerifyHelper() {
    }

    public void VerifyActivationcode(String channelCode, String activationCode, final Yodo1OpsCallback callback) {
        String appKey = Yodo1OPSBuilder.getInstance().getGameAppKey();
        Context context = Yodo1Builder.getInstance().getApplication();
        // Milliseconds as text. The same string goes into both the body and the sign, so both must
        // use this one value.
        String timestamp = String.valueOf(System.currentTimeMillis());
        JSONObject json = new JSONObject();
        try {
            json.put("game_appkey", appKey);
            json.put("channel_code", channelCode);
            json.put("activation_code", activationCode);
            // Without an application context the device id is sent as an empty string instead of
            // the call failing.
            json.put("device_id", context == null ? "" : YDeviceUtils.getDeviceId(context));
            json.put("timestamp", timestamp);
            // The sign covers the app key, the activation code and the timestamp, in that order,
            // plus a fixed suffix. The channel code and the device id are not part of it.
            json.put("sign", YEncodeUtil.MD5Encode(appKey + activationCode + timestamp + "drateno"));
        } catch (JSONException e) {
            // A failed put is only logged; the request still goes out with whatever fields were
            // added before it.
            YLog.d(TAG, e);
        }
        String url = Yodo1OPSBuilder.getInstance().getActivateWithRewardUrl();
        YLog.d(TAG + "VerifyActivationcode url: " + url + ", body: " + json);
        // HttpStringListener decides which of the two methods runs. Calling onDestroy on the
        // manager before delivery drops either callback.
        Yodo1HttpManage.getInstance().post(url, json, new HttpStringListener() {
            @Override
            public void onSuccess(int code, String msg, JSONObject responseJson) {
                YLog.d(TAG + "VerifyActivationcode success: " + responseJson);
                if (callback != null) {
                    // On success the reply JSON is passed on unchanged, as text.
                    callback.onResult(Yodo1OpsCallback.ResultCode.Success, responseJson.toString());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                YLog.d(TAG + "VerifyActivationcode failure, code: " + code + ", msg: " + msg);
                // A failure is rebuilt as {"error_code": code, "error": msg}, so callers parse one
                // shape for every failure.
                JSONObject error = new JSONObject();
                try {
                    error.put("error_code", code);
                    error.put("error", msg);
                } catch (JSONException e) {
                    YLog.d(TAG, e);
                }
                if (callback != null) {
                    callback.onResult(Yodo1OpsCallback.ResultCode.Failed, error.toString());
                }
            }
        });
    }
}
