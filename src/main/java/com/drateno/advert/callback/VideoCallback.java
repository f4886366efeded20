package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * RewardGameManager wraps one of these and reports only its show failures.
 */
public interface VideoCallback {
    void onVideoShow();

    void onVideoShowFailed(AdErrorCode errorCode);

    void onVideoClicked();

    /**
     * @param finished true when the video was watched to its reward
     */
    void onVideoClosed(boolean finished);
}
