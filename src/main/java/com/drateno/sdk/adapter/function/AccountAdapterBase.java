package com.drateno.sdk.adapter.function;

import android.app.Activity;
import android.content.Context;

import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKImpubicProtectTimerCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKIndentifyUserCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.adapter.entity.User;

/**
 * Account functions of a channel. The defaults mean "not supported": false for the boolean
 * calls and nothing done for the others.
 */
public class AccountAdapterBase {

    /**
     * False tells callers this channel offers no account system; a channel that has one overrides
     * it to return true.
     */
    public boolean hasSupport() {
        return false;
    }

    /**
     * Returns an empty array rather than null, so callers can merge or iterate it without a null
     * check.
     */
    public String[] getLoginPermissions() {
        return new String[0];
    }

    /**
     * The callback is never invoked here, so the false return is the only answer a caller gets.
     */
    public boolean login(Activity activity, boolean isChange, String extra, ChannelSDKLoginCallback callback) {
        return false;
    }

    /**
     * True when the adapter keeps the OPS login result for itself.
     */
    public boolean loginCallback(Activity activity, boolean isChange, String extra, int opsResultValue, String msg) {
        return false;
    }

    public boolean saveLoginUserInfo(Activity activity, User user, String extra) {
        return false;
    }

    /**
     * As with login, the callback is left untouched when this returns false.
     */
    public boolean logout(Activity activity, ChannelSDKCallback callback) {
        return false;
    }

    public boolean isLoggin(Context context) {
        return false;
    }

    public void submitUser(Activity activity, User user) {
    }

    public void screenRecording(Activity activity) {
    }

    public boolean isCaptureSupported(Activity activity) {
        return false;
    }

    public boolean openLeaderboards(Activity activity) {
        return false;
    }

    public boolean openAssignLeaderboards(Activity activity, String leaderboardId) {
        return false;
    }

    public boolean updateScore(Activity activity, String leaderboardId, long score) {
        return false;
    }

    public boolean achievementsUnlock(Activity activity, String achievementId, int stepsCompleted) {
        return false;
    }

    public boolean achievementsOpen(Activity activity) {
        return false;
    }

    /**
     * The callback is not invoked, unlike loadToCloud below.
     */
    public boolean getAchievementSteps(Activity activity, ChannelSDKCallback callback) {
        return false;
    }

    public void saveToCloud(Context context, String key, String value) {
    }

    /**
     * No cloud storage here, so the load fails at once rather than leaving the caller waiting.
     */
    public void loadToCloud(Context context, String key, ChannelSDKCallback callback) {
        // A null callback is allowed, and then nothing is reported.
        if (callback != null) {
            // Answers synchronously, on the calling thread, before loadToCloud returns.
            callback.onResult(0, 0, "");
        }
    }

    /**
     * False means the channel has no identity check of its own.
     */
    public boolean indentifyUser(Activity activity, String extra, ChannelSDKIndentifyUserCallback callback) {
        return false;
    }

    /**
     * Neither callback is invoked, so a caller must not wait on them when a channel leaves this as
     * is.
     */
    public void initImpubicProtectSystem(Activity activity, ChannelSDKImpubicProtectTimerCallback timerCallback, Yodo1ResultCallback callback) {
    }

    public void startImpubicProtectKeeper(Activity activity) {
    }
}
