/*
 * Reports interstitial display events to Unity as JSON under the interstitial flag: 4 when shown,
 * -1 on failure, 2 on click and 0 on close. The receiving game object and method come from the
 * ShowInterstitialTask passed in at construction.
 */
package com.drateno.advert.unity;

import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.entity.AdErrorCode;

class InterstitialAdCallback implements InterstitialCallback {

    final ShowInterstitialTask task;

    InterstitialAdCallback(ShowInterstitialTask task) {
        this.task = task;
    }

    @Override
    public void onInterstitialShowSucceeded() {
        task.advertising.unitySendMessage(task.gameObject, task.method, task.advertising.buildResultJson(UnityFlag.FLAG_INTERSTITIAL, 4, ""));
    }

    @Override
    public void onInterstitialShowFailed(AdErrorCode errorCode) {
        // The error code is not forwarded, so every failure reaches Unity as the same -1.
        task.advertising.unitySendMessage(task.gameObject, task.method, task.advertising.buildResultJson(UnityFlag.FLAG_INTERSTITIAL, -1, ""));
    }

    @Override
    public void onInterstitialClicked() {
        task.advertising.unitySendMessage(task.gameObject, task.method, task.advertising.buildResultJson(UnityFlag.FLAG_INTERSTITIAL, 2, ""));
    }

    @Override
    public void onInterstitialClosed() {
        task.advertising.unitySendMessage(task.gameObject, task.method, task.advertising.buildResultJson(UnityFlag.FLAG_INTERSTITIAL, 0, ""));
    }

}
