/*
 * Bridges Unity to the Android advert SDK: Unity calls these public methods, and results go back
 * as JSON strings through unitySendMessage to a named game object and method. initSDK must run
 * first, since it stores the Activity that the readiness, show, banner and native calls check.
 * Before that, readiness checks return false, show calls answer -1 at once, and banner and native
 * removal calls do nothing. Show calls wrap their arguments in a task run on the Activity's UI
 * thread, and that task's callback builds the result with buildResultJson or
 * buildRewardResultJson.
 */
package com.drateno.advert.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.advert.helper.AdvertHelper;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.mas.bridge.adapter.Yodo1MasAdapter;
import com.drateno.mas.bridge.open.Yodo1MasInterface;
import com.drateno.sdk.kit.YLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告SDK管理类<br>
 */
public class UnityYodo1Advertising implements Yodo1MasInterface {

    /**
     * Set only by initSDK; null means not yet initialised.
     */
    Activity activity = null;

    /**
     * 创建事件结果json数据
     *
     * @param eventType 事件类型
     * @param code      事件结果
     * @param msg       事件消息（未写入结果）
     * @return 结果Json数据
     */
    String buildResultJson(int eventType, int code, String msg) {
        // msg is never written, so the result holds only resulType and code; a banner click, for
        // example, gives resulType set to the banner flag and code 2.
        JSONObject paramsObject = new JSONObject();
        try {
            paramsObject.put("resulType", eventType);
            paramsObject.put("code", code);
        } catch (JSONException e) {
            // A JSON failure is only logged, and the returned string then holds whatever keys were
            // put before it.
            YLog.d("[UnityYodo1Advertising] ", e);
        }
        return paramsObject.toString();
    }

    /**
     * 创建事件结果json数据
     *
     * @param eventType 事件类型
     * @param reward    事件结果
     * @param error     事件消息
     * @return 结果Json数据
     */
    String buildRewardResultJson(int eventType, String reward, String error) {
        JSONObject paramsObject = new JSONObject();
        try {
            paramsObject.put("resulType", eventType);
            // TextUtils.isEmpty treats null and "" alike, so a missing reward or error leaves its
            // key out; reward "gold" with no error gives {"resulType":1007,"reward":"gold"}.
            if (!TextUtils.isEmpty(reward)) {
                paramsObject.put("reward", reward);
            }
            if (!TextUtils.isEmpty(error)) {
                paramsObject.put("error", error);
            }
        } catch (JSONException e) {
            YLog.d("[UnityYodo1Advertising] ", e);
        }
        return paramsObject.toString();
    }

    /**
     * 打印日志（调试项目）
     *
     * @param enable 是否开启日志
     */
    public void setLogEnable(boolean enable) {
        Yodo1Advert.setOnLog(enable);
    }

    /**
     * 设置用户是否同意隐私政策
     */
    public void setUserConsent(boolean consent) {
        // These privacy setters and setLogEnable forward to the SDK without checking activity, so
        // they do not depend on initSDK having run.
        Yodo1Advert.setUserConsent(consent);
    }

    /**
     * 设置用户是否未达到同意年龄
     */
    public void setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
        Yodo1Advert.setTagForUnderAgeOfConsent(underAgeOfConsent);
    }

    /**
     * 设置是否禁止出售用户数据
     */
    public void setDoNotSell(boolean doNotSell) {
        Yodo1Advert.setDoNotSell(doNotSell);
    }

    /**
     * 初始化广告SDK
     *
     * @param activity Activity
     * @param appKey   游戏的唯一标识
     */
    public void initSDK(Activity activity, String appKey) {
        // Stored before the SDK init so later calls find it; calling again replaces the Activity
        // used by all later tasks.
        this.activity = activity;
        Yodo1Advert.initSDK(activity, appKey);
    }

    /**
     * 判断激励视频广告是否加载完毕
     *
     * @return 布尔值
     */
    public boolean videoIsReady() {
        // Before initSDK this answers false rather than calling the SDK; the other readiness
        // checks do the same.
        if (null == activity) return false;
        return Yodo1Advert.videoIsReady(activity);
    }

    /**
     * 判断插屏广告是否加载完毕
     *
     * @return 布尔值
     */
    public boolean interstitialIsReady() {
        if (null == activity) return false;
        return Yodo1Advert.interstitialIsReady(activity);
    }

    /**
     * 判断横幅广告是否加载完毕
     *
     * @return 布尔值
     */
    public boolean bannerIsReady() {
        YLog.d("[UnityYodo1Advertising] ", "Unity calls the android bannerIsReady method ...");
        if (null == activity) return false;
        return Yodo1Advert.bannerIsReady(activity);
    }

    public void showVideo(String gameObject, String callbackMethod) {
        // Overloads without a placement use "default"; the same holds for interstitial, banner and
        // native ads.
        this.showVideo(gameObject, callbackMethod, "default");
    }

    /**
     * 显示激励视频广告
     */
    public void showVideo(String gameObject, String callbackMethod, String placement) {
        if (null == activity) {
            // Without an Activity there is no UI thread to post to, so failure is reported
            // straight away, on the caller's thread, with -1 under the video flag.
            this.unitySendMessage(gameObject, callbackMethod, this.buildResultJson(UnityFlag.FLAG_VIDEO, -1, ""));
            return;
        }
        // runOnUiThread runs the task at once when already on the UI thread and otherwise queues
        // it; the result reaches Unity later through VideoAdCallback.
        activity.runOnUiThread(new ShowVideoTask(this, placement, gameObject, callbackMethod));
    }

    public void showInterstitial(String gameObject, String callbackMethod) {
        this.showInterstitial(gameObject, callbackMethod, "default");
    }

    /**
     * 显示插屏广告
     */
    public void showInterstitial(String gameObject, String callbackMethod, String placement) {
        if (null == activity) {
            this.unitySendMessage(gameObject, callbackMethod, this.buildResultJson(UnityFlag.FLAG_INTERSTITIAL, -1, ""));
            return;
        }
        activity.runOnUiThread(new ShowInterstitialTask(this, placement, gameObject, callbackMethod));
    }

    public void showBanner(String gameObject, String callbackMethod) {
        this.showBanner(gameObject, callbackMethod, "default");
    }

    /**
     * 显示横幅
     */
    public void showBanner(String gameObject, String callbackMethod, String placement) {
        if (null == activity) {
            this.unitySendMessage(gameObject, callbackMethod, this.buildResultJson(UnityFlag.FLAG_BANNER, -1, ""));
            return;
        }
        activity.runOnUiThread(new ShowBannerTask(this, placement, gameObject, callbackMethod));
    }

    /***
     * 设置Banner位置
     * @param bannerPosition Banner位置
     */
    @Deprecated
    public void SetBannerAlign(int bannerPosition) {
        // The capitalised deprecated names only delegate to the lower-case methods.
        this.setBannerAlign(bannerPosition);
    }
    public void setBannerAlign(int bannerPosition) {
        // Banner layout calls return silently when activity is null and send nothing to Unity.
        if (null == activity) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // activity is read when the Runnable runs, not when it is posted.
                Yodo1Advert.setBannerAlign(activity, bannerPosition);
            }
        });
    }

    /**
     * 隐藏横幅
     */
    @Deprecated
    public void HideBanner() {
        this.hideBanner();
    }
    public void hideBanner() {
        if (null == activity) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Advert.hideBanner(activity);
            }
        });
    }

    /**
     * 移除横幅
     */
    @Deprecated
    public void RemoveBanner() {
        this.removeBanner();
    }
    public void removeBanner() {
        YLog.d("[UnityYodo1Advertising] ", "Unity calls the android removeBanner method ...");
        if (null == activity) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Advert.removeBanner(activity);
            }
        });
    }

    @Deprecated
    public void ShowBanner(String gameObject, String callbackMethod) {
        this.showBanner(gameObject, callbackMethod);
    }

    public boolean isRewardGameEnable() {
        YLog.d("[UnityYodo1Advertising] ", "Unity calls the android isRewardGameEnable method ...");
        // Returns false before initSDK even though the SDK call itself takes no Activity.
        if (null == activity) return false;
        return Yodo1Advert.isRewardGameEnable();
    }

    public void showRewardGame(String gameObject, String callbackMethod) {
        if (null == activity) {
            // A failed reward game start is reported under the reward game's type 1007, as
            // RewardGameAdCallback reports.
            this.unitySendMessage(gameObject, callbackMethod, this.buildResultJson(1007, -1, ""));
            return;
        }
        // No placement is passed; the reward game task shows with the Activity alone.
        activity.runOnUiThread(new ShowRewardGameTask(this, gameObject, callbackMethod));
    }

    public boolean nativeIsReady() {
        if (null == activity) return false;
        // Ready here means the helper holds a cached native ad for this Activity.
        return AdvertHelper.getInstance().hasCachedNative(activity);
    }

    public void showNativeAd(String gameObject, float x, float y, float width, float height, String callbackMethod) {
        this.showNativeAd(gameObject, "default", x, y, width, height, callbackMethod);
    }

    public void showNativeAd(String gameObject, String placement, float x, float y, float width, float height, String callbackMethod) {
        if (null == activity) {
            this.unitySendMessage(gameObject, callbackMethod, this.buildResultJson(UnityFlag.FLAG_NATIVE, -1, ""));
            return;
        }
        // Position and size are passed on as given, with no range or sign checks.
        activity.runOnUiThread(new ShowNativeAdTask(this, placement, x, y, width, height, gameObject, callbackMethod));
    }

    public void removeNativeAd() {
        if (null == activity) return;
        // Unlike the show path, this calls the helper on the calling thread rather than through
        // runOnUiThread.
        AdvertHelper.getInstance().removeNativeAds(activity);
    }

    /**
     * All results to Unity pass through here: gameObject names the receiving object and
     * callbackMethod the method on it.
     */
    public void unitySendMessage(String gameObject, String callbackMethod, String result) {
        Yodo1MasAdapter.sendMessage(gameObject, callbackMethod, result);
    }

}
