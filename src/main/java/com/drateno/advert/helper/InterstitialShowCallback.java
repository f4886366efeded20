/*
 * Receives the outcome of an interstitial shown by a ShowInterstitialTask, passing every error and
 * event to the task's callback first and then recording per-channel analytics. A failure or a
 * close both hand the task's helper, advert and activity to AdvertHelper.loadInterstitialAd for
 * the same channel. Only a close also counts the ad as shown through AdvertHelper.recordAdShown.
 */
package com.drateno.advert.helper;

import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.analytics.AdAnalytics;
import com.drateno.advert.entity.AdvertType;
import com.drateno.sdk.kit.YLog;

class InterstitialShowCallback implements Yodo1AdCallback {

    final ShowInterstitialTask task;

    InterstitialShowCallback(ShowInterstitialTask task
    ){

        this.task = task;
    }

    @Override
    public void onAdError(int errorCode, String errorMessage, String channel) {

        YLog.d("[Yodo1AdvertHelper] ", "showInterstitialAdByChannel onAdError, [" + channel + "] " +
                "interstitial ad failed, ErrorCode: " + errorCode + ", ErrorMessage: " + errorMessage);

        task.callback.onAdError(errorCode, errorMessage, channel);

        // 上报渠道播放失败情况
        AdAnalytics.recordEvent("InterstitialAdShowResultChannel",
                channel,
                "fail");

        // 插屏展示失败，尝试重新加载
        AdvertHelper.loadInterstitialAd(task.helper, task.advert, task.activity, channel);
    }

    @Override
    public void onEvent(int code, String channel) {
        YLog.d("[Yodo1AdvertHelper] ", "showInterstitialAdByChannel onEvent, event code: " + code + ", ad code: " + channel);
        // This is forwarded before the code is inspected, so the caller also sees codes other than
        // 0 and 2, for which nothing else is done.
        task.callback.onEvent(code, channel);
        // Code 0 is the close: the ad is counted as shown and then reloaded; code 2 only records a
        // click.
        if (code == 0) {

            YLog.d("[Yodo1AdvertHelper] ", "Show [" + channel + "] interstitial ad successfully, " +
                    "will preloading it again");

            // 上报插屏关闭事件
            AdAnalytics.recordEvent("InterstitialAdShowResultChannel",
                    channel,
                    "close");

            // 记录广告播放
            AdvertHelper.recordAdShown(task.helper, AdvertType.Interstitial, channel);

            // 重新加载插屏广告
            AdvertHelper.loadInterstitialAd(task.helper, task.advert, task.activity, channel);

        }else if(code == 2) {
            AdAnalytics.recordEvent("InterstitialAdShowResultChannel",
                    channel,
                    "click");
        }
    }
}
