/*
 * Relays native ad events to Unity as JSON results tagged with the native flag, using the game
 * object and method held by the ShowNativeAdTask that built this callback. Shown maps to 4, failed
 * to -1, clicked to 2 and closed to 0.
 */
package com.drateno.advert.unity;

import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.entity.AdErrorCode;

class NativeAdCallback implements NativeCallback {

    final ShowNativeAdTask task;

    NativeAdCallback(ShowNativeAdTask task) {
        this.task = task;
    }

    @Override
    public void onNativeShow() {
        task.advertising.unitySendMessage(task.gameObject, task.method, task.advertising.buildResultJson(UnityFlag.FLAG_NATIVE, 4, ""));
    }

    @Override
    public void onNativeShowFailed(AdErrorCode errorCode) {
        // Unity gets -1 for any failure, because the error code is not passed on.
        task.advertising.unitySendMessage(task.gameObject, task.method, task.advertising.buildResultJson(UnityFlag.FLAG_NATIVE, -1, ""));
    }

    @Override
    public void onNativeClicked() {
        task.advertising.unitySendMessage(task.gameObject, task.method, task.advertising.buildResultJson(UnityFlag.FLAG_NATIVE, 2, ""));
    }

    @Override
    public void onNativeClosed() {
        task.advertising.unitySendMessage(task.gameObject, task.method, task.advertising.buildResultJson(UnityFlag.FLAG_NATIVE, 0, ""));
    }

}
