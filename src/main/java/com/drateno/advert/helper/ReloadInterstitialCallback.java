/*
 * Reports how one interstitial load started by a ReloadInterstitialTask turned out. Both outcomes
 * record a per-channel result event and a request timing through AdAnalytics.trackAdRequest. A
 * failure additionally goes to AdErrorReporter along with the task's activity.
 */
package com.drateno.advert.helper;

import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.analytics.AdAnalytics;
import com.drateno.advert.entity.AdvertType;
import com.drateno.sdk.kit.YLog;

class ReloadInterstitialCallback implements Yodo1ReloadCallback {

    final ReloadInterstitialTask task;
    /**
     * Wall-clock time taken just before the adapter's reload call, used to time the request.
     */
    final long  startTime;

    ReloadInterstitialCallback(
            ReloadInterstitialTask task,
            long  startTime
    ){
        this.task = task;
        this.startTime = startTime;
    }

    @Override
    public void onReloadFailed(int code, int errorCode, String errorMessage, String channel) {

        YLog.d("[Yodo1AdvertHelper] ", "Load [" + channel + "] interstitial ad failed, " +
                "ErrorCode: " + errorCode + ", ErrorMessage: " + errorMessage);
        // Elapsed load time in milliseconds; for example, a start of 1000 and a callback at 3500
        // gives 2500. It is based on System.currentTimeMillis, so a clock change can skew it.
        long costTime = System.currentTimeMillis() - startTime;
        AdAnalytics.recordEvent("InterstitialAdReloadResultChannel",
                channel,
                "fail");

        // 上报错误
        AdErrorReporter.getInstance().recordError(task.activity, channel, code, errorCode, errorMessage,
                AdvertType.Interstitial);

        AdAnalytics.trackAdRequest(channel, AdvertType.Interstitial,
                AdAnalytics.AdResultState.FAIL, costTime);
    }

    @Override
    public void onReloadSuccess(String channel) {
        long costTime = System.currentTimeMillis() - startTime;
        AdAnalytics.recordEvent("InterstitialAdReloadResultChannel",
                channel,
                "success");
        AdAnalytics.trackAdRequest(channel, AdvertType.Interstitial,
                AdAnalytics.AdResultState.SUCCESS, costTime);

        YLog.d("[Yodo1AdvertHelper] ", "Load [" + channel + "] interstitial ad successfully");
    }
}
