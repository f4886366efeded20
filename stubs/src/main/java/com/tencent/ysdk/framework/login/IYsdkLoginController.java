package com.tencent.ysdk.framework.login;

/**
 * Stand-in for the Tencent YSDK login controller (served by no registry): the game tells the
 * sign-in service whether its own login after the YSDK login went through.
 */
public interface IYsdkLoginController {

    void onGameLoginSuccess();

    void onGameLoginFail(String code, String msg);
}
