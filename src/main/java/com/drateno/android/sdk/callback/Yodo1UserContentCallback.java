package com.drateno.android.sdk.callback;

/**
 * The licence switch, the player's age and the age limit, with the terms and privacy links and versions.
 */
public interface Yodo1UserContentCallback {

    void onResult(boolean open_switch, int age, int limitAge, String term, String term_version, String privacy, String privacy_version);
}
