/*
 * Gives the game a reward game's reward as a string, or why it failed.
 */
package com.drateno.advert.callback;

public interface RewardGameCallback {
    void onRewardGameRewarded(String reward);

    void onRewardGameShowFailed(String error);
}
