/*
 * Carries one banner request from Unity onto the UI thread: run asks the SDK to show the banner
 * for the placement, and the callback it passes reads this task's fields to answer Unity.
 */
package com.drateno.advert.unity;

import com.drateno.advert.open.Yodo1Advert;

class ShowBannerTask implements Runnable {

    final UnityYodo1Advertising advertising;
    final String placement;
    final String gameObject;
    final String method;

    ShowBannerTask(UnityYodo1Advertising advertising, String placement, String gameObject, String method) {
        this.advertising = advertising;
        this.placement = placement;
        this.gameObject = gameObject;
        this.method = method;
    }

    @Override
    public void run() {
        Yodo1Advert.showBanner(advertising.activity, placement, new BannerAdCallback(this));
    }

}
