package com.drateno.sdk.kit.toast;

import android.widget.Toast;

/**
 * The interface to listen for a bad token exception caught while showing a toast.
 *
 * @deprecated see {@link com.drateno.sdk.kit.toast.YTokenListener}
 */
@Deprecated
public interface BadTokenListener {

    /**
     * Called when a bad token exception is caught.
     *
     * @param toast the toast caused bad token exception.
     */
    void onBadTokenCaught(Toast toast);

}
