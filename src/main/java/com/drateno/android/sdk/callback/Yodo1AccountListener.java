/*
 * Every callback carries a ResultCode and an int error code. Login and switch also give the
 * LoginType used, so the game can tell which login path finished.
 */
package com.drateno.android.sdk.callback;

import com.drateno.android.sdk.constants.LoginType;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;

/**
 * Account results for the game: login, switch account, logout and register.
 */
public interface Yodo1AccountListener {

    void onLogin(LoginType loginType, Yodo1ResultCallback.ResultCode resultCode, int errorCode);

    void onSwitchAccount(LoginType loginType, Yodo1ResultCallback.ResultCode resultCode, int errorCode);

    void onLogout(Yodo1ResultCallback.ResultCode resultCode, int errorCode);

    void onRegist(Yodo1ResultCallback.ResultCode resultCode, int errorCode);
}
