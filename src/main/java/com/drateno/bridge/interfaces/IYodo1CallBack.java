package com.drateno.bridge.interfaces;

/**
 * Engine-neutral receiver of every message the bridge sends: the same game object, method and
 * message that go to UnitySendMessage.
 */
public interface IYodo1CallBack {

    void callBackParameter(String gameObject, String method, String message);
}
