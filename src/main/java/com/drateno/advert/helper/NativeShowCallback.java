/*
 * Handles the result of a native ad placed by a ShowNativeTask. Unlike the other show callbacks,
 * it forwards only codes 0, 2 and 4 to the caller and replaces any adapter error code with 2. A
 * failure or a close (code 0) both trigger AdvertHelper.reloadNativeAdvert for the channel, and
 * only the close records the ad as shown.
 */
package com.drateno.advert.helper;

import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.analytics.AdAnalytics;
import com.drateno.advert.entity.AdvertType;
import com.drateno.sdk.kit.YLog;

class NativeShowCallback implements Yodo1AdCallback {

    final ShowNativeTask task;

    NativeShowCallback(ShowNativeTask task
    ){

        this.task = task;
    }

    @Override
    public void onAdError(int errorCode, String errorMessage, String channel) {

        YLog.d("[Yodo1AdvertHelper] ", "Show [" + channel + "] native(原生广告) ad failed, ErrorCode: " +
                errorCode + ", ErrorMessage: " + errorMessage);

        AdAnalytics.recordEvent("NativeAdShowResultChannel",
                channel,
                "fail");

        // The adapter's errorCode is logged above, but the caller always receives 2; only the
        // message and channel pass through.
        task.callback.onAdError(2, errorMessage, channel);

        // 重新加载原生广告
        AdvertHelper.reloadNativeAdvert(task.helper, task.advert, task.activity, channel);
    }

    @Override
    public void onEvent(int code, String channel) {
        YLog.d("[Yodo1AdvertHelper] ", "showNativeByChannel onEvent, event code: " + code + ", ad code: " + channel);
        switch (code) {
            case 0: {
                AdAnalytics.recordEvent("NativeAdShowResultChannel",
                        channel,
                        "close");

                task.callback.onEvent(0, channel);

                // 记录广告播放
                AdvertHelper.recordAdShown(task.helper, AdvertType.Native, channel);

                // 重新加载原生广告
                AdvertHelper.reloadNativeAdvert(task.helper, task.advert, task.activity, channel);
            }
            break;
            case 2: {
                AdAnalytics.recordEvent("NativeAdShowResultChannel",
                        channel,
                        "click");

                task.callback.onEvent(2, channel);
            }
            break;
            // Code 4 is passed on with no analytics or reload; any other unlisted code is dropped.
            case 4: {
                task.callback.onEvent(4, channel);
            }
            break;
            default:
                break;
        }
    }
}
