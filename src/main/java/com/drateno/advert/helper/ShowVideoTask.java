/*
 * Shows the loaded rewarded video on one channel, first recording a per-channel show event, and
 * hands the adapter a ChannelVideoCallback. That callback reads the helper, advert, activity and
 * callback fields back from this task to report, reload and count the ad.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.analytics.AdAnalytics;

class ShowVideoTask implements Runnable {

    final AdvertHelper helper;
    final String channel;
    final AdapterAdvertBase advert;
    final Activity activity;
    final Yodo1AdCallback callback;

    ShowVideoTask(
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

        AdAnalytics.recordEvent("VideoAdShowChannel",
                channel,
                "");

        advert.showVideoAdvert(activity, new ChannelVideoCallback(this));
    }
}
