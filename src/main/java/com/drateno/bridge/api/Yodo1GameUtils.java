/*
 * Static facade over the gameutil() proxy. Each method passes its arguments through unchanged and
 * returns what the proxy returns, so the first call builds the implementation and later calls
 * reuse it. Nothing is stored here, and no argument is checked or converted, so null keys or names
 * reach the implementation as given.
 */
package com.drateno.bridge.api;

public class Yodo1GameUtils {
    public static String getDeviceId() {
        // Each String getter here returns null whenever the handler does; no default is
        // substituted.
        return Yodo1BridgeUtils.gameutil().getDeviceId();
    }

    public static String getTalkingDataDeviceId() {
        return Yodo1BridgeUtils.gameutil().getTalkingDataDeviceId();
    }

    public static String getConfigParameter(String key) {
        return Yodo1BridgeUtils.gameutil().getConfigParameter(key);
    }

    public static void moreGame(){
        Yodo1BridgeUtils.gameutil().moreGame();
    }

    /**
     * The proxy's result is unboxed. If the handler returns null for this boolean method, the
     * proxy throws NullPointerException to the caller, and hasCommunity works the same way.
     */
    public static boolean hasMoreGame(){
        return Yodo1BridgeUtils.gameutil().hasMoreGame();
    }

    public static void openCommunity(){
        Yodo1BridgeUtils.gameutil().openCommunity();
    }

    public static boolean hasCommunity(){
        return Yodo1BridgeUtils.gameutil().hasCommunity();
    }

    public static void openBBS(){
        Yodo1BridgeUtils.gameutil().openBBS();
    }

    public static void openFeedback(){
        Yodo1BridgeUtils.gameutil().openFeedback();
    }

    public static String getVersion() {
        return Yodo1BridgeUtils.gameutil().getVersion();
    }

    public static String getMetaValueForKey(String key) {
        return Yodo1BridgeUtils.gameutil().getMetaValueForKey(key);
    }

    public static String getPublishChannelCode() {
        return Yodo1BridgeUtils.gameutil().getPublishChannelCode();
    }

    public static String getSdkcode() {
        return Yodo1BridgeUtils.gameutil().getSdkcode();
    }

    /**
     * The JSON argument travels as a raw string; nothing here parses or validates it.
     */
    public static void openReviewPage(String valuePaireJsonObj) {
        Yodo1BridgeUtils.gameutil().openReviewPage(valuePaireJsonObj);
    }

    public static void openWebPage(String url, String valuePaireJsonObj){
        Yodo1BridgeUtils.gameutil().openWebPage(url, valuePaireJsonObj);
    }

    public static void showAlert(String title, String message, String buttonTrue, String buttonFalse, String buttonMiddel, String goObjName, String goMethodName) {
        Yodo1BridgeUtils.gameutil().showAlert(title, message, buttonTrue, buttonFalse, buttonMiddel, goObjName, goMethodName);
    }

    public static void exit(String goObjName, String goMethodName) {
        Yodo1BridgeUtils.gameutil().exit(goObjName, goMethodName);
    }

    public static String getCountryCode() {
        return Yodo1BridgeUtils.gameutil().getCountryCode();
    }

    public static void verifyActivationcode(String code, String goObjName, String goMethodName) {
        Yodo1BridgeUtils.gameutil().verifyActivationcode(code, goObjName, goMethodName);
    }

    public static String getSIM() {
        return Yodo1BridgeUtils.gameutil().getSIM();
    }

    /**
     * The language index is passed as a String, not a number, with no conversion.
     */
    public static void setLocalLanguage(String languageIndex) {
        Yodo1BridgeUtils.gameutil().setLocalLanguage(languageIndex);
    }

    public static void showUserPrivateInfoUI(String gameObject, String callbackName, String appKey) {
        Yodo1BridgeUtils.gameutil().showUserPrivateInfoUI(gameObject, callbackName, appKey);
    }

    public static String getTermsLink() {
        return Yodo1BridgeUtils.gameutil().getTermsLink();
    }

    public static String getPolicyLink() {
        return Yodo1BridgeUtils.gameutil().getPolicyLink();
    }

    /**
     * The key and the JSON text are forwarded as raw strings; this class neither parses the JSON
     * nor checks what getNativeRuntime later returns for the key.
     */
    public static void saveToNativeRuntime(String key, String jsonObject) {
        Yodo1BridgeUtils.gameutil().saveToNativeRuntime(key, jsonObject);
    }

    /**
     * The parameter is forwarded even though its name says it is unused. As with the other boolean
     * methods, a null result from the handler becomes a NullPointerException.
     */
    public static boolean IsChineseMainland(String ignored) {
        return Yodo1BridgeUtils.gameutil().IsChineseMainland(ignored);
    }

    public static String getNativeRuntime(String key) {
        return Yodo1BridgeUtils.gameutil().getNativeRuntime(key);
    }

    public static void queryUserAgreementHasUpdate(String goObjName, String goMethodName) {
        Yodo1BridgeUtils.gameutil().queryUserAgreementHasUpdate(goObjName, goMethodName);
    }
}
