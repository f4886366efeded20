/*
 * Static entry points that forward SDK setup and consent calls to the cached gamesdk() proxy, so
 * the first call here triggers the implementation lookup. setDebug also clears the cached log
 * switch, and setCallBack stores the listener that sendMessage calls.
 */
package com.drateno.bridge.api;

import com.drateno.bridge.interfaces.IYodo1CallBack;

public class Yodo1GameSDK {
    public static void initSDK(String adpkg, String app_domain) {
        Yodo1BridgeUtils.gamesdk().initSDK(adpkg, app_domain);
    }

    public static void initSDK(String adpkg) {
        Yodo1BridgeUtils.gamesdk().initSDK(adpkg);
    }

    public static void initWithConfig(String sdkInitConfig) {
        Yodo1BridgeUtils.gamesdk().initWithConfig(sdkInitConfig);
    }

    public static void setDebug(boolean isDebug) {
        Yodo1BridgeUtils.gamesdk().setDebug(isDebug);
        // drop the cached log switch so the new debug state is read again
        Yodo1BridgeUtils.classes.remove("log");
    }

    public static void setUserConsent(boolean agree) {
        Yodo1BridgeUtils.gamesdk().setUserConsent(agree);
    }

    public static void setTagForUnderAgeOfConsent(boolean agree) {
        Yodo1BridgeUtils.gamesdk().setTagForUnderAgeOfConsent(agree);
    }

    /**
     * The flag is forwarded unchanged; this class keeps no consent state.
     */
    public static void setDoNotSell(boolean doNotSell){
        Yodo1BridgeUtils.gamesdk().setDoNotSell(doNotSell);
    }

    public static void setCallBack(IYodo1CallBack callBack) {
        Yodo1BridgeUtils.log("setCallBack,:" + callBack);
        Yodo1BridgeUtils.setCallback(callBack);
    }
}
