/*
 * Wraps a rewarded video request for the UI thread; run gives the placement to the SDK's showVideo
 * with a VideoAdCallback, which reads this task's game object and method to reply to Unity.
 */
package com.drateno.advert.unity;

import com.drateno.advert.open.Yodo1Advert;

class ShowVideoTask implements Runnable {

    final UnityYodo1Advertising advertising;
    final String placement;
    final String gameObject;
    final String method;

    ShowVideoTask(UnityYodo1Advertising advertising, String placement, String gameObject, String method) {
        this.advertising = advertising;
        this.placement = placement;
        this.gameObject = gameObject;
        this.method = method;
    }

    @Override
    public void run() {
        Yodo1Advert.showVideo(advertising.activity, placement, new VideoAdCallback(this));
    }

}
