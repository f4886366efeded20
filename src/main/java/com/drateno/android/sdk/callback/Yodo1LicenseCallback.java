package com.drateno.android.sdk.callback;

/**
 * Result of the user-licence (age) dialog.
 */
public interface Yodo1LicenseCallback {

    /**
     * accept tells whether the player agreed. age and isChild come with it.
     */
    void onResult(int age, boolean isChild, boolean accept);
}
