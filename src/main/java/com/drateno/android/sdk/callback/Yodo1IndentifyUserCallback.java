/*
 * Delivers the outcome of a user identity check; failType is one of the two constants and tells
 * whether the game may still be entered after a failed check.
 */
package com.drateno.android.sdk.callback;

import com.drateno.android.sdk.helper.Yodo1ImpubicProtectHelper;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;

public interface Yodo1IndentifyUserCallback {
    public static int FAIL_TYPE_VERIFIED_FAIELD_STOP_GAME = 0;//验证失败，禁止进入游戏
    public static int FAIL_TYPE_VERIFIED_FAIELD_RESUME_GAME = 1;//验证失败，继续进入游戏


    void onResult(Yodo1ResultCallback.ResultCode resultCode, Yodo1ImpubicProtectHelper.Indentify indentify, int failType, int age);

}
