/*
 * Each public method packs its arguments into a JSONObject under fixed keys and passes it to send.
 * send logs the object and forwards it as a string. A JSONException while filling is only logged,
 * and the partly filled object is still sent. For example, a NaN price in requestProductInfo makes
 * put("price") throw, so price and currency are missing.
 */
package com.drateno.android.sdk.cocos;

import com.drateno.bridge.api.Yodo1BridgeUtils;
import com.drateno.sdk.kit.YLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands payment results to the Cocos side: each result goes out through
 * Yodo1BridgeUtils.sendMessage (game object "CocosYodo1SDK", method = the result's name, JSON
 * message), which reaches the IYodo1CallBack the game sets with Yodo1BridgeUtils.setCallback.
 */
public class CocosYodo1SDK {

    private static final String TAG = "[CocosYodo1SDK]";
    /**
     * All three results go to this one object name; only the method name differs.
     */
    private static final String GAME_OBJECT = "CocosYodo1SDK";

    public static void payState(int code, String productId) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("productId", productId);
        } catch (JSONException e) {
            YLog.d(TAG, e);
        }
        send("payState", json);
    }

    public static void requestProductInfo(String productId, String marketId, String productName, String description, double price, String currency) {
        JSONObject json = new JSONObject();
        try {
            json.put("productId", productId);
            json.put("marketId", marketId);
            json.put("productName", productName);
            json.put("description", description);
            json.put("price", price);
            json.put("currency", currency);
        } catch (JSONException e) {
            YLog.d(TAG, e);
        }
        send("requestProductInfo", json);
    }

    public static void queryMissOrder(String productId, String orderId) {
        JSONObject json = new JSONObject();
        try {
            json.put("productId", productId);
            json.put("orderId", orderId);
        } catch (JSONException e) {
            YLog.d(TAG, e);
        }
        send("queryMissOrder", json);
    }

    /**
     * Every result passes through here, so this one place holds the logging and the target object.
     */
    private static void send(String method, JSONObject json) {
        YLog.d(TAG, method + ": " + json);
        Yodo1BridgeUtils.sendMessage(GAME_OBJECT, method, json.toString());
    }
}
