/*
 * Reports the outcome of one rewarded video load started by ReloadVideoTask, mirroring the
 * interstitial reload callback. Each outcome records a per-channel result event and a timing
 * through AdAnalytics.trackAdRequest. A failure is also sent to AdErrorReporter with the task's
 * activity.
 */
package com.drateno.advert.helper;

import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.analytics.AdAnalytics;
import com.drateno.advert.entity.AdvertType;
import com.drateno.sdk.kit.YLog;

class ReloadVideoCallback implements Yodo1ReloadCallback {

    final ReloadVideoTask task;
    /**
     * Set by ReloadVideoTask just before it calls the adapter.
     */
    final long startTime;

    ReloadVideoCallback(
            ReloadVideoTask task,
            long  startTime
    ){

        this.task = task;
        this.startTime = startTime;
    }

    @Override
    public void onReloadFailed(int code, int errorCode, String errorMessage, String channel) {

        YLog.d("[Yodo1AdvertHelper] ", "Load [" + channel + "] rewarded video ad failed, ErrorCode: " +
                errorCode + ", ErrorMessage: " + errorMessage);
        // Milliseconds since the load began, measured before any reporting so the reporting itself
        // is not counted; a load started at 1000 and failing at 1800 reports 800.
        long costTime = System.currentTimeMillis() - startTime;
        AdAnalytics.recordEvent("VideoAdReloadResultChannel",
                channel,
                "fail");

        // 上报错误
        AdErrorReporter.getInstance().recordError(task.activity, channel, code, errorCode, errorMessage,
                AdvertType.Video);

        AdAnalytics.trackAdRequest(channel, AdvertType.Video, AdAnalytics.AdResultState.FAIL,
                costTime);
    }

    @Override
    public void onReloadSuccess(String channel) {

        YLog.d("[Yodo1AdvertHelper] ", "Load [" + channel + "] rewarded video ad successfully");
        long costTime = System.currentTimeMillis() - startTime;
        AdAnalytics.recordEvent("VideoAdReloadResultChannel", channel,
                "success");
        AdAnalytics.trackAdRequest(channel, AdvertType.Video, AdAnalytics.AdResultState.SUCCESS,
                costTime);
    }
}
