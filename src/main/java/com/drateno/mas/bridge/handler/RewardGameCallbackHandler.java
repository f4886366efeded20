/*
 * Forwards reward-game callbacks from a dynamic proxy to a Unity game object. Unlike the other
 * handlers, its messages carry no event code. invoke sends either a reward or an error string
 * under its own key next to type 1007, after logging the method name. The JSON is passed with the
 * stored game object and callback names to UnityYodo1Tools.unitySendMessage.
 */
package com.drateno.mas.bridge.handler;

import android.annotation.SuppressLint;
import android.util.Log;

import com.drateno.mas.bridge.constants.Yodo1MasConstants;
import com.drateno.mas.bridge.constants.Yodo1MasConstants.BridgeEventCode;
import com.drateno.mas.bridge.constants.Yodo1MasConstants.JsonDataKey;
import com.drateno.mas.bridge.utils.UnityYodo1Tools;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class RewardGameCallbackHandler implements InvocationHandler {

    private String mGameObjectName;
    private String mCallbackName;

    /**
     * Only these two method names are handled, and each needs exactly one argument.
     */
    private static final String METHOD_SHOW_FAILED = "onRewardGameShowFailed";
    private static final String METHOD_REWARDED = "onRewardGameRewarded";


    /**
     * The names go straight to unitySendMessage as the target object and method.
     */
    public RewardGameCallbackHandler(String name, String callback) {
        this.mGameObjectName = name;
        this.mCallbackName = callback;
    }


    @SuppressLint("LongLogTag")
    private void onRewardGameShowFailed(String error) {
        // The error string is sent as is under the error key, for example "x" gives
        // {"resulType":1007,"error":"x"}.
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(JsonDataKey.RESULT_TYPE_KEY, BridgeEventCode.RESULT_TYPE_REWARD_GAME);
        mResultMap.put(JsonDataKey.RESULT_ERROR_KEY, error);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG,"onRewardGameShowFailed : "+ msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }


    @SuppressLint("LongLogTag")
    private void onRewardGameRewarded(String reward) {
        // The reward string goes under the reward key, so "10" becomes
        // {"resulType":1007,"reward":"10"}.
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(JsonDataKey.RESULT_TYPE_KEY, BridgeEventCode.RESULT_TYPE_REWARD_GAME);
        mResultMap.put(JsonDataKey.RESULT_REWARD_KEY, reward);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG,"onRewardGameRewarded : "+ msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    @SuppressLint("LongLogTag")
    @Override
    public Object invoke(Object o, Method method, Object[] objects) {
        Log.d(Yodo1MasConstants.TAG,method.getName());
        // The single argument is cast to String, so the listener must pass a String here or the
        // cast throws ClassCastException.
        if (method.getName().equals(METHOD_REWARDED)&&objects.length == 1) {
            onRewardGameRewarded((String) objects[0]);
        } else if (method.getName().equals(METHOD_SHOW_FAILED)&&objects.length == 1) {
            onRewardGameShowFailed((String) objects[0]);
        }
        // Returns null for both handled and unhandled names.
        return null;
    }

}
