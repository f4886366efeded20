/*
 * Every utility is empty or answers null or false. The alert, activation code, exit and agreement
 * calls never call the game object and method they are given, so a caller waiting on them gets no
 * reply.
 */
package com.drateno.android.sdk.helper;

import com.drateno.bridge.interfaces.Yodo1UtilsInterface;

/**
 * Fallback of the bridge when its Yodo1UtilsInterface target cannot be loaded: does nothing, answers null/false.
 */
public class Yodo1SampleGameUtils implements Yodo1UtilsInterface {

    @Override
    public void setLocalLanguage(String countryCode) {}

    /**
     * No alert is shown, and no button result is reported.
     */
    @Override
    public void showAlert(String title, String message, String positiveButton, String negativeButton, String neutralButton, String goObjName, String goMethodName) {}

    @Override
    public void showUserPrivateInfoUI(String gameObject, String callbackName, String appKey) {}

    /**
     * Null for every key; there is no config to read.
     */
    @Override
    public String getConfigParameter(String key) { return null; }

    /**
     * No code is checked, and the named callback is never called.
     */
    @Override
    public void verifyActivationcode(String code, String goObjName, String goMethodName) {}

    @Override
    public void openBBS() {}

    @Override
    public void openCommunity() {}

    @Override
    public void openFeedback() {}

    @Override
    public void moreGame() {}

    /**
     * The community and more-games entries are reported as absent.
     */
    @Override
    public boolean hasCommunity() { return false; }

    @Override
    public boolean hasMoreGame() { return false; }

    /**
     * Channel, SDK code and device values are all null.
     */
    @Override
    public String getPublishChannelCode() { return null; }

    @Override
    public String getSdkcode() { return null; }

    @Override
    public String getTalkingDataDeviceId() { return null; }

    @Override
    public String getMetaValueForKey(String key) { return null; }

    /**
     * The app does not exit, and no callback fires.
     */
    @Override
    public void exit(String goObjName, String goMethodName) {}

    /**
     * Both links are null.
     */
    @Override
    public String getPolicyLink() { return null; }

    @Override
    public String getTermsLink() { return null; }

    /**
     * Nothing is saved, so getNativeRuntime returns null even for a key just saved.
     */
    @Override
    public void saveToNativeRuntime(String key, String valuePaireJson) {}

    @Override
    public String getNativeRuntime(String key) { return null; }

    /**
     * False for every country code, including null.
     */
    @Override
    public boolean IsChineseMainland(String sCountryCode) { return false; }

    @Override
    public void openReviewPage(String packageName) {}

    @Override
    public void openWebPage(String url, String style) {}

    /**
     * No update check runs, and no answer is sent.
     */
    @Override
    public void queryUserAgreementHasUpdate(String goObjName, String goMethodName) {}

    /**
     * Country, SIM, version and device id are all null.
     */
    @Override
    public String getCountryCode() { return null; }

    @Override
    public String getSIM() { return null; }

    @Override
    public String getVersion() { return null; }

    @Override
    public String getDeviceId() { return null; }
}
