/*
 * Logs every splash error and event and passes it straight through to the caller's callback.
 * Unlike the other show callbacks, it does no analytics, reload or shown-count bookkeeping.
 */
package com.drateno.advert.helper;

import com.drateno.advert.Yodo1AdCallback;
import com.drateno.sdk.kit.YLog;

class SplashShowCallback implements Yodo1AdCallback {

    final ShowSplashTask task;

    SplashShowCallback(ShowSplashTask task
    ){

        this.task = task;
    }

    @Override
    public void onAdError(int errorCode, String errorMessage, String channel) {

        YLog.d("[Yodo1AdvertHelper] ", "Show [" + channel + "] splash ad failed, ErrorCode " +
                errorCode + ", ErrorMessage: " + errorMessage);
        // The error code and message are forwarded unchanged.
        task.callback.onAdError(errorCode, errorMessage, channel);
    }

    @Override
    public void onEvent(int code, String channel) {
        YLog.d("[Yodo1AdvertHelper] ", "showSplashAdByChannel onEvent, event code: " + code + ", ad code: " + channel);
        task.callback.onEvent(code, channel);
    }
}
