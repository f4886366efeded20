package com.drateno.sdk.account;

import android.app.Activity;
import android.content.Intent;

import com.drateno.android.sdk.view.account.Yodo1AccountActivity;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.function.AccountAdapterBase;

/**
 * Drateno account: login opens the Drateno account screen, which answers yodo1loginCallback through
 * Yodo1AccountHelper.callbackForYodo1View; BasicAdapterDrateno.onActivityResult clears it after.
 */
public class AccountAdapterDrateno extends AccountAdapterBase {

    /**
     * Request code of the account screen, checked by BasicAdapterDrateno.
     */
    private static final int REQUEST_CODE_LOGIN = 2020;

    /**
     * Static so the account screen's result path can reach it. A second login replaces the earlier
     * callback.
     */
    public static ChannelSDKLoginCallback yodo1loginCallback;

    @Override
    public boolean hasSupport() {
        return true;
    }

    @Override
    public boolean login(Activity activity, boolean isChange, String extra, ChannelSDKLoginCallback callback) {
        // Stored before the screen starts, so the callback is already set when the screen answers.
        yodo1loginCallback = callback;
        Intent intent = new Intent(activity, Yodo1AccountActivity.class);
        // 1 portrait, 2 landscape, as Configuration gives them
        intent.putExtra("orientation", activity.getResources().getConfiguration().orientation);
        // BasicAdapterDrateno matches results by this code, so changing it there and here must go
        // together.
        activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
        return true;
    }
}
