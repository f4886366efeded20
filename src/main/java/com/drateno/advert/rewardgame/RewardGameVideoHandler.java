package com.drateno.advert.rewardgame;

import com.drateno.advert.callback.VideoCallback;

import org.json.JSONObject;

/**
 * Told of each rewarded video's end, when a reward game is set on the helper.
 */
public interface RewardGameVideoHandler {
    /**
     * callback is the VideoCallback the show started with, so a handler can match its own show.
     */
    void onRewardResult(boolean rewarded, JSONObject adInfo, VideoCallback callback);
}
