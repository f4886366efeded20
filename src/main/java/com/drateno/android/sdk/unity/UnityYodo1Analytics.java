/*
 * Bridges calls from the game engine, which passes every argument as a string, to the SDK's
 * analytics layer. Most methods log their entry and parse JSON string arguments into HashMaps with
 * org.json. Numeric strings are converted before the call is forwarded to the static analytics
 * facade, or straight to the analytics helper for the two-argument trackEvent. Online config
 * lookups return remote values and fall back to the caller's default. Parse failures are caught
 * and logged, so a malformed argument drops that one call instead of throwing back to the engine.
 */
package com.drateno.android.sdk.unity;

import android.text.TextUtils;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.helper.AnalyticsHelper;
import com.drateno.sdk.kit.YLog;
import com.drateno.android.sdk.onlineconfig.YOnlineConfigUtils;
import com.drateno.android.sdk.open.Yodo1Analytics;
import com.drateno.bridge.interfaces.Yodo1AnalyticsInterface;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

public class UnityYodo1Analytics implements Yodo1AnalyticsInterface {

    private final static String TAG = "[UnityYodo1Analytics]";

    /**
     * Wraps a result code and a link into a JSON message and sends it to the engine. If building
     * the JSON fails, an empty string is still sent, so the receiver gets a message either way.
     */
    public static void UnityCallback(int resultType, String link) {
        String data = "";
        try {
            JSONObject object = new JSONObject();
            object.put("resulType", 4002);
            object.put("code", resultType);
            object.put("link", link);
            data = object.toString();
        } catch (Exception e) {
            YLog.i(TAG, e);
        }
        UnityYodo1SDK.unitySendMessage(data);
    }

    @Override
    public boolean getBoolParams(String keyString, boolean defaultValue) {
        YLog.i(TAG, "getBoolParams");
        // Only "on" or "off", ignoring case and surrounding spaces, override the default. For
        // example, " ON " gives true, while "yes", an empty string or a missing key all give
        // defaultValue.
        boolean retValue = defaultValue;
        String value = YOnlineConfigUtils.getYodo1OnlineConfigParams(keyString);
        if (!TextUtils.isEmpty(value) && "on".equals(value.trim().toLowerCase(Locale.getDefault()))) {
            retValue = true;
        } else if (!TextUtils.isEmpty(value) && "off".equals(value.trim().toLowerCase(Locale.getDefault()))) {
            retValue = false;
        }
        return retValue;
    }

    @Override
    public String getStringParams(String keyString, String defaultValue) {
        YLog.i(TAG, "getStringParams");
        // Any non-empty remote value, including whitespace-only text, is returned as it is. Null
        // or empty falls back to defaultValue.
        String value = YOnlineConfigUtils.getYodo1OnlineConfigParams(keyString);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return defaultValue;
    }

    @Override
    public void generateInviteUrlWithLinkGenerator(String varJsonString, String objectName, String method) {
        YLog.i(TAG, "generateInviteUrlWithLinkGenerator");
        // The send target is recorded before parsing, so it is updated even when varJsonString is
        // invalid JSON. Values are copied with get, so nested objects and arrays stay as org.json
        // types in the map.
        UnityFlag.UnitySend.setObjectName(objectName);
        UnityFlag.UnitySend.setMethodName(method);
        try {
            JSONObject jsonObject = new JSONObject(varJsonString);
            Iterator<String> iterator = jsonObject.keys();
            HashMap<String, Object> hashMap = new HashMap<>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = jsonObject.get(key);
                hashMap.put(key, value);
            }
            Yodo1Analytics.trackUAEvent("generatelink", hashMap);
        } catch (Exception e) {
            YLog.i(TAG, e);
        }
    }

    @Override
    public void logInviteAppsFlyerWithEventData(String varJsonString, String objectName, String method) {
        // Works like generateInviteUrlWithLinkGenerator; only the event name passed on differs.
        YLog.i(TAG, "logInviteAppsFlyerWithEventData");
        UnityFlag.UnitySend.setObjectName(objectName);
        UnityFlag.UnitySend.setMethodName(method);
        try {
            JSONObject jsonObject = new JSONObject(varJsonString);
            Iterator<String> iterator = jsonObject.keys();
            HashMap<String, Object> hashMap = new HashMap<>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = jsonObject.get(key);
                hashMap.put(key, value);
            }
            Yodo1Analytics.trackUAEvent("logInvite", hashMap);
        } catch (Exception e) {
            YLog.i(TAG, e);
        }
    }

    @Override
    public void login(String varJsonString) {
        YLog.i(TAG, "login userJson");
        // The parsed User goes to the facade, which catches and logs any exception thrown by the
        // helper.
        User user = User.getEntry(varJsonString);
        Yodo1Analytics.login(user);
    }

    @Override
    public void logout() {
        YLog.i(TAG, "logout");
        Yodo1Analytics.logout();
    }

    @Override
    public void trackAdRevenue(String channel, String adUnitId, String revenue, String currencyString, String adFormat, String network, String extraString) {
        YLog.i(TAG, "onAdRevenue");
        // An empty extra JSON becomes {} and an empty revenue becomes 0, so missing optional
        // arguments still report an event. Extra values are read with getString, so a number such
        // as 2 is stored as "2".
        HashMap<String, String> extra = new HashMap<>();
        if (TextUtils.isEmpty(extraString)) {
            extraString = "{}";
        }
        if (TextUtils.isEmpty(revenue)) {
            revenue = "0";
        }
        try {
            JSONObject object = new JSONObject(extraString);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = object.getString(key);
                extra.put(key, value);
            }
            // A revenue of "0.0125" becomes 0.0125. Text that is not a number throws
            // NumberFormatException, which the catch below logs, and nothing is sent.
            double value = Double.parseDouble(revenue);
            Yodo1Analytics.trackAdRevenue(Yodo1Builder.getInstance().getActivity(), channel, adUnitId, value, currencyString, adFormat, network, extra);
        } catch (Exception e) {
            YLog.i(TAG, e);
        }
    }

    @Override
    public void trackEvent(String event) {
        YLog.i(TAG, "trackEvent");
        try {
            // The context comes from the builder's current activity, not from the caller.
            Yodo1Analytics.trackEvent(Yodo1Builder.getInstance().getActivity(), event);
        } catch (Exception e) {
            YLog.i(TAG, e);
        }
    }

    @Override
    public void trackEvent(String eventName, String jsonDataStr) {
        YLog.i(TAG, "trackEvent event:" + eventName + "   jsonData:" + jsonDataStr);
        HashMap<String, Object> params = new HashMap<>();
        if (TextUtils.isEmpty(jsonDataStr)) {
            jsonDataStr = "{}";
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonDataStr);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = jsonObject.get(key);
                params.put(key, value);
            }
            // Unlike the other methods, this goes straight to the helper and skips the facade, so
            // the facade's entry log and exception wrapping do not apply. Errors still land in
            // this method's catch.
            AnalyticsHelper.getInstance().trackEvent(eventName, params);
        } catch (Exception e) {
            YLog.i(TAG, e);
        }
    }

    @Override
    public void trackIAPRevenue(String purchaseDataStr, String additionalParameterStr) {
        YLog.i(TAG, "trackIAPRevenue");
        HashMap<String, String> extr = new HashMap<>();
        if (TextUtils.isEmpty(purchaseDataStr)) {
            purchaseDataStr = "{}";
        }
        if (TextUtils.isEmpty(additionalParameterStr)) {
            additionalParameterStr = "{}";
        }
        try {
            // Both JSON strings are parsed before any field is read, so invalid JSON in either
            // argument abandons the whole call.
            ChannelPayInfo channelPayInfo = new ChannelPayInfo();
            JSONObject extrObject = new JSONObject(additionalParameterStr);
            JSONObject object = new JSONObject(purchaseDataStr);
            Iterator<String> iterator = extrObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = extrObject.getString(key);
                extr.put(key, value);
            }

            int isRepeated = object.optInt("productType");
            // optString with a fallback uses the second key only when the first is absent; for
            // example, {"product_identifier":"gem1"} gives productId gem1. subscriptionId tries
            // marketId, then product_identifier, then the productId entry of the extra parameters.
            String productId = object.optString("productId", object.optString("product_identifier"));
            String orderId = object.optString("orderId", object.optString("transaction_id"));
            String productName = object.optString("productName");
            String productDesc = object.optString("description");
            String currency = object.optString("currency");
            String paymentAmount = object.optString("revenue");
            String productPrice = object.optString("priceDisplay");
            String subscriptionId = object.optString("marketId", object.optString("product_identifier", extr.get("productId")));
            String purchaseData = object.optString("purchaseData");
            String signature = object.optString("signature");
            int coin = object.optInt("coin");

            // An empty purchaseData selects the plain revenue report built from the fields above.
            // A non-empty one selects the validation path, which passes public_key, the signature
            // and the revenue string as price, with no extra parameters.
            if (TextUtils.isEmpty(purchaseData)) {
                // "revenue" is parsed only when "price" is missing or not a number; if it does not
                // parse either, this throws and nothing is reported.
                double doubleValue = object.optDouble("price");
                // optDouble also accepts a numeric string, so {"price":"1.99"} gives 1.99. With
                // price absent and revenue "4.99", the fallback gives 4.99.
                if (Double.isNaN(doubleValue)) {
                    doubleValue = Double.parseDouble(paymentAmount);
                }
                channelPayInfo.setIsRepeated(isRepeated);
                channelPayInfo.setProductId(productId);
                channelPayInfo.setOrderId(orderId);
                channelPayInfo.setProductName(productName);
                channelPayInfo.setProductDesc(productDesc);
                channelPayInfo.setProductPrice(doubleValue);
                channelPayInfo.setCurrency(currency);
                channelPayInfo.setCoin(coin);
                channelPayInfo.setPriceDisplay(productPrice);
                channelPayInfo.setChannelFid(subscriptionId);
                Yodo1Analytics.trackIAPRevenue(Yodo1Builder.getInstance().getActivity(), channelPayInfo, extr);
            } else {
                Yodo1Analytics.onValidateInAppPurchase(object.optString("public_key"), signature, purchaseData, paymentAmount, currency, null);
            }
        } catch (Exception e) {
            YLog.i(TAG, e);
        }
    }

    @Override
    public void trackUAEvent(String event, String values) {
        YLog.i(TAG, "onCustomEventUA");
        HashMap<String, Object> params = new HashMap<>();
        if (TextUtils.isEmpty(values)) {
            values = "{}";
        }
        try {
            JSONObject jsonObject = new JSONObject(values);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // getString turns every value into text, so {"level":3} arrives as "3". The
                // two-argument trackEvent keeps the original types instead.
                Object value = jsonObject.getString(key);
                params.put(key, value);
            }
            Yodo1Analytics.trackUAEvent(event, params);
        } catch (Exception e) {
            YLog.i(TAG, e);
        }
    }

    @Override
    public void validateInAppPurchase(String base64PublicKey, String signature, String purchaseData, String price, String currency) {
        YLog.i(TAG, "validateInAppPurchase");
        // Extra parameters are always null on this path. The facade logs the key, signature and
        // purchase data before calling the helper.
        Yodo1Analytics.onValidateInAppPurchase(base64PublicKey, signature, purchaseData, price, currency, null);
    }
}
