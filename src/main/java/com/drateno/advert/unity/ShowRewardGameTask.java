/*
 * Defers a reward game request to the UI thread; unlike the other tasks it takes no placement, and
 * its RewardGameAdCallback replies through the stored game object and method.
 */
package com.drateno.advert.unity;

import com.drateno.advert.open.Yodo1Advert;

class ShowRewardGameTask implements Runnable {

    final UnityYodo1Advertising advertising;
    final String gameObject;
    final String method;

    ShowRewardGameTask(UnityYodo1Advertising advertising, String gameObject, String method) {
        this.advertising = advertising;
        this.gameObject = gameObject;
        this.method = method;
    }

    @Override
    public void run() {
        Yodo1Advert.showRewardGame(advertising.activity, new RewardGameAdCallback(this));
    }

}
