/*
 * Receives show results for a rewarded video played on one channel by a ShowVideoTask. Each error
 * and event is first forwarded to the task's callback, then logged to analytics and acted on. A
 * failure or a close hands the task's helper, advert and activity to AdvertHelper.loadVideoAd for
 * the same channel. A finish event records the impression through AdvertHelper.recordAdShown.
 */
package com.drateno.advert.helper;

import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.analytics.AdAnalytics;
import com.drateno.advert.entity.AdvertType;
import com.drateno.sdk.kit.YLog;

class ChannelVideoCallback implements Yodo1AdCallback {

    /**
     * Supplies the caller's callback plus the helper, advert and activity that are reused for
     * reloading.
     */
    final ShowVideoTask task;

    ChannelVideoCallback(ShowVideoTask task
    ){

        this.task = task;
    }

    @Override
    public void onAdError(int errorCode, String errorMessage, String channel) {

        YLog.d("[Yodo1AdvertHelper] ", "Show [" + channel + "] rewarded video ad failed, ErrorCode: " +
                errorCode + ", ErrorMessage: " + errorMessage);

        // The caller hears of the failure first, before the analytics event and the reload
        // request.
        task.callback.onAdError(errorCode, errorMessage, channel);

        // 上报渠道播放失败情况
        AdAnalytics.recordEvent("VideoAdShowResultChannel",
                channel,
                "fail");

        AdvertHelper.loadVideoAd(task.helper, task.advert, task.activity, channel);
    }

    @Override
    public void onEvent(int code, String channel) {
        YLog.d("[Yodo1AdvertHelper] ", "showVideoAdByChannel onEvent, event code: " + code + ", ad code: " + channel);
        task.callback.onEvent(code, channel);

        // Codes 0, 2 and 5 are handled as close, click and finish; any other code is only
        // forwarded.
        switch (code) {
            case 0: {

                YLog.d("[Yodo1AdvertHelper] ", "[" + channel + "] rewarded video ad has been shown, " +
                        "will preloading it again.");

                // 上报视频关闭事件
                AdAnalytics.recordEvent("VideoAdShowResultChannel",
                        channel,
                        "close");

                // 重新载入该视频广告
                AdvertHelper.loadVideoAd(task.helper, task.advert, task.activity, channel);
            }
            break;
            case 2: {
                // 上报视频点击事件
                AdAnalytics.recordEvent("VideoAdShowResultChannel", channel, "click");
            }
            break;
            case 5: {

                // 上报视频播放完成事件
                AdAnalytics.recordEvent("VideoAdShowResultChannel",
                        channel,
                        "finish");

                // 记录完成广告的播放
                AdvertHelper.recordAdShown(task.helper, AdvertType.Video, channel);
            }
            break;
            default:
                break;
        }
    }
}
