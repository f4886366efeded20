/*
 * Runs a reward game as one rewarded-video show. If the switch is off it fails at once. Otherwise
 * it builds a video callback that only forwards show failures. It installs a reward handler on
 * AdvertHelper that answers only for that same callback instance, then shows the video. The game
 * hears either the reward (the ad info as JSON text) or a failure reason.
 */
package com.drateno.advert.rewardgame;

import android.app.Activity;

import com.drateno.advert.callback.RewardGameCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.helper.AdvertHelper;
import com.drateno.sdk.kit.YLog;

import org.json.JSONObject;

/**
 * Runs the reward game through the ad part's rewarded video: the helper's reward hook learns how
 * the video ended, and the game gets the reward (the video's ad info) when it was earned, or the
 * reason it was not.
 */
public class RewardGameManager {

    private static final String TAG = "[RewardGameManager] ";
    private static final RewardGameManager instance = new RewardGameManager();

    private RewardGameManager() {
    }

    public static RewardGameManager getInstance() {
        return instance;
    }

    public void showRewardGame(Activity activity, final RewardGameCallback callback) {
        // Fails synchronously, before anything is shown, when the online switch was off at the
        // last config read.
        if (!RewardGameHelper.getInstance().isRewardGameEnabled()) {
            YLog.d(TAG, "showRewardGame: the reward game is not enabled");
            callback.onRewardGameShowFailed("the reward game is not enabled");
            return;
        }
        // Only a failed show is forwarded. The reward outcome comes through the handler below, so
        // show, click and close are ignored here.
        final VideoCallback video = new VideoCallback() {
            @Override
            public void onVideoShow() {
            }

            @Override
            public void onVideoShowFailed(AdErrorCode errorCode) {
                callback.onRewardGameShowFailed("the video was not shown: " + errorCode);
            }

            @Override
            public void onVideoClicked() {
            }

            @Override
            public void onVideoClosed(boolean finished) {
            }
        };
        // Installed before the show starts, so it is in place when the video ends.
        AdvertHelper.getInstance().setRewardGame(new RewardGameVideoHandler() {
            @Override
            public void onRewardResult(boolean rewarded, JSONObject adInfo, VideoCallback videoCallback) {
                // Identity check against the callback made in this call: a result for any other
                // VideoCallback is dropped.
                if (videoCallback != video) {
                    return; // another show's video
                }
                if (rewarded) {
                    // The ad info reaches the game as its JSON text.
                    callback.onRewardGameRewarded(adInfo.toString());
                } else {
                    callback.onRewardGameShowFailed("the video was closed before its reward");
                }
            }
        });
        // Shown with no placement argument.
        AdvertHelper.getInstance().showVideoAd(activity, video);
    }
}
