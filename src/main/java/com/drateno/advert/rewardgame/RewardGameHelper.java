package com.drateno.advert.rewardgame;

import android.content.Context;

import com.drateno.advert.utils.OnlineConfigUtils;
import com.drateno.sdk.kit.YLog;

/**
 * State of the reward game: read again each time the online config answers, enabled while its
 * master switch ({@code RewardGameMasterSwitch}) is on.
 */
public class RewardGameHelper {

    private static final String TAG = "[RewardGameHelper] ";
    private static final RewardGameHelper instance = new RewardGameHelper();

    /**
     * volatile because init writes it when the config answers while shows may read it from another
     * thread.
     */
    private volatile boolean enabled;

    private RewardGameHelper() {
    }

    public static RewardGameHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Until this runs, enabled stays false and every reward game show fails at once.
        enabled = OnlineConfigUtils.isRewardGameEnabled();
        YLog.d(TAG, "init, reward game enabled: " + enabled);
    }

    public boolean isRewardGameEnabled() {
        return enabled;
    }
}
