/*
 * Finishes a rewarded video after its close event and is run 500 ms later by VideoShowCallback. It
 * checks whether a reward was granted and tells the caller through onVideoClosed. It then records
 * the overall show result and a custom Ad_Monetized event, and hands the result to the helper's
 * rewardGame if one is set. Last, it appends a close impression.
 */
package com.drateno.advert.helper;

import com.drateno.advert.analytics.AdAnalytics;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.utils.AppsflyerUtils;
import com.drateno.sdk.kit.YLog;

class VideoCloseTask implements Runnable {

    final VideoShowCallback showCallback;
    final String channel;

    VideoCloseTask(VideoShowCallback showCallback, String channel) {

        this.showCallback = showCallback;
        this.channel = channel;
    }

    @Override
    public void run() {

        String state;
        // Read at run time rather than at close, so a finish event that arrives during the delay
        // still counts as finished.
        if( showCallback.rewardGranted ) {
            YLog.d("[Yodo1AdvertHelper] ",
                    "Show [" + channel + "] rewarded video ad completely");
            showCallback.callback.onVideoClosed(true);
            state = "finish";
        } else {
            YLog.d("[Yodo1AdvertHelper] ",
                    "Show [" + channel + "] rewarded video ad incompletely, the ad is skiped");
            showCallback.callback.onVideoClosed(false);
            state = "close";
        }

        AdAnalytics.recordEvent("VideoAdShow", "", state);

        AppsflyerUtils.reportCustomEvent(showCallback.activity, "Ad_Monetized",
                channel, state,"video");

        if( showCallback.helper.rewardGame != null ){
            showCallback.helper.rewardGame.onRewardResult(
                    showCallback.rewardGranted,
                    showCallback.adInfo,
                    showCallback.callback
            );
        }

        int resultState = 0;
        AdAnalytics.appendImpressionAction(channel, AdvertType.Video, resultState, showCallback.scene, showCallback.adInfo);
    }
}
