package com.drateno.sdk.kit.toast;

import android.widget.Toast;

/**
 * The interface to listen for a bad token exception caught while showing a toast.
 */
public interface YTokenListener {

    /**
     * Called when a bad token exception is caught.
     *
     * @param toast the toast caused bad token exception.
     */
    void onBadTokenCaught(Toast toast);

}
