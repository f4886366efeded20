/*
 * Drives a caller's rewarded video request across channels; it is reused for every channel tried,
 * so its state spans attempts. On an error it moves to the next code in helper.videoCodes and
 * shows that channel with itself as the callback. Once the list is used up, it reports failure to
 * the caller. Display, finish and click events are forwarded and appended as impressions, and a
 * close schedules VideoCloseTask.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.os.Handler;

import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.analytics.AdAnalytics;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.entity.AdvertType;
import com.drateno.sdk.kit.YLog;

import org.json.JSONObject;

class VideoShowCallback implements Yodo1AdCallback {

    final AdvertHelper helper;
    final VideoCallback callback;
    final String scene;
    final Activity activity;

    /**
     * Index in helper.videoCodes of the channel being tried; it starts at 0 and only grows.
     */
    private int tryIndex;
    /**
     * Set by a finish event (code 5) and read later by VideoCloseTask; once true, it stays true.
     */
    boolean  rewardGranted;
    /**
     * Shared impression details passed to every appendImpressionAction call and to the reward
     * handler.
     */
    final JSONObject adInfo;

    VideoShowCallback(
            AdvertHelper helper,
            VideoCallback callback,
            String scene,
            Activity activity
    ){

        this.helper = helper;
        this.callback = callback;
        this.scene = scene;
        this.activity = activity;

        this.tryIndex = 0;
        this.rewardGranted = false;

        this.adInfo = new JSONObject();
    }

    @Override
    public void onAdError(int errorCode, String errorMessage, String channel) {

        // Each failed channel is appended as an impression with result -1 before any retry.
        AdAnalytics.appendImpressionAction(channel, AdvertType.Video,
                -1, scene, adInfo);

        // 视频发生异常，尝试播放下一个支持的渠道视频代码
        if( tryIndex < helper.videoCodes.size() - 1 ){
            // Moves to the next code. With three codes, the first two errors try index 1 and then
            // 2, and the third error reports failure. With an empty list, size minus one is -1, so
            // the first error fails at once.
            tryIndex++;
            String adCode = helper.videoCodes.get(tryIndex);
            YLog.d("[Yodo1AdvertHelper] ",
                    "Show [" + channel + "] rewarded video ad failed, will try to play [" + adCode + "] rewarded video ad.");

            AdvertHelper.showVideoAdByChannel(helper, activity, adCode, this);

        } else {
            YLog.d("[Yodo1AdvertHelper] No cached rewarded video ads successfully");
            AdAnalytics.recordEvent("VideoAdShow",
                    "",
                    "fail");

            if( callback != null ) {
                callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
            }
        }
    }

    @Override
    public void onEvent(int code, String channel) {
        YLog.d("[Yodo1AdvertHelper] ", "showVideoAd onEvent, event code: " + code + ", ad code: " + channel);

        switch (code) {

            case 4: {
                {
                    YLog.d("[Yodo1AdvertHelper] ", "Display [" + channel + "] rewarded video ad successfully");

                    callback.onVideoShow();

                    AdAnalytics.appendImpressionAction(channel, AdvertType.Video, 4, scene, adInfo);
                }
                break;
            }
            case 5: {
                rewardGranted = true;

                AdAnalytics.appendImpressionAction(channel, AdvertType.Video,
                        5, scene, adInfo);
            }
                break;
            case 2: {
                callback.onVideoClicked();

                AdAnalytics.appendImpressionAction(channel, AdvertType.Video,
                        2, scene, adInfo);
            }
                break;
            case 0: {
                // 延迟500毫秒处理视频关闭
                Handler handler = new Handler();
                // new Handler() binds to the calling thread's Looper, so a close event must arrive
                // on a thread that has one.
                handler.postDelayed(new VideoCloseTask(this, channel),500);
            }
                break;
            default:
                break;
        }
    }

}
