package com.drateno.advert.rewardgame;

import android.app.Activity;

import com.drateno.advert.callback.RewardGameCallback;
import com.drateno.sdk.kit.YLog;

/**
 * Opens the reward game. With no reward game network in this SDK it answers the reason it did not
 * open.
 */
public class RewardGameManager {

    private static final String TAG = "[RewardGameManager] ";
    private static final RewardGameManager instance = new RewardGameManager();

    private RewardGameManager() {
    }

    public static RewardGameManager getInstance() {
        return instance;
    }

    public void showRewardGame(Activity activity, RewardGameCallback callback) {
        YLog.d(TAG, "showRewardGame: the reward game is not enabled");
        callback.onRewardGameShowFailed("the reward game is not enabled");
    }
}
