/*
 * Reports an agreement update, the child age limit and both links.
 */
package com.drateno.android.sdk.callback;

public interface Yodo1QueryUserAgreementCallback {

    void onResult(boolean is_update, int child_age_limit, String url_terms, String url_privacy);
}
