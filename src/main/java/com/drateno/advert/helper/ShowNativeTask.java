/*
 * Shows a native ad on one channel at a caller-given position and size, recording a show event
 * first and letting NativeShowCallback handle the results. That callback reads the fields back to
 * forward events and to reload.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.analytics.AdAnalytics;

class ShowNativeTask implements Runnable {

    final AdvertHelper helper;
    final String channel;
    final AdapterAdvertBase advert;
    final Activity activity;
    final Yodo1AdCallback callback;
    /**
     * Position and size are passed to the adapter unchanged; their units and origin are whatever
     * showNativeAdvert expects.
     */
    final float posX;
    final float posY;
    final float sizeW;
    final float sizeH;

    ShowNativeTask(
            AdvertHelper helper,
            String channel,
            AdapterAdvertBase advert,
            Activity activity,
            float posX,
            float posY,
            float sizeW,
            float sizeH,
            Yodo1AdCallback callback
    ){

        this.helper = helper;
        this.channel = channel;
        this.advert = advert;
        this.activity = activity;
        this.posX = posX;
        this.posY = posY;
        this.sizeW = sizeW;
        this.sizeH = sizeH;
        this.callback = callback;
    }

    @Override
    public void run() {

        AdAnalytics.recordEvent("NativeAdShowChannel",
                channel,
                "");

        advert.showNativeAdvert(activity, posX, posY, sizeW, sizeH, new NativeShowCallback(this));
    }
}
