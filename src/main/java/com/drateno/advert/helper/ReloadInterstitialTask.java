/*
 * Preloads one channel's interstitial only when the adapter reports it initialized but not yet
 * loaded. It passes the adapter a ReloadInterstitialCallback stamped with the start time.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.analytics.AdAnalytics;
import com.drateno.sdk.kit.YLog;

class ReloadInterstitialTask implements Runnable {

    final AdapterAdvertBase advert;
    final Activity activity;
    /**
     * Used only for logging and analytics; the adapter's reload call itself does not take a
     * channel.
     */
    final String channel;

    ReloadInterstitialTask(
            AdvertHelper helper,
            AdapterAdvertBase advert,
            Activity activity,
            String channel
    ){
        this.advert = advert;
        this.activity = activity;
        this.channel = channel;
    }

    @Override
    public void run() {

        // Returning here skips both the load and its analytics event, with no log.
        if (!advert.isInterInitialized()) {
            // 注意：插屏广告未初始化时，不预加载插屏。
            return;
        }

        // A load the adapter already holds is left alone, so repeated runs do not issue duplicate
        // requests.
        if (!advert.interstitialAdvertIsLoaded(activity)) {
            YLog.d("[Yodo1AdvertHelper] ", "loading [" + channel + "] interstitial ad");
            AdAnalytics.recordEvent("InterstitialAdReloadChannel",
                    channel,
                    "");

            long startTime = System.currentTimeMillis();
            advert.reloadInterstitialAdvert(activity, new ReloadInterstitialCallback(this, startTime));
        } else {
            YLog.d("[Yodo1AdvertHelper] ", "[" + channel + "] interstitial ad has been loaded, " +
                    "don't need to reload it again.");
        }
    }
}
