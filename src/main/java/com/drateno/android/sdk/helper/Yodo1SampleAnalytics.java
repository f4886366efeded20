/*
 * Every method of the analytics interface is a no-op. The getters ignore their arguments and
 * return null or false. No event, property, charge, mission or consent value is stored or sent.
 */
package com.drateno.android.sdk.helper;

import org.json.JSONObject;
import com.drateno.bridge.interfaces.Yodo1AnalyticsInterface;

/**
 * Fallback of the bridge when its Yodo1AnalyticsInterface target cannot be loaded: does nothing, answers null/false.
 */
public class Yodo1SampleAnalytics implements Yodo1AnalyticsInterface {

    /**
     * Returns null, not defaultValue. getStringParams("x", "abc") gives null, so callers that rely
     * on the default must check for null.
     */
    @Override
    public String getStringParams(String paramName, String defaultValue) { return null; }

    /**
     * Returns false even when defaultValue is true.
     */
    @Override
    public boolean getBoolParams(String paramName,boolean defaultValue) { return false; }

    @Override
    public void createRole(String roleName) {}

    /**
     * Custom events are dropped.
     */
    @Override
    public void customEvent(String eventName, String jsonData) {}

    @Override
    public void onTrack(String eventName) {}

    /**
     * The saveTrack methods keep nothing, so a later submitTrack has nothing to send.
     */
    @Override
    public void saveTrackWithEventName(String key, String dataKey, String value) {}

    @Override
    public void saveTrackWithEventNameIntValue(String key, String dataKey, String value) {}

    @Override
    public void saveTrackWithEventNameDoubleValue(String key, String dataKey, String value) {}

    @Override
    public void saveTrackWithEventNameFloatValue(String key, String dataKey, String value) {}

    /**
     * Submitting does nothing, whatever was saved before.
     */
    @Override
    public void submitTrack(String eventName) {}

    /**
     * Super properties are not recorded. After onRegisterSuperProperty("k", "v"),
     * onGetSuperProperty("k") still returns null.
     */
    @Override
    public void onRegisterSuperProperty(String key, String value) {}

    @Override
    public void onRegisterSuperPropertyWithDoubleValue(String key, String doubleValue) {}

    @Override
    public void onRegisterSuperPropertyWithFloatValue(String key, String floatValue) {}

    @Override
    public void onRegisterSuperPropertyWithIntValue(String key, String intValue) {}

    @Override
    public void onUnregisterSuperProperty(String key) {}

    @Override
    public void onClearSuperProperties() {}

    /**
     * Always null, for any property name.
     */
    @Override
    public String onGetSuperProperty(String sPropertyName) { return null; }

    /**
     * Null rather than an empty collection text.
     */
    @Override
    public String onGetSuperPropertys() { return null; }

    /**
     * The custom dimension setters keep no value.
     */
    @Override
    public void onSetGACustomDimension01(String value) {}

    @Override
    public void onSetGACustomDimension02(String value) {}

    @Override
    public void onSetGACustomDimension03(String value) {}

    @Override
    public void gaCustomDimensions(JSONObject json) {}

    /**
     * Charge and recharge requests, successes and failures are all ignored. A request is never
     * matched to its later success or failure.
     */
    @Override
    public void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType, double virtualCurrencyAmount, int paymentType) {}

    @Override
    public void onRechargeRequest(String orderId, String iapId, double currencyAmount, String currencyType, double virtualCurrencyAmount, int paymentType) {}

    @Override
    public void onChargeSuccess(String orderId) {}

    @Override
    public void onRechargeSuccess(String orderId) {}

    @Override
    public void onChargeFail(String orderId) {}

    @Override
    public void onRechargeFail(String orderId) {}

    /**
     * Item purchases and uses are not recorded.
     */
    @Override
    public void onPurchase(String item, int itemNumber, double priceInVirtualCurrency) {}

    @Override
    public void onPurchanseGamecoin(String item, int itemNumber, double priceInVirtualCurrency) {}

    @Override
    public void onUseItem(String item, int itemNumber, double priceInVirtualCurrency) {}

    /**
     * Mission begin, complete and fail do nothing, so missions have no state.
     */
    @Override
    public void onMissionBegion(String missionId) {}

    @Override
    public void onMissionCompleted(String missionId) {}

    @Override
    public void onMissionFailed(String missionId, String cause) {}

    /**
     * Rewards are not recorded.
     */
    @Override
    public void onReward(double currencyAmount, int virtualCurrencyAmt, String cause) {}

    @Override
    public void onGameReward(double currencyAmount, int virtualCurrencyAmt, String cause) {}

    /**
     * These user-update and custom-event forwards drop their JSON.
     */
    @Override
    public void onUserUpdateSwrve(String json) {}

    @Override
    public void userUpdateSwrve(String json) {}

    @Override
    public void onCustomEventSwrve(String eventName, String json) {}

    @Override
    public void customEventSwrve(String eventName, String json) {}

    /**
     * No validation takes place, and no result is produced.
     */
    @Override
    public void validateInAppPurchase(String orderId, String signature, String environment, String name, String price) {}

    @Override
    public void onValidateInAppPurchase(String orderId, String signature, String environment, String name, String price) {}

    /**
     * These custom-event forwards also drop their data.
     */
    @Override
    public void onCustomEventAppsflyer(String eventName, String json) {}

    @Override
    public void customEventAppsflyer(String eventName, String json) {}

    @Override
    public void onCustomEvent(String eventName, String json) {}

    /**
     * The consent flags are not stored, so they change nothing later.
     */
    @Override
    public void setUserConsent(boolean consent) {}

    @Override
    public void setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {}

    @Override
    public void setDoNotSell(boolean doNotSell) {}

    /**
     * The player level is not kept.
     */
    @Override
    public void setPlayerLevel(int level) {}
}
