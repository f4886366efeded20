package com.drateno.analytics.open;

import android.content.Context;

import com.drateno.analytics.exception.InvalidSignatureException;
import com.drateno.analytics.helper.Yodo1AnalyticsHelper;
import com.drateno.android.dmp.Yodo1AnalyticsBuilder;
import com.drateno.android.dmp.Yodo1DMPAccount;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static facade over one shared helper and one shared privacy object. Every public entry point
 * logs, then forwards to the helper. Most entry points catch and print helper exceptions so that
 * analytics failures never propagate to the game.
 */
public class Yodo1Analytics {

    /**
     * The helper instance is fetched once when the class loads and reused by every call, so all
     * calls here act on the same helper state.
     */
    private static Yodo1AnalyticsHelper helper = Yodo1AnalyticsHelper.getInstance();
    /**
     * This single privacy object collects the consent, age and do-not-sell flags. Each setter
     * below mutates it and then hands it to the helper again, so later calls always carry every
     * flag set so far.
     */
    private static Yodo1Privacy privacy = new Yodo1Privacy();


    /**
     * Bind the Appsflyer custom user ID to Swrve
     * @param appsflyerCustomUserID Appsflyer custom user ID
     */
    public static void bindAppsflyerCustomUserIdToSwrve(String appsflyerCustomUserID) {
        YLog.d("The bindAppsflyerCustomUserIdToSwrve method is called ... userID: " + appsflyerCustomUserID);
        // Goes to the analytics builder, not the helper. Whether it takes effect may depend on it
        // being called before initSDK, which is the order the Unity bridge uses.
        Yodo1AnalyticsBuilder.getInstance().setAppsflyerCustomUserID(appsflyerCustomUserID);
    }

    /**
     * Record the role information
     *
     * @param rolId user role
     */
    public static void createRole(String rolId) {
        YLog.d("The createRole method is called ... roleName: " + rolId);
        try {
            // Catches every Exception, not just InvalidSignatureException. Any failure in role
            // creation is printed and swallowed.
            helper.createRole(rolId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialization
     *
     * @param context context
     * @param appKey  Game identification ID (not used here)
     */
    public static void initSDK(Context context, String appKey) {
        // The privacy object is handed over before helper initialization, so the helper already
        // holds any flags set before initSDK when it initializes. The appKey argument is never
        // read here.
        helper.setPrivacy(privacy);
        helper.initSDK(context);
    }

    /**
     * Log in with the given account
     *
     * @param account YodoAccount Account Information
     */
    public static void login(Yodo1DMPAccount account) {
        YLog.d("The login method is called ...");
        try {
            // Catches all exceptions, like createRole, setAccount and logout. The charge, mission
            // and event methods catch only InvalidSignatureException, so other runtime exceptions
            // from those calls still reach the caller.
            helper.login(account);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remove account information
     */
    public static void logout() {
        YLog.d("The logout method is called ...");
        try {
            helper.logout();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order failure interface
     *
     * @param orderID Order ID
     */
    public static void onChargeFail(String orderID) {
        YLog.d("The onChargeFail method is called ... orderId: " + orderID);
        try {
            helper.onChargeFail(orderID);
        } catch (InvalidSignatureException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order initiates the interface (order intention)
     *
     * @param orderID       Order number
     * @param itemID        Commodity number
     * @param itemPrice     The price of commodity
     * @param currencyType currency type
     * @param currencyAmount currency amount
     * @param consumption consumption
     */
    public static void onChargeRequest(String orderID, String itemID, double itemPrice, String currencyType, double currencyAmount, int consumption) {
        YLog.d("The onChargeRequest method is called ... orderId: " + orderID + ", itemId: " + itemID);
        try {
            helper.onChargeRequest(orderID, itemID, itemPrice, currencyType, currencyAmount, consumption);
        } catch (InvalidSignatureException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order completion interface
     *
     * @param orderID orderID
     */
    public static void onChargeSuccess(String orderID) {
        YLog.d("The onChargeSuccess method is called ... orderId: " + orderID);
        try {
            helper.onChargeSuccess(orderID);
        } catch (InvalidSignatureException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clear the super property
     */
    @Deprecated
    public static void onClearSuperProperties(Context context) {
        YLog.d("The onClearSuperProperties method is called ...");
        // The deprecated super-property and track methods have no try/catch, so anything the
        // helper throws propagates to the caller.
        helper.onClearSuperProperties(context);
    }

    /**
     * Customize the event interface
     * Property values are passed on as strings.
     *
     * @param eventName custom event Name
     * @param propertie custom event Propertie
     */
    public static void onCustomEvent(String eventName, Map<String, Object> propertie) {

        YLog.d("The onCustomEvent method is called ...");

        // A null map and an empty map are treated the same. Both send the event with a null
        // property map.
        boolean eventPropertieEmpty = propertie == null || propertie.isEmpty();

        if(!eventPropertieEmpty) {
            try {
                Map<String, Object> allPropertie = new HashMap<String, Object>();
                // Round-tripping through JSONObject turns every value into a string. For example,
                // {"level": 3, "ok": true} becomes {"level": "3", "ok": "true"}. Nested maps and
                // lists become their JSON text.
                JSONObject jsonObject = new JSONObject(propertie);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // getString throws JSONException when a value is JSON null. That aborts the
                    // whole event, so nothing is sent for that call.
                    String value = jsonObject.getString(key);
                    allPropertie.put(key, value);
                }
                // The helper always receives a new map, never the caller's map, so the caller may
                // reuse or change its map afterwards.
                helper.event(eventName, allPropertie);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (InvalidSignatureException e) {
                e.printStackTrace();
            }

        } else {
            try {
                // With no properties, the helper gets null rather than an empty map.
                helper.event(eventName, null);
            } catch (InvalidSignatureException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Customize the event interface for Appsflyer integration only
     * Property values are passed on as strings.
     *
     * @param eventName custom event Name
     * @param propertie custom event Propertie
     */
    public static void onCustomEventAppsflyer(String eventName, Map<String, Object> propertie) {
        YLog.d("The onCustomEventAppsflyer method is called ...");

        // Same stringify-and-forward logic as onCustomEvent, but it routes to the Appsflyer-only
        // helper call.
        boolean eventPropertieEmpty = propertie == null || propertie.isEmpty();

        if(!eventPropertieEmpty) {
            try {
                Map<String, Object> allPropertie = new HashMap<String, Object>();
                JSONObject jsonObject = new JSONObject(propertie);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject.getString(key);
                    allPropertie.put(key, value);
                }
                helper.onEventAppsflyer(eventName, allPropertie);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (InvalidSignatureException e) {
                e.printStackTrace();
            }

        }else {
            try {
                helper.onEventAppsflyer(eventName, null);
            } catch (InvalidSignatureException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Customize the event interface for Swrve integration only
     * Property values are passed on as strings.
     *
     * @param eventName custom event Name
     * @param propertie custom event Propertie
     */
    public static void onCustomEventSwrve(String eventName, Map<String, Object> propertie) {
        YLog.d("The onCustomEventSwrve method is called ...");

        // Same stringify-and-forward logic as onCustomEvent, but it routes to the Swrve-only
        // helper call.
        boolean eventPropertieEmpty = propertie == null || propertie.isEmpty();

        if(!eventPropertieEmpty) {
            try {
                Map<String, Object> allPropertie = new HashMap<String, Object>();
                JSONObject jsonObject = new JSONObject(propertie);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject.getString(key);
                    allPropertie.put(key, value);
                }
                helper.onEventSwrve(eventName, allPropertie);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (InvalidSignatureException e) {
                e.printStackTrace();
            }

        }else {
            try {
                helper.onEventSwrve(eventName, null);
            } catch (InvalidSignatureException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Get super property
     */
    @Deprecated
    public static String onGetSuperProperty(Context context, String propertyName) {
        YLog.d("The onGetSuperProperty method is called ... propertyName: " + propertyName);
        return helper.onGetSuperProperty(context, propertyName);
    }

    /**
     * Get all super properties
     */
    @Deprecated
    public static String onGetSuperPropertys(Context context) {
        YLog.d("The onGetSuperPropertys method is called ...");
        return helper.onGetSuperPropertys(context);
    }

    /**
     * Task start interface
     *
     * @param taskID Task ID
     */
    public static void onMissionBegion(String taskID) {
        YLog.d("The onMissionBegion method is called ... missionId: " + taskID);
        try {
            helper.missionBegin(taskID);
        } catch (InvalidSignatureException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mission completion interface
     *
     * @param taskID Task ID
     */
    public static void onMissionCompleted(String taskID) {
        YLog.d("The onMissionCompleted method is called ... missionId: " + taskID);
        try {
            helper.missionCompleted(taskID);
        } catch (InvalidSignatureException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mission failor interface
     *
     * @param taskID Task ID
     * @param reason Reason for mission failure
     */
    public static void onMissionFailed(String taskID, String reason) {
        YLog.d("The onMissionFailed method is called ... missionId: " + taskID + ", cause: " + reason);
        try {
            helper.missionFailed(taskID, reason);
        } catch (InvalidSignatureException e) {
            e.printStackTrace();
        }
    }

    /**
     * Purchase goods
     *
     * @param itemID  goods id
     * @param itemNum quantity
     * @param currencyAmount game coin amount
     */
    public static void onPurchase(String itemID, int itemNum, double currencyAmount) {
        YLog.d("The onPurchase method is called ... itemId: " + itemID + ", buyNum: " + itemNum + ", gamecoin: " + currencyAmount);
        try {
            helper.onPurchanse(itemID, itemNum, currencyAmount);
        } catch (InvalidSignatureException e) {
            e.printStackTrace();
        }
    }

    /**
     * Register a super property
     */
    @Deprecated
    public static void onRegisterSuperProperty(Context context, String propertyName, Object value) {
        YLog.d("The onRegisterSuperProperty method is called ... propertyName: " + propertyName);
        helper.onRegisterSuperProperty(context, propertyName, value);
    }

    /**
     * Reward interface
     *
     * @param currencyAmount game coin amount
     * @param virtualCoinType       reward trigger
     * @param method reward reason
     */
    public static void onReward(double currencyAmount, int virtualCoinType, String method) {
        YLog.d("The onReward method is called ... gamecoin: " + currencyAmount + ", trigger: " + virtualCoinType + ", reason: " + method);
        try {
            helper.onReward(currencyAmount, virtualCoinType, method);
        } catch (InvalidSignatureException e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static void onTrack(Context context, String event) {
        YLog.d("The onTrack method is called ... eventName: " + event);
        helper.onTrack(context, event);
    }

    /**
     * Unregister a super property
     */
    @Deprecated
    public static void onUnregisterSuperProperty(Context context, String propertyName) {
        YLog.d("The onUnregisterSuperProperty method is called ... propertyName: " + propertyName);
        helper.onUnregisterSuperProperty(context, propertyName);
    }

    /**
     * Use props interface
     *
     * @param itemId  props id
     * @param itemNum num of use
     * @param currencyAmount game coin amount
     */
    public static void onUseItem(String itemId, int itemNum, double currencyAmount) {
        YLog.d("The onUseItem method is called ... itemId: " + itemId + ", useNum: " + itemNum + ", gamecoin: " + currencyAmount);
        try {
            helper.onUse(itemId, itemNum, currencyAmount);
        } catch (InvalidSignatureException e) {
            e.printStackTrace();
        }
    }

    /**
     * User attribute update interface for Swrve
     */
    public static void onUserUpdateSwrve(Map<String, Object> propertie) {
        YLog.d("The onUserUpdateSwrve method is called ...");

        // Unlike the event methods, null or empty input sends nothing at all. There is no call
        // with null.
        boolean eventPropertieEmpty = propertie == null || propertie.isEmpty();

        if(!eventPropertieEmpty) {
            try {
                Map<String, Object> allPropertie = new HashMap<String, Object>();
                JSONObject jsonObject = new JSONObject(propertie);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Values are stringified here too. A JSON-null value throws and drops the
                    // whole update.
                    String value = jsonObject.getString(key);
                    allPropertie.put(key, value);
                }
                helper.onUserUpdateSwrve(allPropertie);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (InvalidSignatureException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Order IAP verification information interface
     *
     * @param base64EncodedPublicKey 谷歌用于验证交易信息签名的公钥
     * @param transactionSignature   签名认证校验
     * @param transactionData        IAP返回的订单数据
     * @param productid              商品Id
     * @param currency               当地货币标识
     */
    public static void onValidateInAppPurchase(String base64EncodedPublicKey, String transactionSignature, String transactionData, String productid, String currency) {
        // The public key, signature and full purchase data are all written to the debug log.
        YLog.d("The onValidateInAppPurchase method is called ... publicKey: " + base64EncodedPublicKey + ", signature: " + transactionSignature + ", purchaseData: " + transactionData + ", currency: " + currency);
        try {
            // The last helper argument is always passed as null from this entry point.
            helper.onValidateInAppPurchase(base64EncodedPublicKey, transactionSignature, transactionData, productid, currency, null);
        } catch (InvalidSignatureException e) {
            e.printStackTrace();
        }
    }

    /**
     * Save basic data for your next submission with the following interface
     *
     * @param eventName    event name
     * @param propertyName event attributes
     * @param value        event attributes value
     */
    @Deprecated
    public static void saveTrack(String eventName, String propertyName, Object value) {
        YLog.d("The saveTrack method is called ... eventName: " + eventName + ", propertyName: " + propertyName);
        helper.saveTrack(eventName, propertyName, value);
    }

    /**
     * Set up account information
     *
     * @param account YodoAccount Account Information
     */
    public static void setAccount(Yodo1DMPAccount account) {
        YLog.d("The setAccount method is called ...");
        try {
            helper.setAccount(account);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set do not sell status
     */
    public static void setDoNotSell(boolean value) {
        // Privacy is re-sent on every change, so the helper always holds the latest combined
        // flags.
        privacy.setDoNotSell(value);
        helper.setPrivacy(privacy);
    }

    /**
     * Character level interface
     *
     * @param playerLevel Character level
     */
    public static void setPlayerLevel(int playerLevel) {
        YLog.d("The setPlayerLevel method is called ... level: " + playerLevel);
        try {
            helper.setPlayerLevel(playerLevel);
        } catch (InvalidSignatureException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set age restricted user
     */
    public static void setTagForUnderAgeOfConsent(boolean value) {
        privacy.setAgeRestrictedUser(value);
        helper.setPrivacy(privacy);
    }

    /**
     * Set has user consent
     */
    public static void setUserConsent(boolean value) {
        privacy.setHasUserConsent(value);
        helper.setPrivacy(privacy);
    }

    /**
     * Submit track with eventName
     *
     * @param content event name
     */
    @Deprecated
    public static void submitTrack(Context context, String content) {
        YLog.d("The submitTrack method is called ... eventName: " + content);
        helper.submitTrack(context, content);
    }
}
