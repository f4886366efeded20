/*
 * Gives game code one static entry point for analytics: each method forwards its arguments
 * unchanged, in the same order, to the object returned by Yodo1BridgeUtils.analytics(), and
 * returns that object's result where there is one. The target is fetched again on every call
 * rather than cached, so whatever analytics() returns at that moment receives the call. No
 * argument is checked, stored or converted here, and any exception from the target reaches the
 * caller.
 */
package com.drateno.bridge.api;

import org.json.JSONObject;

public class Yodo1Analytics {

    /**
     * The default value is passed through and not applied here, so the target alone decides what
     * comes back when the key is missing.
     */
    public static String getStringParams(String key, String defValue) {
        return Yodo1BridgeUtils.analytics().getStringParams(key, defValue);
    }

    public static boolean getBoolParams(String key, boolean defValue) {
        return Yodo1BridgeUtils.analytics().getBoolParams(key, defValue);
    }

    /**
     * customEvent and onCustomEvent, and likewise their Appsflyer and Swrve forms, go to distinct
     * target methods with the same two strings; neither routes through the other.
     */
    public static void customEvent(String name, String extra) {
       Yodo1BridgeUtils.analytics().customEvent(name,extra);
    }

    public static void customEventAppsflyer(String name, String extra) {
        Yodo1BridgeUtils.analytics().customEventAppsflyer(name,extra);
    }

    public static void customEventSwrve(String name, String extra) {
        Yodo1BridgeUtils.analytics().customEventSwrve(name,extra);
    }

    public static void userUpdateSwrve(String extra) {
        Yodo1BridgeUtils.analytics().userUpdateSwrve(extra);
    }

    /**
     * The parameter order differs from onChargeRequest: here an item id comes second and the
     * amount comes before the currency type. A caller switching between the two must reorder its
     * arguments, because the compiler cannot catch swapped strings or doubles.
     */
    public static void onRechargeRequest(String orderID, String iapId, double currencyAmount, String currencyType, double virtualCurrencyAmount, int paymentType) {
        Yodo1BridgeUtils.analytics().onRechargeRequest(orderID,iapId,currencyAmount,currencyType,virtualCurrencyAmount,paymentType);
    }

    public static void onRechargeSuccess(String orderID) {
        Yodo1BridgeUtils.analytics().onRechargeSuccess(orderID);
    }

    public static void onRechargeFail(String orderID) {
        Yodo1BridgeUtils.analytics().onRechargeFail(orderID);
    }

    public static void onPurchanseGamecoin(String item, int number, double priceInVirtualCurrency)
    {
        Yodo1BridgeUtils.analytics().onPurchanseGamecoin(item,number,priceInVirtualCurrency);
    }

    public static void onGameReward(double virtualCurrencyAmount, int reason, String source)
    {
        Yodo1BridgeUtils.analytics().onGameReward(virtualCurrencyAmount,reason,source);
    }

    /**
     * The five strings go through in the order key, signature, rawContent, price, currency, the
     * same order that onValidateInAppPurchase uses, and price travels as a string with no parsing
     * here.
     */
    public static void validateInAppPurchase(final String key,final String signature,final String rawContent,final String price,final String currency)
    {
        Yodo1BridgeUtils.analytics().validateInAppPurchase(key,signature,rawContent,price,currency);
    }

    /**
     * This class does not copy the JSONObject, so the target receives the caller's own instance.
     */
    public static void gaCustomDimensions(final JSONObject params){
        Yodo1BridgeUtils.analytics().gaCustomDimensions(params);
    }

    /**
     * The three privacy flags are not kept here; each call only passes its boolean on, so their
     * effect and timing depend on the target.
     */
    public static void setUserConsent(boolean consentFor) {
        Yodo1BridgeUtils.analytics().setUserConsent(consentFor);
    }

    public static void setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
        Yodo1BridgeUtils.analytics().setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent);
    }

    public static void setDoNotSell(boolean doNotSell) {
        Yodo1BridgeUtils.analytics().setDoNotSell(doNotSell);
    }

    /**
     * Begin, completed and failed are three independent calls keyed by the mission string; nothing
     * here enforces their order or checks that the strings match.
     */
    public static void onMissionBegion(final String mission)
    {
        Yodo1BridgeUtils.analytics().onMissionBegion(mission);
    }

    public static void onMissionCompleted(final String mission)
    {
        Yodo1BridgeUtils.analytics().onMissionCompleted(mission);
    }

    public static void onMissionFailed(final String mission, final String failedCause)
    {
        Yodo1BridgeUtils.analytics().onMissionFailed(mission,failedCause);
    }
    public static void onCustomEvent(String name, String extend) {
        Yodo1BridgeUtils.analytics().onCustomEvent(name,extend);
    }

    public static void onCustomEventAppsflyer(String name, String extend) {
        Yodo1BridgeUtils.analytics().onCustomEventAppsflyer(name,extend);
    }
    public static void onCustomEventSwrve(String name, String extend) {
        Yodo1BridgeUtils.analytics().onCustomEventSwrve(name,extend);
    }
    public static void onUserUpdateSwrve(String extend) {
        Yodo1BridgeUtils.analytics().onUserUpdateSwrve(extend);
    }

    public static void onChargeRequest(final String billNo, final String currencyType, final double currencyAmount,final String currencyType_Virtual, final double currencyAmount_Virtual, final int channel)
    {
        Yodo1BridgeUtils.analytics().onChargeRequest(billNo,currencyType,currencyAmount,currencyType_Virtual,currencyAmount_Virtual,channel);
    }

    public static void onChargeSuccess(final String billNo)
    {
        Yodo1BridgeUtils.analytics().onChargeSuccess(billNo);
    }

    public static void onChargeFail(final String billNo)
    {
        Yodo1BridgeUtils.analytics().onChargeFail(billNo);
    }

    public static void onPurchase(final String item, final int number, final double priceInVirtualCurrency)
    {
        Yodo1BridgeUtils.analytics().onPurchase(item,number,priceInVirtualCurrency);
    }

    /**
     * onUseItem and onPurchase have the same signature, so a call to the wrong one still compiles
     * and forwards without complaint.
     */
    public static void onUseItem(final String item, final int number, final double priceInVirtualCurrency){
        Yodo1BridgeUtils.analytics().onUseItem(item,number,priceInVirtualCurrency);
    }

    public static void createRole(String name){
        Yodo1BridgeUtils.analytics().createRole(name);
    }

    public static void onReward(final double virtualCurrencyAmount, int reason, String source)
    {
        Yodo1BridgeUtils.analytics().onReward(virtualCurrencyAmount,reason,source);
    }

    public static void setPlayerLevel(int level){
        Yodo1BridgeUtils.analytics().setPlayerLevel(level);
    }

    public static void onValidateInAppPurchase(final String key, final String signature, final String rawContent, final String price, final String currency)
    {
        Yodo1BridgeUtils.analytics().onValidateInAppPurchase(key,signature,rawContent,price,currency);
    }

    public static void onTrack(String eventName){
        Yodo1BridgeUtils.analytics().onTrack(eventName);
    }
    /**
     * The Int, Float and Double variants take their numbers as strings and do not parse them here;
     * for example, "3.5" sent through the Int variant reaches the target unchanged.
     */
    public static void saveTrackWithEventNameIntValue(String eventName, String key, String numberValue){
        Yodo1BridgeUtils.analytics().saveTrackWithEventNameIntValue(eventName,key,numberValue);
    }
    public static void saveTrackWithEventName(String eventName, String key, String value){
        Yodo1BridgeUtils.analytics().saveTrackWithEventName(eventName,key,value);
    }
    public static void saveTrackWithEventNameFloatValue(String eventName, String key, String numberValue){
        Yodo1BridgeUtils.analytics().saveTrackWithEventNameFloatValue(eventName,key,numberValue);
    }
    public static void saveTrackWithEventNameDoubleValue(String eventName, String key, String numberValue){
        Yodo1BridgeUtils.analytics().saveTrackWithEventNameDoubleValue(eventName,key,numberValue);
    }
    /**
     * submitTrack takes only the event name, and this class holds no state between it and the save
     * calls, so within this class the name is the only link among them.
     */
    public static void submitTrack(String eventName){
        Yodo1BridgeUtils.analytics().submitTrack(eventName);
    }

    /**
     * All four register variants take the value as a string, as the track methods do; only the
     * chosen method differs, not the argument type.
     */
    public static void onRegisterSuperPropertyWithIntValue(String key, String value){
        Yodo1BridgeUtils.analytics().onRegisterSuperPropertyWithIntValue(key,value);
    }

    public static void onRegisterSuperProperty(String key, String value){
        Yodo1BridgeUtils.analytics().onRegisterSuperProperty(key,value);
    }
    public static void onRegisterSuperPropertyWithFloatValue(String key, String value){
        Yodo1BridgeUtils.analytics().onRegisterSuperPropertyWithFloatValue(key,value);
    }

    public static void onRegisterSuperPropertyWithDoubleValue(String key, String value){
        Yodo1BridgeUtils.analytics().onRegisterSuperPropertyWithDoubleValue(key,value);
    }

    public static void onUnregisterSuperProperty(String key){
        Yodo1BridgeUtils.analytics().onUnregisterSuperProperty(key);
    }
    /**
     * Both getters return the target's string directly, so a null from the target comes back as
     * null.
     */
    public static String onGetSuperProperty(String key){
        return Yodo1BridgeUtils.analytics().onGetSuperProperty(key);
    }
    public static String onGetSuperPropertys(){
        return Yodo1BridgeUtils.analytics().onGetSuperPropertys();
    }
    public static void onClearSuperProperties(){
        Yodo1BridgeUtils.analytics().onClearSuperProperties();
    }

    /**
     * Each dimension setter reaches its own target method, and there is no indexed form, so adding
     * a fourth dimension needs a new method here and on the analytics target's type.
     */
    public static void onSetGACustomDimension01(String dimension){
        Yodo1BridgeUtils.analytics().onSetGACustomDimension01(dimension);
    }

    public static void onSetGACustomDimension02(String dimension){
        Yodo1BridgeUtils.analytics().onSetGACustomDimension02(dimension);
    }
    public static void onSetGACustomDimension03(String dimension){
        Yodo1BridgeUtils.analytics().onSetGACustomDimension03(dimension);
    }
}
