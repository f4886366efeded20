/*
 * Packs an interstitial request so it can run on the UI thread; run hands the placement to the SDK
 * with an InterstitialAdCallback that reports back to this task's game object and method.
 */
package com.drateno.advert.unity;

import com.drateno.advert.open.Yodo1Advert;

class ShowInterstitialTask implements Runnable {

    final UnityYodo1Advertising advertising;
    final String placement;
    final String gameObject;
    final String method;

    ShowInterstitialTask(UnityYodo1Advertising advertising, String placement, String gameObject, String method) {
        this.advertising = advertising;
        this.placement = placement;
        this.gameObject = gameObject;
        this.method = method;
    }

    @Override
    public void run() {
        Yodo1Advert.showInterstitial(advertising.activity, placement, new InterstitialAdCallback(this));
    }

}
