/*
 * Shows a splash ad through the adapter and relays every result to the caller via
 * SplashShowCallback, without recording any analytics or keeping a channel.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.Yodo1AdCallback;

class ShowSplashTask implements Runnable {

    final AdapterAdvertBase advert;
    final Activity activity;
    /**
     * Receives the splash results unchanged.
     */
    final Yodo1AdCallback callback;

    ShowSplashTask(
            AdvertHelper helper,
            AdapterAdvertBase advert,
            Activity activity,
            Yodo1AdCallback callback
    ){

        this.advert = advert;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {

        advert.showSplashAdvert(activity, new SplashShowCallback(this));
    }
}
