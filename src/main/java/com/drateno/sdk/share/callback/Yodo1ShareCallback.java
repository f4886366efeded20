package com.drateno.sdk.share.callback;

import com.drateno.sdk.share.constants.Yodo1SNSType;

/**
 * Result of one share. code 2: no client platform can share; other codes come from the adapter.
 * snsType is the platform shared to, or null when none was chosen.
 */
public interface Yodo1ShareCallback {

    void onResult(int code, String msg, Yodo1SNSType snsType);
}
