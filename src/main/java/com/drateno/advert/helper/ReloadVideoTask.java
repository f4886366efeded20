/*
 * Preloads one channel's rewarded video only when the adapter says video is initialized and
 * nothing is loaded yet. It hands the adapter a ReloadVideoCallback that carries the start time.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.analytics.AdAnalytics;
import com.drateno.sdk.kit.YLog;

class ReloadVideoTask implements Runnable {

    final AdapterAdvertBase advert;
    final Activity activity;
    final String channel;

    ReloadVideoTask(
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

        // An uninitialized adapter is skipped quietly, with no log or analytics.
        if (!advert.isVideoInitialized()) {
            // 注意：视频广告未初始化时，不预加载视频。
            return;
        }

        if (!advert.videoAdvertIsLoaded(activity)) {
            AdAnalytics.recordEvent("VideoAdReloadChannel",
                    channel,
                    "");

            // Taken after the analytics event, so the measured time covers little more than the
            // adapter's load.
            long  startTime = System.currentTimeMillis();
            advert.reloadVideoAdvert(activity, new ReloadVideoCallback(this, startTime));
        } else {
            YLog.d("[Yodo1AdvertHelper] ", "[" + channel + "] rewarded video ad has been loaded, " +
                    "don't need to reload it again.");
        }
    }
}
