/*
 * Contract that mixes getters returning strings or booleans with void actions. showAlert,
 * verifyActivationcode, exit and queryUserAgreementHasUpdate each take a goObjName and
 * goMethodName pair. showUserPrivateInfoUI takes the equivalent pair under the names gameObject
 * and callbackName.
 */
package com.drateno.bridge.interfaces;

public interface Yodo1UtilsInterface {

    void setLocalLanguage(String countryCode);

    /**
     * Takes the positive, negative and neutral button labels as separate strings, followed by the
     * goObjName and goMethodName pair.
     */
    void showAlert(String title, String message, String positiveButton, String negativeButton, String neutralButton, String goObjName, String goMethodName);

    void showUserPrivateInfoUI(String gameObject, String callbackName, String appKey);

    String getConfigParameter(String key);

    void verifyActivationcode(String code, String goObjName, String goMethodName);

    void openBBS();

    void openCommunity();

    void openFeedback();

    void moreGame();

    boolean hasCommunity();

    boolean hasMoreGame();

    String getPublishChannelCode();

    String getSdkcode();

    String getTalkingDataDeviceId();

    String getMetaValueForKey(String key);

    void exit(String goObjName, String goMethodName);

    String getPolicyLink();

    String getTermsLink();

    /**
     * The value is passed as a JSON string under key. getNativeRuntime takes a key of the same
     * kind and returns a string.
     */
    void saveToNativeRuntime(String key, String valuePaireJson);

    String getNativeRuntime(String key);

    boolean IsChineseMainland(String sCountryCode);

    void openReviewPage(String packageName);

    void openWebPage(String url, String style);

    void queryUserAgreementHasUpdate(String goObjName, String goMethodName);

    String getCountryCode();

    String getSIM();

    String getVersion();

    String getDeviceId();
}
