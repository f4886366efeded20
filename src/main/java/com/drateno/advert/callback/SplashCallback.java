package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * Tells the game how a splash show went: shown, failed with a reason, clicked, closed.
 */
public interface SplashCallback {
    void onSplashShow();

    void onSplashShowFailed(AdErrorCode errorCode);

    void onSplashClicked();

    void onSplashClosed();
}
