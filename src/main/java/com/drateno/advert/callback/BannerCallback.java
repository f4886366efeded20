/*
 * Tells the game how a banner show went: shown, failed with a reason, clicked, closed.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

public interface BannerCallback {
    void onBannerShow();

    void onBannerShowFailed(AdErrorCode errorCode);

    void onBannerClicked();

    void onBannerClosed();
}
