/*
 * Sends reward game outcomes to Unity as JSON with type 1007, carrying either the reward string or
 * the error text; buildRewardResultJson decides which keys appear.
 */
package com.drateno.advert.unity;

import com.drateno.advert.callback.RewardGameCallback;

class RewardGameAdCallback implements RewardGameCallback {

    final ShowRewardGameTask task;

    RewardGameAdCallback(ShowRewardGameTask task) {
        this.task = task;
    }

    @Override
    public void onRewardGameRewarded(String channelReward) {
        task.advertising.unitySendMessage(task.gameObject, task.method, task.advertising.buildRewardResultJson(1007, channelReward, null));
    }

    @Override
    public void onRewardGameShowFailed(String error) {
        // A null or empty error leaves only the type in the JSON.
        task.advertising.unitySendMessage(task.gameObject, task.method, task.advertising.buildRewardResultJson(1007, null, error));
    }

}
