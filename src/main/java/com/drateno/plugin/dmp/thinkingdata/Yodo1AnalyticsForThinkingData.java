/*
 * Bridges the analytics adapter callbacks to YTrack. The application-level callback initializes
 * YTrack, and event and payment callbacks later send named events with a JSON payload. The class
 * keeps no state between calls beyond two string constants, so calls can come in any order once
 * initialization has happened.
 */
package com.drateno.plugin.dmp.thinkingdata;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.drateno.android.dmp.AdapterAnalyzeBase;
import com.drateno.android.dmp.Yodo1DMPAccount;
import com.drateno.android.dmp.Yodo1DMPPay;
import com.drateno.sdk.kit.YLog;
import com.drateno.android.sdk.YTrack;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter that forwards analytics calls to YTrack. Only app start, charge success and the
 * generic events are wired in; every other callback does nothing.
 */
public class Yodo1AnalyticsForThinkingData extends AdapterAnalyzeBase {
    /**
     * Prefix for this adapter's log lines, so they can be told apart from those of other adapters.
     */
    private static final String TAG = "[Yodo1AnalyticsForThinkingData] ";
    /**
     * Identifier returned by getAnalyzeCode, which names this adapter to its caller.
     */
    private static final String ADVERT_CODE = "ThinkingData";

    /**
     * The SDK version is reported as the adapter version, so both calls return "2.7.3".
     */
    @Override
    public String getSdkVersion() {
        return getAdapterVersion();
    }

    @Override
    public String getAdapterVersion() {
        return "2.7.3";
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onCreateApplication(Application application) {
        // YTrack is set up once at application start, so the track calls below assume this
        // has already run.
        YTrack.init(application);
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent activityResult) {
    }

    @Override
    public void onNewIntent(Activity activity,Intent intent) {
    }

    @Override
    public String getAnalyzeCode() {
        return ADVERT_CODE;
    }

    @Override
    public void missionBegin(String missionId) {

    }

    @Override
    public void missionCompleted(String missionId) {

    }

    @Override
    public void missionFailed(String missionId, String cause) {

    }

    @Override
    public void onChargeRequest(Yodo1DMPPay payinfo) {
    }

    @Override
    public void onChargeSuccess(Yodo1DMPPay payinfo) {
        // Builds the "product_pay" payload from the payment object: its order id, its product name
        // and its price.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product_id", payinfo.getProductName());
            jsonObject.put("order_id", payinfo.getOrderId());
            jsonObject.put("product_name", payinfo.getProductName());
            jsonObject.put("product_price", payinfo.getProductPrice());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        YTrack.track("product_pay", jsonObject);
    }

    @Override
    public void onChargeFail(Yodo1DMPPay payinfo) {
    }

    @Override
    public void setAccount(Yodo1DMPAccount account) {
    }

    @Override
    public void login(Yodo1DMPAccount account) {
    }

    @Override
    public void logout() {

    }

    @Override
    public void setPlayerLevel(int level) {
    }

    @Override
    public void onReward(double coin, int trigger, String reason) {
    }

    @Override
    public void onPurchanse(String item, int itemNumber, double priceInvirtualCurrency) {
    }

    @Override
    public void onUse(String item, int itemNumber, double priceInvirtualCurrency) {
    }

    @Override
    public void onEvent(Context context, String eventName, HashMap<String, Object> parameters) {
        // eventName follows "onEvent" directly in the log text, with no separator.
        YLog.i(TAG, "onEvent" + eventName + " param:" + parameters);
        // A null parameter map becomes an empty JSON object, so YTrack always receives a non-null
        // payload. Otherwise each map entry becomes a JSON field.
        if (parameters != null) {
            YTrack.track(eventName, new JSONObject(parameters));
        } else {
            YTrack.track(eventName, new JSONObject());
        }
    }

    @Override
    public void onEvent(Context context, int eventId, HashMap<String, Object> parameters) {
        YLog.i(TAG, "onEvent：" + eventId + " param:" + parameters);
        if (parameters != null) {
            // The numeric id becomes the event name as decimal text, so eventId 42 is tracked as
            // "42".
            YTrack.track("" + eventId, new JSONObject(parameters));
        } else {
            YTrack.track("" + eventId, new JSONObject());
        }
    }

    @Override
    @Deprecated
    public void onEventAppsflyer(Context context, String eventName, HashMap<String, Object> parameters) {
    }

    @Override
    public void onEventSwrve(Context context, String eventName, HashMap<String, Object> parameters) {
    }

    @Override
    public void onUserUpdateSwrve(HashMap<String, Object> parameters) {
    }

    @Override
    public void onGoogleChargeSuccess(Context context, String productID, String title, String description, String price, String currency, HashMap<String, String> extras) {
    }

    @Override
    public void onValidateInAppPurchase(Context context, String productID, String title, String description, String price, String currency, HashMap<String, String> extras) {
    }

    @Override
    public void createRole(String roleName) {
    }
}
