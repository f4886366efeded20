package com.drateno.advert;

/**
 * Result of an adapter's ad load; the error codes are those of Yodo1AdInitializeCallback.
 */
public interface Yodo1ReloadCallback {
    void onReloadSuccess(String advertCode);

    /**
     * The base class's unsupported-format loads report errorType 6 with sdkErrorCode 0.
     */
    void onReloadFailed(int errorType, int sdkErrorCode, String msg, String advertCode);
}
