package com.drateno.advert;

/**
 * Result of an adapter's SDK or ad-format init. errorType 5: a config id is missing; 6: the ad
 * network's own error, with its code in sdkErrorCode.
 */
public interface Yodo1AdInitializeCallback {
    void onInitializeSuccess(String advertCode);

    /**
     * sdkErrorCode is the network's code for errorType 6; base defaults pass 0.
     */
    void onInitializeFailed(int errorType, int sdkErrorCode, String msg, String advertCode);
}
