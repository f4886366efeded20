/*
 * Asks the adapter to load a native ad each time it runs, with no initialization or already-loaded
 * check, and reports the result through ReloadNativeCallback.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdapterAdvertBase;

class ReloadNativeTask implements Runnable {

    final AdapterAdvertBase advert;
    final Activity activity;

    ReloadNativeTask(
            AdvertHelper helper,
            AdapterAdvertBase advert,
            Activity activity
    ){
        this.advert = advert;
        this.activity = activity;
    }

    @Override
    public void run() {

        advert.reloadNativeAdvert(activity, new ReloadNativeCallback(this));
    }
}
