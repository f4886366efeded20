/*
 * Shows an interstitial on one channel, recording a show event and routing the adapter's results
 * through InterstitialShowCallback.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.analytics.AdAnalytics;

class ShowInterstitialTask implements Runnable {

    final AdvertHelper helper;
    final String channel;
    final AdapterAdvertBase advert;
    final Activity activity;
    final Yodo1AdCallback callback;

    ShowInterstitialTask(
            AdvertHelper helper,
            String channel,
            AdapterAdvertBase advert,
            Activity activity,
            Yodo1AdCallback callback
    ){

        this.helper = helper;
        this.channel = channel;
        this.advert = advert;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {

        // Any exception from the analytics call or the adapter reaches the caller as error 11 with
        // message "try catch". This path bypasses InterstitialShowCallback, so no fail event is
        // recorded and no reload is started.
        try {
            AdAnalytics.recordEvent("InterstitialAdShowChannel",
                    channel,
                    "");
            advert.showIntersititalAdvert(activity, new InterstitialShowCallback(this));
        }catch (Exception e) {
            // 展示异常时按失败回调
            callback.onAdError(11, "try catch", channel);
        }
    }
}
