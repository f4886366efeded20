/*
 * Singleton gateway to the sharing module registered as "share" in ModuleManager. It offers a
 * general share, QQ friend, QZone, WeChat friend and WeChat timeline targets, screen capture, and
 * callback registration. Results reach the game through the callback given to regShareCallBack.
 * WeChat results are fed in by checkWXCallBack, and activity results by onActivityResult, which
 * the host activity must forward. If the module was not bound on first getInstance, every method
 * is a no-op.
 */
package com.tencent.ysdk.module.share;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.libware.d.Logger;
import com.tencent.ysdk.module.ModuleBase;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

/**
 * 分享模块API
 */
@YSDKSupportVersion("1.3.7")
public class ShareApi {

    /**
     * Volatile, so a thread that sees a non-null instance also sees its shareInterface.
     */
    private static volatile ShareApi instance = null;

    /**
     * Private here, unlike the other facades, so only this class's methods can reach the module.
     */
    private ShareInterface shareInterface = null;

    private ShareApi() {
    }

    /**
     * Double-checked locking. The module lookup runs once, and a null ModuleManager or a
     * non-ShareInterface module still caches an instance whose calls all do nothing.
     */
    public static ShareApi getInstance() {
        if (instance == null) {
            synchronized (ShareApi.class) {
                if (instance == null) {
                    ShareApi api = new ShareApi();
                    ModuleManager moduleManager = ModuleManager.getInstance();
                    if (moduleManager != null) {
                        ModuleBase shareModule = moduleManager.getModule("share");
                        if (shareModule != null && shareModule instanceof ShareInterface) {
                            api.shareInterface = (ShareInterface) shareModule;
                            Logger.log("YSDK_DOCTOR", "ShareApi");
                        } else {
                            Logger.log("YSDK_DOCTOR", "ShareApi module is bad");
                        }
                    }
                    instance = api;
                }
            }
        }
        return instance;
    }

    /**
     * 分享
     *
     * @param tcOfferBmp    图片
     * @param strDesc       title
     * @param extraInfo     description
     * @param shareLinkPath 分享的链接
     */
    public void share(Bitmap tcOfferBmp, String strDesc, String extraInfo, String shareLinkPath) {
        if (shareInterface != null) {
            // The bitmap and strings go to the module unchanged; this layer does no null or size
            // checks.
            shareInterface.share(tcOfferBmp, strDesc, extraInfo, shareLinkPath);
        }
    }

    /**
     * 分享到QQ好友
     *
     * @param tcOfferBmp    图片
     * @param strDesc       title
     * @param extraInfo     description
     * @param shareLinkPath 分享的链接
     */
    public void shareToQQFriend(Bitmap tcOfferBmp, String strDesc, String extraInfo, String shareLinkPath) {
        if (shareInterface != null) {
            shareInterface.shareToQQFriend(tcOfferBmp, strDesc, extraInfo, shareLinkPath);
        }
    }

    /**
     * 分享到QQ空间
     *
     * @param tcOfferBmp    图片
     * @param strDesc       title
     * @param extraInfo     description
     * @param shareLinkPath 分享的链接
     */
    public void shareToQZone(Bitmap tcOfferBmp, String strDesc, String extraInfo, String shareLinkPath) {
        if (shareInterface != null) {
            shareInterface.shareToQZone(tcOfferBmp, strDesc, extraInfo, shareLinkPath);
        }
    }

    /**
     * 分享到微信好友
     *
     * @param bmp         图片
     * @param strDesc     title
     * @param extraInfo   description
     * @param strSharePic 分享的链接
     */
    public void shareToWXFriend(Bitmap bmp, String strDesc, String extraInfo, String strSharePic) {
        if (shareInterface != null) {
            // strSharePic is documented as the share link, the same role as shareLinkPath in the
            // QQ variants.
            shareInterface.shareToWXFriend(bmp, strDesc, extraInfo, strSharePic);
        }
    }

    /**
     * 分享到微信朋友圈
     *
     * @param bmp         图片
     * @param strDesc     title
     * @param extraInfo   description
     * @param strSharePic 分享的链接
     */
    public void shareToWXTimeline(Bitmap bmp, String strDesc, String extraInfo, String strSharePic) {
        if (shareInterface != null) {
            shareInterface.shareToWXTimeline(bmp, strDesc, extraInfo, strSharePic);
        }
    }

    /**
     * 截屏
     */
    public void captureScreen() {
        if (shareInterface != null) {
            // Any captured image is produced by the module, presumably through the capturer given
            // to setScreenCapturer.
            shareInterface.captureScreen();
        }
    }

    /**
     * 处理微信分享回调
     *
     * @param intent 微信回调的Intent
     */
    public void checkWXCallBack(Intent intent) {
        if (shareInterface != null) {
            // The intent received by the WeChat entry activity must be passed here for the share
            // result to be processed.
            shareInterface.checkWXCallBack(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The host activity's result must be forwarded here so that share flows that start another
        // activity can finish.
        if (shareInterface != null) {
            shareInterface.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * 注册分享回调
     *
     * @param callBack 回调实体
     */
    public void regShareCallBack(ShareCallBack callBack) {
        if (shareInterface != null) {
            // Only one callback path exists per module; whether a new registration replaces an
            // earlier one is up to the module.
            shareInterface.regShareCallBack(callBack);
        }
    }

    /**
     * 设置屏幕图片获取接口
     *
     * @param screenCapturer 屏幕Bitmap获取接口
     */
    public void setScreenCapturer(IScreenImageCapturer screenCapturer) {
        if (shareInterface != null) {
            // Lets the game supply its own way of producing the screen bitmap used by the module.
            shareInterface.setScreenCapturer(screenCapturer);
        }
    }
}
