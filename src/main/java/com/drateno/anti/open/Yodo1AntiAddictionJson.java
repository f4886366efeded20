/*
 * Bridges the SDK to a script runtime that only receives strings. Each public method forwards to
 * the helper singleton and hands it a callback. That callback packs the result into a map whose
 * first entry is a result_type code, turns the map into a JSON string, and delivers it through
 * unitySendMessage to the caller-named game object and callback. Init stores the Activity that
 * VerifyCertificationInfo later passes on, so that call has an Activity only after Init has run.
 * Delivery goes through a reflectively resolved static sendMessage method, cached in a static
 * field once it is found.
 */
package com.drateno.anti.open;

import android.app.Activity;

import com.drateno.anti.bridge.constants.Yodo1AntiBridgeConstants;
import com.drateno.anti.bridge.open.IYodo1AntiInterface;
import com.drateno.anti.callback.Yodo1AntiAddictionListener;
import com.drateno.anti.callback.Yodo1CertificationCallback;
import com.drateno.anti.callback.Yodo1UserBehaviourCallback;
import com.drateno.anti.callback.Yodo1VerifyPurchaseCallback;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.entity.Yodo1ProductReceipt;
import com.drateno.anti.helper.Yodo1AntiAddictionEvent;
import com.drateno.anti.helper.Yodo1AntiAddictionHelper;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.sdk.kit.YLog;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1AntiAddictionJson implements IYodo1AntiInterface {
    private static final String TAG = "Yodo1AntiAddictionJson";

    /**
     * JSON key names shared by every message type. Each message sets result_type first so a
     * receiver can dispatch on it before reading the other keys.
     */
    private static final String result_type = "result_type";
    private static final String event_action = "event_action";
    private static final String event_code = "event_code";
    private static final String title = "title";
    private static final String content = "content";
    private static final String state = "state";

    /**
     * Set only by Init and read by VerifyCertificationInfo. It stays null on an instance where
     * Init was never called.
     */
    private Activity activity;

    public void Init(
            Activity activity,
            String appKey,
            String extraSettings,
            String gameObjectName,
            String callbackName) {
        // Uses an empty regionCode and otherwise follows the six-argument Init.
        Init(activity, appKey, extraSettings, "", gameObjectName, callbackName);
    }

    public void Init(
            Activity activity,
            String appKey,
            String extraSettings,
            String regionCode,
            final String gameObjectName,
            final String callbackName) {
        this.activity = activity;
        // All three listener events go to the same gameObjectName and callbackName pair, so the
        // receiver tells init, time-limit and disconnection messages apart only by result_type.
        Yodo1AntiAddictionHelper.getInstance().init(
                activity,
                appKey,
                regionCode,
                new Yodo1AntiAddictionListener() {
                    @Override
                    public void onInitFinish(boolean result, String message) {
                        Map<String, Object> mResultMap = new LinkedHashMap<>();
                        mResultMap.put(result_type, Yodo1AntiBridgeConstants.BridgeEventCode.RESULT_TYPE_INIT);
                        // state carries the boolean success flag, and content carries the helper's
                        // message text.
                        mResultMap.put(state, result);
                        mResultMap.put(content, message);

                        JSONObject json = new JSONObject(mResultMap);
                        String msg = json.toString();

                        YLog.d(TAG, "init -> onInitFinish : " + msg);

                        unitySendMessage(gameObjectName, callbackName, msg);
                    }

                    @Override
                    public void onTimeLimitNotify(Yodo1AntiAddictionEvent event, String title, String content) {
                        Map<String, Object> mResultMap = new LinkedHashMap<>();
                        mResultMap.put(result_type, Yodo1AntiBridgeConstants.BridgeEventCode.RESULT_TYPE_TIME_LIMIT);
                        // event_action is the numeric value() of the action enum, not its name.
                        // event_code is passed through unchanged from the event.
                        mResultMap.put(event_action, event.getAction().value());
                        mResultMap.put(event_code, event.getEventCode());
                        // The parameters title and content shadow the key constants, so the
                        // constants must be qualified with the class name here. An unqualified
                        // title would put the notification text in as the key.
                        mResultMap.put(Yodo1AntiAddictionJson.title, title);
                        mResultMap.put(Yodo1AntiAddictionJson.content, content);

                        JSONObject json = new JSONObject(mResultMap);
                        String msg = json.toString();

                        YLog.d(TAG, "init -> onTimeLimitNotify : " + msg);

                        unitySendMessage(gameObjectName, callbackName, msg);

                    }

                    @Override
                    public void onPlayerDisconnection(String title, String content) {
                        Map<String, Object> mResultMap = new LinkedHashMap<>();
                        // Disconnection messages carry neither state nor event fields, only title
                        // and content.
                        mResultMap.put(result_type, Yodo1AntiBridgeConstants.BridgeEventCode.RESULT_TYPE_PLAYER_DISCONNECTION);
                        mResultMap.put(Yodo1AntiAddictionJson.title, title);
                        mResultMap.put(Yodo1AntiAddictionJson.content, content);
                        JSONObject json = new JSONObject(mResultMap);
                        String msg = json.toString();

                        YLog.d(TAG, "init -> onPlayerDisconnection : " + msg);

                        unitySendMessage(gameObjectName, callbackName, msg);
                    }
                });
    }

    public void VerifyCertificationInfo(
            String accountId,
            final String gameObjectName,
            final String callbackName) {
        Yodo1AntiAddictionHelper.getInstance().verifyCertificationInfo(
                activity,
                accountId,
                new Yodo1CertificationCallback() {
                    @Override
                    public void onResult(Yodo1AntiAddictionEvent.EventAction action) {
                        // A null action is sent as event_action 0 instead of throwing while
                        // building the message.
                        int eventAction = action != null ? action.value() : 0;
                        Map<String, Object> mResultMap = new LinkedHashMap<>();
                        mResultMap.put(result_type, Yodo1AntiBridgeConstants.BridgeEventCode.RESULT_TYPE_CERTIFICATION);
                        mResultMap.put(event_action, eventAction);

                        JSONObject json = new JSONObject(mResultMap);
                        String msg = json.toString();

                        YLog.d(TAG, "verifyCertificationInfo -> onResult : " + msg);

                        unitySendMessage(gameObjectName, callbackName, msg);
                    }
                }
        );
    }

    public void Online(
            final String gameObjectName,
            final String callbackName) {
        // Online and Offline emit messages with the same result type and the same keys. A receiver
        // that must tell start from end needs different gameObjectName or callbackName values for
        // the two calls.
        Yodo1AntiAddictionHelper.getInstance().startGame(
                new Yodo1UserBehaviourCallback() {
                    @Override
                    public void onBehaviourResult(boolean result, String content) {
                        Map<String, Object> mResultMap = new LinkedHashMap<>();
                        mResultMap.put(result_type, Yodo1AntiBridgeConstants.BridgeEventCode.RESULT_TYPE_USER_BEHAVIOUR);
                        mResultMap.put(state, result);
                        // Qualified because the callback parameter content shadows the key
                        // constant.
                        mResultMap.put(Yodo1AntiAddictionJson.content, content);
                        JSONObject json = new JSONObject(mResultMap);
                        String msg = json.toString();

                        YLog.d(TAG, "Yodo1UserBehaviourCallbackHandler -> onResult : " + msg);

                        unitySendMessage(gameObjectName, callbackName, msg);
                    }
                });
    }

    public void Offline(
            final String gameObjectName,
            final String callbackName) {
        Yodo1AntiAddictionHelper.getInstance().endGame(
                new Yodo1UserBehaviourCallback() {
                    @Override
                    public void onBehaviourResult(boolean result, String content) {
                        Map<String, Object> mResultMap = new LinkedHashMap<>();
                        mResultMap.put(result_type, Yodo1AntiBridgeConstants.BridgeEventCode.RESULT_TYPE_USER_BEHAVIOUR);
                        mResultMap.put(state, result);
                        mResultMap.put(Yodo1AntiAddictionJson.content, content);
                        JSONObject json = new JSONObject(mResultMap);
                        String msg = json.toString();

                        YLog.d(TAG, "Yodo1UserBehaviourCallbackHandler -> onResult : " + msg);

                        unitySendMessage(gameObjectName, callbackName, msg);
                    }
                });
    }

    public void VerifyPurchase(
            double price, String currency,
            final String gameObjectName,
            final String callbackName) {
        Yodo1AntiAddictionHelper.getInstance().verifyPurchase(
                (int) price,
                currency,
                new Yodo1VerifyPurchaseCallback() {
                    @Override
                    public void onResult(boolean isAllow, String message) {
                        Map<String, Object> mResultMap = new LinkedHashMap<String, Object>();
                        mResultMap.put(result_type, Yodo1AntiBridgeConstants.BridgeEventCode.RESULT_TYPE_VERIFY_PURCHASE);
                        mResultMap.put(state, isAllow);
                        // Unqualified content is the key constant here, because this callback's
                        // text parameter is named message.
                        mResultMap.put(content, message);
                        JSONObject json = new JSONObject(mResultMap);
                        String msg = json.toString();

                        YLog.d(TAG, "verifyPurchase -> onResult : " + msg);

                        unitySendMessage(gameObjectName, callbackName, msg);
                    }
                }
        );
    }


    /**
     * Static and lazily filled, so one resolved Method is shared by every instance after the first
     * successful lookup.
     */
    private static Method sendMsg = null;

    private void unitySendMessage(String gameObjectName, String callbackName, String params) {
        try {
            if (sendMsg == null) {
                // Resolved by class name at first use. If the class or method cannot be found, the
                // exception is logged, the message is dropped, and sendMsg stays null, so the
                // lookup is retried on the next send.
                Class<?> antiClass = Class.forName("com.drateno.anti.bridge.adapter.Yodo1AntiAdapter");
                sendMsg = antiClass.getMethod("sendMessage", new Class[]{String.class, String.class, String.class});
                sendMsg.setAccessible(true);
            }

            // The null receiver works only because sendMessage is looked up as a static method.
            // Arguments go in the order gameObjectName, callbackName, params, matching the three
            // String parameter types requested above.
            sendMsg.invoke(null, gameObjectName, callbackName, params);
        } catch (Exception e) {
            YLog.d(TAG, e);
        }
    }

    public void ReportProductReceipt(
            String purchaseInfo) {

        JSONObject jsonObject;
        Yodo1ProductReceipt productReceipt = null;

        try {
            // purchaseInfo must be a JSON object with orderId, itemCode, itemType, money and
            // currency. getString also accepts non-string values by converting them, so money
            // given as 6 or "6.00" both parse to 6.0.
            jsonObject = new JSONObject(purchaseInfo);
            String orderId = jsonObject.getString("orderId");
            String itemCode = jsonObject.getString("itemCode");
            String itemType = jsonObject.getString("itemType");
            double price = Double.parseDouble(jsonObject.getString("money"));
            String currency = jsonObject.getString("currency");

            productReceipt = new Yodo1ProductReceipt(orderId, itemCode, itemType, price, currency);
        } catch (JSONException e) {
            YLog.d(TAG, e);
        }

        // Runs whether or not parsing succeeded. When any required key is missing, the
        // JSONException is logged and productReceipt is still null at this point.
        Yodo1AntiAddictionHelper.getInstance().reportProductReceipt(productReceipt);
    }

    public int getAge() {
        // Read from the locally cached user data, like IsGuestUser, with no helper call.
        return UserDataManager.getInstance().getUserData().getAge();
    }

    public boolean IsGuestUser() {
        return UserDataManager.getInstance().getUserData().getPlayerType() == AntiUserData.PlayerType.Guest;
    }
}
