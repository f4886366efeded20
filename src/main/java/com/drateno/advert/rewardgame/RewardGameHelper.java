package com.drateno.advert.rewardgame;

import android.content.Context;

import com.drateno.sdk.kit.YLog;

/**
 * State of the reward game (offer wall). No reward game network is part of this SDK, so after
 * init it stays disabled, and the game's show answers a failure.
 */
public class RewardGameHelper {

    private static final String TAG = "[RewardGameHelper] ";
    private static final RewardGameHelper instance = new RewardGameHelper();

    private RewardGameHelper() {
    }

    public static RewardGameHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        YLog.d(TAG, "init, reward game network: none");
    }

    public boolean isRewardGameEnabled() {
        return false;
    }
}
