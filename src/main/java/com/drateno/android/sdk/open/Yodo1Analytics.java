package com.drateno.android.sdk.open;

import android.content.Context;

import com.drateno.android.sdk.helper.AnalyticsHelper;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static facade over the shared AnalyticsHelper. Every tracking call logs and swallows its own
 * exceptions, so a failing report never reaches the caller.
 */
public class Yodo1Analytics {

    private final static String TAG = "[Yodo1Analytics]";

    private final static AnalyticsHelper helper = AnalyticsHelper.getInstance();

    /**
     * One Yodo1Privacy instance is held for the whole process. The getters read it and the setters
     * change it in place.
     */
    private final static Yodo1Privacy privacy = new Yodo1Privacy();

    public static Yodo1Privacy getPrivacy() {
        return privacy;
    }

    /**
     * check whether the user tagged as a minor or not
     *
     * @return true if it is tagged as minor user
     */
    public static boolean isAgeRestrictedUser() {
        YLog.i(TAG, "isAgeRestrictedUser");
        return getPrivacy().isAgeRestrictedUser();
    }

    /**
     * check whether the user had opted out of sharing their info with third parties
     *
     * @return true if it is tagged as opt out of sharing
     */
    public static boolean isDoNotSell() {
        YLog.i(TAG, "isDoNotSell");
        return getPrivacy().isDoNotSell();
    }

    public static boolean isHasUserConsent() {
        YLog.i(TAG, "isHasUserConsent");
        return getPrivacy().isHasUserConsent();
    }

    public static void login(User user) {
        YLog.i(TAG, "login");
        try {
            helper.login(user);
        } catch (Exception e) {
            YLog.i(TAG, e);
        }
    }

    public static void logout() {
        YLog.i(TAG, "logout");
        try {
            helper.logout();
        } catch (Exception e) {
            YLog.i(TAG, e);
        }
    }

    /**
     * 付费事件统计
     *
     * @param base64PublicKey      公钥
     * @param signature            签名
     * @param purchaseData         购买数据
     * @param price                价格
     * @param currency             货币描述eg.USD
     * @param additionalParameters 自定义参数
     */
    public static void onValidateInAppPurchase(String base64PublicKey, String signature, String purchaseData, String price, String currency,
                                               Map<String, String> additionalParameters) {
        YLog.i(TAG, "onValidateInAppPurchase publicKey: " + base64PublicKey + ", signature: " + signature + ", purchaseData: " + purchaseData + ", currency: " + currency);
        try {
            // A map that is not a HashMap makes this cast throw. The catch below then logs it and
            // nothing is reported. A null map passes the cast unchanged.
            helper.validateInAppPurchase(base64PublicKey, signature, purchaseData, price, currency, (HashMap<String, String>) additionalParameters);
        } catch (Exception e) {
            YLog.i(TAG, e);
        }
    }

    /**
     * tag whether the user is a minor or not
     *
     * @param isAgeRestricted true if it is a minor user
     */
    public static void setAgeRestrictedUser(boolean isAgeRestricted) {
        getPrivacy().setAgeRestrictedUser(isAgeRestricted);
        // The same instance is handed back after each change, so the helper always sees all three
        // privacy flags together, not only the one just set.
        helper.setPrivacy(privacy);
    }

    public static void setDoNotSell(boolean doNotSell) {
        YLog.i(TAG, "setDoNotSell doNotSell:" + doNotSell);
        getPrivacy().setDoNotSell(doNotSell);
        helper.setPrivacy(privacy);
    }

    public static void setHasUserConsent(boolean hasUserConsent) {
        YLog.i(TAG, "setHasUserConsent consent:" + hasUserConsent);
        getPrivacy().setHasUserConsent(hasUserConsent);
        helper.setPrivacy(privacy);
    }

    /**
     * 广告收益
     *
     * @param context  上下文
     * @param channel  渠道 eg.AppLavin
     * @param adUnitId 广告id
     * @param revenue  广告报价
     * @param currency 货币描述eg.USD
     * @param adFormat 广告类型 eg.Banner,eg.Interstitial ...
     * @param extra    自定义参数
     */
    public static void trackAdRevenue(Context context, String channel, String adUnitId, double revenue, String currency, String adFormat, String network, Map<String, String> extra) {
        YLog.i(TAG, "trackAdRevenue");
        try {
            helper.trackAdRevenue(context, channel, adUnitId, revenue, currency, adFormat, network, extra);
        } catch (Exception e) {
            YLog.i(TAG, e);
        }
    }

    /**
     * 自定义事件
     *
     * @param context   上下文
     * @param eventName 事件名称
     */
    public static void trackEvent(Context context, String eventName) {
        YLog.i(TAG, "trackEvent");
        try {
            helper.trackEvent(context, eventName);
        } catch (Exception e) {
            YLog.i(TAG, e);
        }
    }

    /**
     * 自定义事件
     *
     * @param eventName   事件名称
     * @param eventValues 事件HashMap参数
     */
    public static void trackEvent(String eventName, Map<String, Object> eventValues) {
        YLog.i(TAG, "trackEvent");
        // Values are copied through a JSONObject rather than passed on directly. This gives the
        // helper JSON-compatible values: nested maps and collections come out as JSONObject or
        // JSONArray. The caller's map is left unchanged.
        HashMap<String, Object> params = new HashMap<>();
        // A null map is treated as an empty one, so the event is still sent with no parameters.
        if (eventValues == null) {
            eventValues = new HashMap<>();
        }
        try {
            JSONObject jsonObject = new JSONObject(eventValues);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = jsonObject.get(key);
                params.put(key, value);
            }
            // The helper only receives this call if the JSON copy above succeeded. A value that
            // JSONObject rejects drops the whole event.
            helper.trackEvent(eventName, params);
        } catch (Exception e) {
            YLog.i(TAG, e);
        }
    }

    /**
     * 付费
     *
     * @param context         上下文
     * @param channelPayInfo  支付信息
     * @param additionalParam 支付回调的额外的数据
     */
    public static void trackIAPRevenue(Context context, ChannelPayInfo channelPayInfo, Map<String, String> additionalParam) {
        YLog.i(TAG, "trackIAPRevenue");
        try {
            helper.trackIAPRevenue(context, channelPayInfo, additionalParam);
        } catch (Exception e) {
            YLog.i(TAG, e);
        }

    }

    public static void trackUAEvent(String event, HashMap<String, Object> values) {
        YLog.i(TAG, "trackUAEvent");
        try {
            helper.trackUAEvent(event, values);
        } catch (Exception e) {
            YLog.i(TAG, e);
        }
    }
}
