/*
 * Passes rewarded video events to Unity as JSON under the video flag: 4 when shown, -1 on failure,
 * 2 on click. On close the code tells whether the reward was earned, sent through the game object
 * and method stored in the ShowVideoTask.
 */
package com.drateno.advert.unity;

import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;

class VideoAdCallback implements VideoCallback {

    final ShowVideoTask task;

    VideoAdCallback(ShowVideoTask task) {
        this.task = task;
    }

    @Override
    public void onVideoShow() {
        task.advertising.unitySendMessage(task.gameObject, task.method, task.advertising.buildResultJson(UnityFlag.FLAG_VIDEO, 4, ""));
    }

    @Override
    public void onVideoShowFailed(AdErrorCode errorCode) {
        task.advertising.unitySendMessage(task.gameObject, task.method, task.advertising.buildResultJson(UnityFlag.FLAG_VIDEO, -1, ""));
    }

    @Override
    public void onVideoClicked() {
        task.advertising.unitySendMessage(task.gameObject, task.method, task.advertising.buildResultJson(UnityFlag.FLAG_VIDEO, 2, ""));
    }

    @Override
    public void onVideoClosed(boolean rewarded) {
        // Close code is 1 when rewarded and 0 otherwise, so a close without a reward looks like a
        // plain close of the other ad types.
        int rewardedInt = rewarded ? 1 : 0;
        task.advertising.unitySendMessage(task.gameObject, task.method, task.advertising.buildResultJson(UnityFlag.FLAG_VIDEO, rewardedInt, ""));
    }

}
