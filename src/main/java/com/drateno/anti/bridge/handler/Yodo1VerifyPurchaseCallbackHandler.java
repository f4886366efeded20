/*
 * Passes a purchase-verification verdict to Unity. invoke accepts only calls named onResult with
 * exactly two arguments and treats them as an allow flag and an error text. onResult posts them as
 * state and content with result_type 8004 through UnityYodo1Tools to the stored game object and
 * callback.
 */
package com.drateno.anti.bridge.handler;

import android.annotation.SuppressLint;
import android.util.Log;

import com.drateno.anti.bridge.constants.Yodo1AntiBridgeConstants;
import com.drateno.anti.bridge.constants.Yodo1AntiBridgeConstants.JsonDataKey;
import com.drateno.anti.bridge.utils.UnityYodo1Tools;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * You should not modify this class !!!
 */
public class Yodo1VerifyPurchaseCallbackHandler implements InvocationHandler {

    /**
     * Target Unity object and method, fixed at construction and used for every result.
     */
    private String mGameObjectName;
    private String mCallbackName;

    private static final String METHOD_ON_RESULT = "onResult";

    /**
     * A same-named onResult with another arity is ignored rather than cast.
     */
    private static final int PARAM_ON_RESULT_LEN = 2;

    public Yodo1VerifyPurchaseCallbackHandler(String gameObjectName, String callbackName) {
        this.mGameObjectName = gameObjectName;
        this.mCallbackName = callbackName;
    }


    @SuppressLint("LongLogTag")
    private void onResult(boolean isAllow, String error) {
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        // Example: a refused purchase with error limit reached becomes
        // {"result_type":8004,"state":false,"content":"limit reached"}.
        mResultMap.put(JsonDataKey.RESULT_TYPE_KEY, Yodo1AntiBridgeConstants.BridgeEventCode.RESULT_TYPE_VERIFY_PURCHASE);
        mResultMap.put(JsonDataKey.RESULT_BOOL_KEY, isAllow);
        mResultMap.put(JsonDataKey.RESULT_CONTENT, error);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1AntiBridgeConstants.TAG, "verifyPurchase -> onResult : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    @SuppressLint("LongLogTag")
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        Log.d(Yodo1AntiBridgeConstants.TAG, method.getName());
        if (method.getName().equals(METHOD_ON_RESULT) && args.length == PARAM_ON_RESULT_LEN) {
            onResult((boolean) args[0], (String) args[1]);
        }
        return null;
    }
}
