package com.drateno.analytics.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.analytics.open.Yodo1Analytics;
import com.drateno.analytics.utils.OnlineConfigHelper;
import com.drateno.sdk.kit.YLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge from Unity to Yodo1Analytics. It turns Unity's string and JSON arguments into Java types.
 * It also keeps the Activity from initSDK for the deprecated calls that need a Context.
 */
public class UnityYodo1Analytics {

    /**
     * Stays null until initSDK runs. The deprecated super-property and track calls pass this
     * Activity as their Context, so calling them before initSDK passes null.
     */
    private static Activity activity;

    /**
     * Record the role information
     *
     * @param rolId user role
     */
    public static void createRole(String rolId) {
        YLog.d("Unity calls the android createRole method ...");
        Yodo1Analytics.createRole(rolId);
    }

    /**
     * For onlineConfig, obtain the switch variable of the corresponding Key.
     *
     * @param key          The corresponding key
     * @param defaultValue Default value
     * @return Switch value
     */
    public static boolean getBoolParams(String key, boolean defaultValue) {
        YLog.i("Yodo1SDK, Unity call Android --- getBoolParams ...");
        String onlineconfig = OnlineConfigHelper.getOnlineConfigParam(key);
        // Case-insensitive after trimming, so " ON " returns true and "Off" returns false. Any
        // other non-empty value, such as "1" or "yes", falls through to defaultValue.
        if (!TextUtils.isEmpty(onlineconfig) && "on".equals(onlineconfig.trim().toLowerCase(Locale.getDefault()))) {
            return true;
        }
        if (!TextUtils.isEmpty(onlineconfig) && "off".equals(onlineconfig.trim().toLowerCase(Locale.getDefault()))) {
            return false;
        }
        return defaultValue;
    }

    /**
     * For OnlineConfig, obtain String type data of the corresponding Key according to the key.
     *
     * @param key          The corresponding key
     * @param defaultValue Default value
     * @return String data.
     */
    public static String getStringParams(String key, String defaultValue) {
        YLog.i("Yodo1SDK, Unity call Android --- StringParams ...");
        String onlineconfig = OnlineConfigHelper.getOnlineConfigParam(key);
        // Both a null and an empty remote value fall back to defaultValue. A whitespace-only value
        // is returned as it is.
        if (TextUtils.isEmpty(onlineconfig)) {
            onlineconfig = defaultValue;
        }
        return onlineconfig;
    }

    /**
     * Initialization
     *
     * @param value  Must be an Activity
     * @param config JSON configuration with appKey and appsflyerCustomUserID
     */
    public static void initSDK(Activity value, String config) {
        // The Activity is stored before config parsing, so it is kept even when the JSON is
        // invalid. In that case the SDK is not initialized.
        activity = value;
        try {
            // Drateno Analytics
            JSONObject json = new JSONObject(config);
            String appKey = "";
            if (json.has("appKey")) {
                appKey = json.optString("appKey");
            }
            // Set Appsflyer custom user ID to Swrve
            String appsflyerCustomUserID = "";
            if (json.has("appsflyerCustomUserID")) {
                appsflyerCustomUserID = json.optString("appsflyerCustomUserID");
            }
            // The custom user ID is bound only when non-empty, and always before SDK
            // initialization.
            if(!TextUtils.isEmpty(appsflyerCustomUserID)) {
                Yodo1Analytics.bindAppsflyerCustomUserIdToSwrve(appsflyerCustomUserID);
            }
            Yodo1Analytics.initSDK(value, appKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order failure interface
     *
     * @param orderID Order ID
     */
    public static void onChargeFail(String orderID) {
        YLog.d("Unity calls the android chargeFail method ...");
        Yodo1Analytics.onChargeFail(orderID);
    }

    /**
     * Order initiates the interface (order intention)
     *
     * @param orderID       Order number
     * @param itemID        Commodity number
     * @param itemPrice     The price of commodity
     * @param paymentType   payment or currency type
     * @param currencyAmount currency amount
     * @param consumption   consumption
     */
    public static void onChargeRequest(String orderID, String itemID, double itemPrice, String paymentType, double currencyAmount, int consumption) {
        YLog.d("Unity calls the android onChargeRequest method ...");
        Yodo1Analytics.onChargeRequest(orderID, itemID, itemPrice, paymentType, currencyAmount, consumption);
    }

    /**
     * Order completion interface
     *
     * @param orderID orderID
     */
    public static void onChargeSuccess(String orderID) {
        YLog.d("Unity calls the android onChargeSuccess method ...");
        Yodo1Analytics.onChargeSuccess(orderID);
    }

    /**
     * Clear the super property
     */
    @Deprecated
    public static void onClearSuperProperties() {
        YLog.d("Unity calls the android onClearSuperProperties method ...");
        Yodo1Analytics.onClearSuperProperties(activity);
    }

    /**
     * Customize the event interface
     *
     * @param eventID Custom event name
     * @param jsonInfo Custom event content
     */
    public static void onCustomEvent(String eventID, String jsonInfo) {

        YLog.d("Unity calls the android onCustomEvent method ...");

        // In the empty case this empty map is forwarded, and the open method treats an empty map
        // like null.
        Map<String, Object> allPropertie = new HashMap<String, Object>();

        boolean eventPropertieEmpty = jsonInfo == null || jsonInfo.isEmpty();

        if(!eventPropertieEmpty) {
            try {
                // Values are stringified here, then again by the open method, which leaves strings
                // unchanged. Invalid JSON or a JSON-null value drops the event, and only a stack
                // trace is printed.
                JSONObject jsonObject = new JSONObject(jsonInfo);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject.getString(key);
                    allPropertie.put(key, value);
                }
                Yodo1Analytics.onCustomEvent(eventID, allPropertie);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Yodo1Analytics.onCustomEvent(eventID, allPropertie);
        }
    }

    /**
     * Customize the event interface for Appsflyer integration only
     *
     * @param eventID Custom event name
     * @param resultPropertiesString Custom event content
     */
    public static void onCustomEventAppsflyer(String eventID, String resultPropertiesString) {
        YLog.d("Unity calls the android onCustomEventAppsflyer method ...");

        Map<String, Object> allPropertie = new HashMap<String, Object>();

        boolean eventPropertieEmpty = resultPropertiesString == null || resultPropertiesString.isEmpty();

        if(!eventPropertieEmpty) {
            try {
                JSONObject jsonObject = new JSONObject(resultPropertiesString);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject.getString(key);
                    allPropertie.put(key, value);
                }
                Yodo1Analytics.onCustomEventAppsflyer(eventID, allPropertie);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Yodo1Analytics.onCustomEventAppsflyer(eventID, allPropertie);
        }
    }

    /**
     * Customize the event interface for Swrve integration only
     *
     * @param eventID Custom event name
     * @param resultPropertiesString Custom event content
     */
    public static void onCustomEventSwrve(String eventID, String resultPropertiesString) {
        YLog.d("Unity calls the android customEventSwrve method ...");

        boolean eventPropertieEmpty = resultPropertiesString == null || resultPropertiesString.isEmpty();

        if(!eventPropertieEmpty) {
            Map<String, Object> allPropertie = new HashMap<String, Object>();
            try {

                JSONObject jsonObject = new JSONObject(resultPropertiesString);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject.getString(key);
                    allPropertie.put(key, value);
                }
                Yodo1Analytics.onCustomEventSwrve(eventID, allPropertie);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // Passes null where the other two event bridges pass an empty map. The open method
            // handles both the same way.
            Yodo1Analytics.onCustomEventSwrve(eventID, null);
        }
    }

    /**
     * Get super property
     */
    @Deprecated
    public static String onGetSuperProperty(String propertyName) {
        YLog.d("Unity calls the android onGetSuperProperty method ...");
        return Yodo1Analytics.onGetSuperProperty(activity, propertyName);
    }

    /**
     * Get all super properties
     */
    @Deprecated
    public static String onGetSuperPropertys() {
        YLog.d("Unity calls the android onGetSuperPropertys method ...");
        return Yodo1Analytics.onGetSuperPropertys(activity);
    }

    /**
     * Task start interface
     *
     * @param taskID Task ID
     */
    public static void onMissionBegion(String taskID) {
        YLog.d("Unity calls the android onMissionBegion method ...");
        Yodo1Analytics.onMissionBegion(taskID);
    }

    /**
     * Mission completion interface
     *
     * @param taskID Task ID
     */
    public static void onMissionCompleted(String taskID) {
        YLog.d("Unity calls the android onMissionCompleted method ...");
        Yodo1Analytics.onMissionCompleted(taskID);
    }

    /**
     * Mission failor interface
     *
     * @param taskID Task ID
     * @param reason Reason for mission failure
     */
    public static void onMissionFailed(String taskID, String reason) {
        YLog.d("Unity calls the android onMissionFailed method ...");
        Yodo1Analytics.onMissionFailed(taskID, reason);
    }

    /**
     * Purchase goods
     *
     * @param itemID  Goods name
     * @param itemNum Quantity
     * @param currencyAmount  Game coin amount
     */
    public static void onPurchase(String itemID, int itemNum, double currencyAmount) {
        YLog.d("Unity calls the android onPurchase method ...");
        Yodo1Analytics.onPurchase(itemID, itemNum, currencyAmount);
    }

    /**
     * Register a super property
     */
    @Deprecated
    public static void onRegisterSuperProperty(String superPropertyName, String superPropertyValue) {
        YLog.d("Unity calls the android onRegisterSuperProperty method with String value ...");
        Yodo1Analytics.onRegisterSuperProperty(activity, superPropertyName, superPropertyValue);
    }

    /**
     * Register a super property
     */
    @Deprecated
    public static void onRegisterSuperPropertyWithDoubleValue(String superPropertyName, String superPropertyValue) {
        YLog.d("Unity calls the android onRegisterSuperProperty method with Double value ...");
        // The parse happens before forwarding. A null or non-numeric string throws
        // NumberFormatException, which nothing here catches, so it reaches the Unity caller.
        Yodo1Analytics.onRegisterSuperProperty(activity, superPropertyName, Double.parseDouble(superPropertyValue));
    }

    /**
     * Register a super property
     */
    @Deprecated
    public static void onRegisterSuperPropertyWithFloatValue(String superPropertyName, String superPropertyValue) {
        YLog.d("Unity calls the android onRegisterSuperProperty method with Float value ...");
        Yodo1Analytics.onRegisterSuperProperty(activity, superPropertyName, Float.parseFloat(superPropertyValue));
    }

    /**
     * Register a super property
     */
    @Deprecated
    public static void onRegisterSuperPropertyWithIntValue(String superPropertyName, String superPropertyValue) {
        YLog.d("Unity calls the android onRegisterSuperProperty method with Integer value ...");
        Yodo1Analytics.onRegisterSuperProperty(activity, superPropertyName, Integer.parseInt(superPropertyValue));
    }

    /**
     * Reward interface
     *
     * @param currencyAmount Game coin amount
     * @param virtualCoinType       Reward trigger
     * @param method Reward reason
     */
    public static void onReward(double currencyAmount, int virtualCoinType, String method) {
        YLog.d("Unity calls the android onReward method ...");
        Yodo1Analytics.onReward(currencyAmount, virtualCoinType, method);
    }

    @Deprecated
    public static void onTrack(String eventName) {
        YLog.d("Unity calls the android onTrack method ...");
        Yodo1Analytics.onTrack(activity, eventName);
    }

    /**
     * Unregister a super property
     */
    @Deprecated
    public static void onUnregisterSuperProperty(String superPropertyName) {
        YLog.d("Unity calls the android onUnregisterSuperProperty method ...");
        Yodo1Analytics.onUnregisterSuperProperty(activity, superPropertyName);
    }

    /**
     * Use props interface
     *
     * @param itemID  Props name
     * @param itemNUm Props quantity
     * @param currencyAmount  Game coin amount
     */
    public static void onUseItem(String itemID, int itemNUm, double currencyAmount) {
        YLog.d("Unity calls the android onUseItem method ...");
        Yodo1Analytics.onUseItem(itemID, itemNUm, currencyAmount);
    }

    /**
     * User attribute update interface for Swrve
     *
     * @param jsonInfo User personal Json information string
     */
    public static void onUserUpdateSwrve(String jsonInfo) {
        YLog.d("Unity calls the android onUserUpdateSwrve method ...");

        Map<String, Object> allPropertie = new HashMap<String, Object>();

        // Null or empty input sends nothing.
        if(jsonInfo != null && !jsonInfo.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(jsonInfo);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject.getString(key);
                    allPropertie.put(key, value);
                }
                // Invalid JSON or a JSON-null value is swallowed silently, with no log and no
                // update.
                Yodo1Analytics.onUserUpdateSwrve(allPropertie);
            } catch (JSONException e) {}
        }
    }

    /**
     * Order IAP verification information interface
     *
     * @param base64EncodedPublicKey 谷歌用于验证交易信息签名的公钥
     * @param transactionSignature 签名认证校验
     * @param transactionData      IAP返回的订单数据
     * @param productid            商品Id
     * @param currency             当地货币标识
     */
    public static void onValidateInAppPurchase(String base64EncodedPublicKey, String transactionSignature, String transactionData, String productid, String currency) {
        YLog.d("Unity calls the android onValidateInAppPurchase method ...");
        Yodo1Analytics.onValidateInAppPurchase(base64EncodedPublicKey, transactionSignature, transactionData, productid, currency);
    }

    /**
     * Save basic data for your next submission with the following interface
     */
    @Deprecated
    public static void saveTrackWithEventName(String eventName, String superPropertyName, String superPropertyValue) {
        YLog.d("Unity calls the android saveTrack method with event name and String value ...");
        Yodo1Analytics.saveTrack(eventName, superPropertyName, superPropertyValue);
    }

    /**
     * Save basic data for your next submission with the following interface
     */
    @Deprecated
    public static void saveTrackWithEventNameDoubleValue(String eventName, String superPropertyName, String superPropertyValue) {
        YLog.d("Unity calls the android saveTrack method with event name and Double value ...");
        // Same parse rule as the super-property variants: a bad number string throws
        // NumberFormatException to the caller before anything is saved.
        Yodo1Analytics.saveTrack(eventName, superPropertyName, Double.parseDouble(superPropertyValue));
    }

    /**
     * Save basic data for your next submission with the following interface
     */
    @Deprecated
    public static void saveTrackWithEventNameFloatValue(String eventName, String superPropertyName, String superPropertyValue) {
        YLog.d("Unity calls the android saveTrack method with event name and Float value ...");
        Yodo1Analytics.saveTrack(eventName, superPropertyName, Float.parseFloat(superPropertyValue));
    }

    /**
     * Save basic data for your next submission with the following interface
     */
    @Deprecated
    public static void saveTrackWithEventNameIntValue(String eventName, String superPropertyName, String superPropertyValue) {
        YLog.d("Unity calls the android saveTrack method with event name and Integer value ...");
        // Integer.parseInt rejects decimals, so "2.0" throws NumberFormatException. It also
        // rejects values outside the int range, such as "3000000000".
        Yodo1Analytics.saveTrack(eventName, superPropertyName, Integer.parseInt(superPropertyValue));
    }

    /**
     * Character level interface
     *
     * @param playerLevel Character level
     */
    public static void setPlayerLevel(int playerLevel) {
        YLog.d("Unity calls the android setPlayerLevel method ...");
        Yodo1Analytics.setPlayerLevel(playerLevel);
    }

    /**
     * Set do not sell status
     */
    public static void setDoNotSell(boolean value) {
        Yodo1Analytics.setDoNotSell(value);
    }

    /**
     * Set age restricted user
     */
    public static void setTagForUnderAgeOfConsent(boolean value) {
        Yodo1Analytics.setTagForUnderAgeOfConsent(value);
    }

    /**
     * Set has user consent
     */
    public static void setUserConsent(boolean value) {
        Yodo1Analytics.setUserConsent(value);
    }

    /**
     * Submit track with eventName
     */
    @Deprecated
    public static void submitTrack(String eventName) {
        YLog.d("Unity calls the android submitTrack method ...");
        Yodo1Analytics.submitTrack(activity, eventName);
    }
}
