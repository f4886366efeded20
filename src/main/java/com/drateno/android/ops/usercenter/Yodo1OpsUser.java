package com.drateno.android.ops.usercenter;

/**
 * The account the user center last logged in: its yid and uid.
 */
public class Yodo1OpsUser {

    private String yid = "";
    private String uid = "";
    /**
     * True from the first set on; nothing in this class resets it.
     */
    private boolean isLogin = false;

    public String getYid() {
        return yid;
    }

    public String getUid() {
        return uid;
    }

    public boolean isLogin() {
        return isLogin;
    }

    void set(String yid, String uid) {
        // Null is stored as "", so the getters never return null.
        this.yid = yid == null ? "" : yid;
        this.uid = uid == null ? "" : uid;
        this.isLogin = true;
    }
}
