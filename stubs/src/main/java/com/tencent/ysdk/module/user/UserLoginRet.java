package com.tencent.ysdk.module.user;

/**
 * Stand-in for the Tencent YSDK login result (served by no registry): the fields and getters the
 * YYB account adapter reads. flag 0 means signed in.
 */
public class UserLoginRet {
    public int flag = -1;
    public int errorCode;
    public String msg = "";
    public int platform;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";

    /** Set by the stand-in service. */
    public String accessToken = "";
    public String payToken = "";

    public UserLoginRet() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    @Override
    public String toString() {
        return "UserLoginRet{flag=" + flag + ", errorCode=" + errorCode + ", msg=" + msg + ", platform=" + platform
                + ", open_id=" + open_id + ", pf=" + pf + "}";
    }
}
