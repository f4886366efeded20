/*
 * Reports the result of a native ad load begun by ReloadNativeTask. Both outcomes log and record a
 * per-channel result event, and a failure is also passed to AdErrorReporter with the task's
 * activity. Unlike the interstitial and video reload callbacks, no load time is tracked.
 */
package com.drateno.advert.helper;

import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.analytics.AdAnalytics;
import com.drateno.advert.entity.AdvertType;
import com.drateno.sdk.kit.YLog;

class ReloadNativeCallback implements Yodo1ReloadCallback {

    /**
     * Held only for its activity, which the error report needs.
     */
    final ReloadNativeTask task;

    ReloadNativeCallback(
            ReloadNativeTask task
    ){
        this.task = task;
    }

    @Override
    public void onReloadFailed(int code, int errorCode, String errorMessage, String channel) {

        YLog.d("[Yodo1AdvertHelper] ", "Load [" + channel + "] native ad failed, ErrorCode: " +
                errorCode + ", ErrorMessage: " + errorMessage);

        AdAnalytics.recordEvent("NativeAdReloadResultChannel",
                channel,
                "fail");

        // 上报错误
        AdErrorReporter.getInstance().recordError(task.activity, channel, code, errorCode, errorMessage,
                AdvertType.Native);
    }

    @Override
    public void onReloadSuccess(String channel) {

        YLog.d("[Yodo1AdvertHelper] ", "Load [" + channel + "] native ad successfully");

        AdAnalytics.recordEvent("NativeAdReloadResultChannel", channel,
                "success");
    }
}
