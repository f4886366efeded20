package com.drateno.sdk.share.callback;

import com.drateno.sdk.share.constants.Yodo1SNSType;

/**
 * Result of one share, with one of the codes below, or 2 when no client platform can share.
 * snsType is the platform shared to, or null when none was chosen.
 */
public interface Yodo1ShareCallback {

    /** Nothing was shared: there was nothing to send. */
    int FAILED = 0;
    /** The share sheet was shown with the content. */
    int SUCCESS = 1;

    /**
     * ShareAdapterDrateno calls this exactly once per showShare, synchronously, on the calling
     * thread.
     */
    void onResult(int code, String msg, Yodo1SNSType snsType);
}
