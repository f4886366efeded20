/*
 * Tells the game how an interstitial show went: shown, failed with a reason, clicked, closed.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

public interface InterstitialCallback {
    void onInterstitialShowSucceeded();

    void onInterstitialShowFailed(AdErrorCode errorCode);

    void onInterstitialClicked();

    void onInterstitialClosed();
}
