/*
 * Sends a share request to QQ friends or Qzone. Each public method fills a new Bundle, stores it
 * in params, and posts a task to the UI thread. That task hands the bundle to the Tencent client
 * along with the callback given at construction. The task reads params and the current activity
 * when it runs, not when it is posted. The friend variants add the app name and pass the image as
 * one string; the Qzone variants pass it as a one-element list and add no app name.
 */
package com.tencent.ysdk.shell.module.share.impl;

import android.os.Bundle;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.apk.PackageUtils;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;

import java.util.ArrayList;

public class ShareManagerQQ
{

    private static final String LOG_TAG = "YSDK_SHARE_QQ";

    private Tencent mTencent;
    private ShareModule.QQShareCallBack mQQShareCallBack;
    /**
     * Shared by all four methods and replaced on every call; the posted tasks read this field
     * rather than a local copy.
     */
    private Bundle params;

    public ShareManagerQQ(Tencent tencent, ShareModule.QQShareCallBack qQShareCallBack) {
        mTencent = tencent;
        mQQShareCallBack = qQShareCallBack;
    }

    //分享图片到QQ好友
    public void shareToFriend(String img, String title, String description) {

        params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", description);
        params.putString("imageUrl", img);
        // The image URL doubles as the link the share opens, so this and shareURLToFriend differ
        // only in targetUrl.
        params.putString("targetUrl", img);
        // The app name is looked up from the application context on every call.
        params.putString("appName", PackageUtils.getAppName(YSDKSystem.getInstance().getApplicationContext()));
        Runnable task = new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ(YSDKSystem.getInstance().getActivity(), params, mQQShareCallBack);
            }
        };

        // The method returns right after posting, before shareToQQ has run; results arrive only
        // through mQQShareCallBack.
        YSDKThreadManager.getInstance().runOnUIThread(task);
        return;
    }

    //分享URL到QQ好友
    public void shareURLToFriend(String img, String url, String title, String description) {

        params = new Bundle();
        params.putInt("req_type", 1 );
        params.putString("title", title);
        params.putString("summary", description);
        params.putString("imageUrl", img);
        params.putString("targetUrl", url);
        params.putString("appName", PackageUtils.getAppName(YSDKSystem.getInstance().getApplicationContext()));
        Runnable task = new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ(YSDKSystem.getInstance().getActivity(), params, mQQShareCallBack);
            }
        };

        YSDKThreadManager.getInstance().runOnUIThread(task);
        return;
    }

    //分享图片到QZONE
    public void shareToQZone(String img, String title, String description) {

        params = new Bundle();
        params.putInt( "req_type", 1);
        params.putString( "title", title);
        params.putString("summary", description);
        params.putString( "targetUrl", img);
        ArrayList<String> imgUrlList = new ArrayList<>();
        imgUrlList.add(img);
        // Qzone takes the image under the same key but as a list, which here always holds exactly
        // the one URL passed in.
        params.putStringArrayList("imageUrl", imgUrlList);

        Runnable task = new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQzone(YSDKSystem.getInstance().getActivity(), params, mQQShareCallBack);
                
            }
        };

        YSDKThreadManager.getInstance().runOnUIThread(task);
        return;
    }
    
    //分享URL到QZONE
    public void shareURLToQZone(String img,String url ,String title, String description) {

        params = new Bundle();
        params.putInt( "req_type", 1);
        params.putString( "title", title);
        params.putString("summary", description);
        // Unlike shareToQZone, the link is the separate url argument while the image list still
        // holds img.
        params.putString( "targetUrl", url);
        ArrayList<String> imgUrlList = new ArrayList<>();
        imgUrlList.add(img);
        params.putStringArrayList("imageUrl", imgUrlList);

        Runnable task = new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQzone(YSDKSystem.getInstance().getActivity(), params, mQQShareCallBack);

            }
        };

        YSDKThreadManager.getInstance().runOnUIThread(task);
        return;
    }
}
