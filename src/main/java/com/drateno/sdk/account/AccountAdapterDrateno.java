package com.drateno.sdk.account;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;

import com.drateno.android.sdk.view.account.Yodo1AccountActivity;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.drateno.sdk.kit.YLog;

/**
 * Drateno account: login opens the Drateno account screen, which answers yodo1loginCallback through
 * Yodo1AccountHelper.callbackForYodo1View; BasicAdapterDrateno.onActivityResult clears it after.
 */
public class AccountAdapterDrateno extends AccountAdapterBase {

    /**
     * Request code of the account screen, checked by BasicAdapterDrateno.
     */
    private static final int REQUEST_CODE_LOGIN = 2020;

    public static ChannelSDKLoginCallback yodo1loginCallback;

    @Override
    public boolean hasSupport() {
        return true;
    }

    @Override
    public boolean login(Activity activity, boolean isChange, String extra, ChannelSDKLoginCallback callback) {
        yodo1loginCallback = callback;
        // The account screen takes 1 for portrait and anything else for landscape.
        int orientation = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
        Intent intent = new Intent(activity, Yodo1AccountActivity.class);
        intent.putExtra("orientation", orientation);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
        } catch (ActivityNotFoundException e) {
            YLog.e("AccountAdapterDrateno", "login, account screen not found: " + e);
            yodo1loginCallback = null;
            if (callback != null) {
                callback.onFailed(0, "account screen not found");
            }
            return false;
        }
        return true;
    }
}
