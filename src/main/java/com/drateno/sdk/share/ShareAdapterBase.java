/*
 * Default share adapter in which every method does nothing or returns null or false, so a subclass
 * overrides only what its channel supports. Yodo1ShareAdapterFactory builds each subclass by
 * reflection from the name "com.drateno.sdk.share.ShareAdapter" plus a configured code, then
 * registers it under the code from getShareCode(). Recording and ShareLifecycle callbacks are
 * likewise empty hooks.
 */
package com.drateno.sdk.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.drateno.sdk.share.callback.Yodo1ShareCallback;
import com.drateno.sdk.share.constants.Yodo1SNSType;
import com.drateno.sdk.share.entry.ChannelShareInfo;

/**
 * newInstance() in the factory needs each subclass to keep an accessible no-argument constructor,
 * or the factory skips it and only logs the failure.
 */
public class ShareAdapterBase implements ShareLifecycle {

    /**
     * Returning null, as here, means initShareAdapters never registers the adapter, since it
     * stores only non-empty codes.
     */
    public String getShareCode() {
        return null;
    }

    public boolean hasShowShare() {
        return false;
    }

    public void showShare(Activity context, ChannelShareInfo channelShareInfo, Yodo1ShareCallback shareCallback) {}

    /**
     * The base ignores the type and never invokes shareCallback, so a caller waiting on it gets no
     * reply unless a subclass overrides this.
     */
    public void shareTo(Activity context, Yodo1SNSType type, ChannelShareInfo channelShareInfo, Yodo1ShareCallback shareCallback) {}

    //录屏启用状态
    public boolean isRecordSupport(Activity context) {
        return false;
    }

    public boolean isRecording(Activity context) {
        return false;
    }

    /**
     * The base discards tapTapGameId, so recording setup has no effect unless overridden.
     */
    public void initRecord(Activity context, String tapTapGameId) {}

    public void setRecordType(Activity context, int type) {}

    public void showRecord(Activity context) {
    }

    public void startRecord(Activity context) {
    }

    public void stopRecord(Activity context) {
    }

    @Override
    public void onApplicationCreate(Application application) {

    }

    @Override
    public void onActivityCreate(Activity context) {

    }

    @Override
    public void onActivityStart(Activity context) {

    }

    @Override
    public void onActivityResume(Activity context) {

    }

    @Override
    public void onActivityRestart(Activity context) {

    }

    @Override
    public void onActivityStop(Activity context) {

    }

    @Override
    public void onActivityPause(Activity context) {

    }

    @Override
    public void onActivityDestroy(Activity context) {

    }

    @Override
    public void onActivityNewIntent(Activity context, Intent data) {

    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {

    }
}
