package com.drateno.sdk.adapter.function;

import android.app.Activity;
import android.widget.FrameLayout;

import com.drateno.sdk.adapter.callback.ChannelSDKCallback;

/**
 * Screens a channel may provide. By default there are none, and exit is confirmed at once.
 */
public class UIAdapterBase {

    /**
     * Empty means the channel shows no logo at splash.
     */
    public String getChannelLogoName(Activity activity) {
        return "";
    }

    /**
     * The SDK's logo is shown unless a channel returns false.
     */
    public boolean isShowYodo1Logo(Activity activity) {
        return true;
    }

    public void showChannelLogo(Activity activity, FrameLayout layout, String logoName) {
    }

    /**
     * Status 1 tells the caller to exit.
     */
    public void exit(Activity activity, ChannelSDKCallback callback) {
        if (callback != null) {
            // With a null callback nothing tells the caller to exit.
            callback.onResult(1, 0, "");
        }
    }

    public void moreGame(Activity activity) {
    }

    /**
     * False pairs with moreGame, which does nothing here.
     */
    public boolean hasMoreGame() {
        return false;
    }

    /**
     * The callback is never invoked by default.
     */
    public void openCommunity(Activity activity, ChannelSDKCallback callback) {
    }

    public boolean hasCommunity() {
        return false;
    }

    public void openBBS(Activity activity) {
    }

    public void openFeedback(Activity activity) {
    }
}
