package com.drateno.sdk.share.constants;

/**
 * Values reported as "snsType" besides Yodo1SNSType's own.
 */
public class ShareType {

    /**
     * No platform known; the value of Yodo1SNSType.Yodo1SNSTypeNone.
     */
    public static final int Unkown = -1;
}
