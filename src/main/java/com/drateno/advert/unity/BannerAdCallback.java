/*
 * Turns banner events from the advert SDK into JSON results for Unity, sent to the game object and
 * method held by the ShowBannerTask that created this callback. Shown maps to 4, failed to -1,
 * clicked to 2 and closed to 0, all under the banner flag.
 */
package com.drateno.advert.unity;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.entity.AdErrorCode;

class BannerAdCallback implements BannerCallback {

    /**
     * Source of the receiver name, method name and JSON helper that every event uses.
     */
    final ShowBannerTask task;

    BannerAdCallback(ShowBannerTask task) {
        this.task = task;
    }

    @Override
    public void onBannerShow() {
        task.advertising.unitySendMessage(task.gameObject, task.method, task.advertising.buildResultJson(UnityFlag.FLAG_BANNER, 4, ""));
    }

    @Override
    public void onBannerShowFailed(AdErrorCode errorCode) {
        // The SDK's error code is dropped, so Unity only sees -1.
        task.advertising.unitySendMessage(task.gameObject, task.method, task.advertising.buildResultJson(UnityFlag.FLAG_BANNER, -1, ""));
    }

    @Override
    public void onBannerClicked() {
        task.advertising.unitySendMessage(task.gameObject, task.method, task.advertising.buildResultJson(UnityFlag.FLAG_BANNER, 2, ""));
    }

    @Override
    public void onBannerClosed() {
        task.advertising.unitySendMessage(task.gameObject, task.method, task.advertising.buildResultJson(UnityFlag.FLAG_BANNER, 0, ""));
    }

}
