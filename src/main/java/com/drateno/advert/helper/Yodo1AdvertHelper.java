/*
 * Coordinates every ad format of the app through one shared instance. Once the online
 * configuration arrives, it builds an ordered play list per format, starts each registered network
 * adapter, and prepares the formats whose lists name that adapter. Show calls start at the head of
 * a list and fall through to the next entry whenever a channel reports an error, then report the
 * result to the caller's callback. Each counted play goes through showEnd, which rebuilds that
 * list's order in place from configured shares and play caps. Banners rotate on a timer, and
 * splash order comes from show counts kept in shared preferences.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1AdInitializeCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.factory.Yodo1AdvertAdapterFactory;
import com.drateno.advert.onlineconfig.AdsConfigEntity;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.utils.AppsflyerUtils;
import com.drateno.advert.utils.YOnlineConfigUtils;
import com.drateno.bugly.Yodo1ExceptionHandler;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.onlineconfig.Yodo1OnlineConfigListener;
import com.drateno.plugin.dmp.drateno.open.Yodo1Analytics;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1NetWorkUtils;
import com.drateno.sdk.kit.Yodo1PermissonUtils;
import com.drateno.sdk.kit.Yodo1Privacy;
import com.drateno.sdk.kit.Yodo1SharedPreferences;
import com.drateno.sensor.Yodo1Sensor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1AdvertHelper {

    private static final String TAG = "[Yodo1AdvertHelper] ";

    /**
     * Per-entry statistics that sortAdvert uses to order one format's play list. Each bean sits in
     * a *AdBeans list, while its code string sits in the matching *AdList play list.
     */
    public class AdvertBean {
        String advertCode;
        int weight;
        /**
         * A value of -1 means no cap. Otherwise, once playedTimes reaches this value, sortAdvert
         * leaves the code out of the play list. Nothing in this class resets playedTimes, so a
         * capped entry stays out for the rest of the process.
         */
        int maxPlayedTimes;
        /**
         * Target share of plays. A value of 0 keeps the entry ahead of every shared entry. A value
         * of -1 can never pass the below-share test, so the entry always lands behind the others.
         * Any other value is the entry's ratio divided by the sum of ratios, as computed in
         * initAdvertList.
         */
        float percentage;
        /**
         * Raised by showEnd for each counted play of this code. Divided by the format's total play
         * count, it gives the played share that sortAdvert compares with percentage.
         */
        int playedTimes = 0;
    }

    private Yodo1AdvertHelper() {
    }

    /**
     * Returns the one lazily created instance. The holder class is loaded on the first call, and
     * class initialisation in the JVM runs once, so the constructor runs exactly once.
     */
    public static Yodo1AdvertHelper getInstance() {
        return SingletonHolder.singleTon;
    }

    private static class SingletonHolder {
        private static Yodo1AdvertHelper singleTon = new Yodo1AdvertHelper();
    }

    /**
     * Interstitial play order, read from the head by showInterstitialAd and rewritten in place by
     * sortAdvert. The list object itself never changes, so a callback holding an index into it
     * sees the reordered contents.
     */
    private ArrayList<String> interstitialAdList = new ArrayList<>();
    /**
     * Statistics for each interstitial entry, filled once by initAdvertList in configuration order
     * and never reordered. sortAdvert reads it to rebuild interstitialAdList.
     */
    private ArrayList<AdvertBean> interstitialAdBeans = new ArrayList<>();
    /**
     * Total counted interstitial plays across all entries. It is the denominator of each entry's
     * played share in sortAdvert.
     */
    private int interstitialPlayTimes = 0;
    /**
     * Wall-clock millis of the last interstitial display, set on the display event.
     * showInterstitialAd refuses a new show until the configured interval has passed since this
     * time. Its starting value of 0 lets the first call through.
     */
    private long interstitialShowTimes = 0;
    private ArrayList<String> videoAdList = new ArrayList<>();
    private ArrayList<AdvertBean> videoAdBeans = new ArrayList<>();
    /**
     * Counts only videos that report completion, because showEnd is called for video on the finish
     * event and not on close.
     */
    private int videoPlayTimes = 0;
    private ArrayList<String> bannerAdList = new ArrayList<>();
    private ArrayList<AdvertBean> bannerAdBeans = new ArrayList<>();
    /**
     * Counts banner displays. Each step of a running rotation adds one, so a long-lived banner
     * keeps raising this total.
     */
    private int bannerPlayTimes = 0;
    private ArrayList<String> nativeAdList = new ArrayList<>();
    private ArrayList<AdvertBean> nativeAdBeans = new ArrayList<>();
    /**
     * Counts native ads on close, because showNativeByChannel calls showEnd only for the close
     * event.
     */
    private int nativePlayTimes = 0;
    /**
     * Millis of the last native display. It gates showNativeAd by the configured native interval,
     * in the same way interstitialShowTimes gates interstitials.
     */
    private long nativeShowTimes = 0;

    /**
     * Splash order built by initSplashAds. Unlike the other formats it has no beans, and no show
     * ever reorders it.
     */
    private ArrayList<String> splashAdList = new ArrayList<>();
    /**
     * Total splash displays, loaded from shared preferences when the splash list is built.
     * showSplashAd stores this value plus one and leaves the field unchanged.
     */
    private int splashShowAllTimes = 0;

    /**
     * Makes initializeAllPlayList fill the lists only once. Nothing in this class clears it, so
     * the lists are never rebuilt in this process.
     */
    private boolean initPlayList = false;
    /**
     * Set as soon as init passes its argument checks, before the config fetch finishes. A later
     * init call therefore returns at once, even if that fetch delivered no data.
     */
    private boolean isInitialized = false;

    /**
     * Consent settings handed to each adapter; they also decide whether analytics start. A default
     * object is used until setPrivacy replaces it.
     */
    private Yodo1Privacy privacy = new Yodo1Privacy();

    /**
     * Only stores the reference. Adapters and analytics read it when the config callback in init
     * runs, so calling this later does not reach adapters that have already started.
     */
    public void setPrivacy(Yodo1Privacy privacy) {
        this.privacy = privacy;
    }

    /**
     * Builds the splash play list. Until this has run, showSplashAd reports an empty list.
     */
    public void onCreateApplication(Context activity){
        initSplashAds(activity);
    }

    /**
     * Only records state and starts the config fetch; all setup happens later in the fetch
     * callback. A null activity or an empty app key logs and returns without setting
     * isInitialized, so the call can be retried.
     */
    public void init(Activity activity, String appKey) {

        // 初始化广告核心
        if (isInitialized) {
            YLog.d(TAG + "Drateno Ad core has been initialized");
            return;
        } else if (activity == null || TextUtils.isEmpty(appKey)) {
            YLog.e(TAG + "Drateno Ad initialization failed, activity is null or appKey is null, please check your code.");
            return;
        }

        isInitialized = true;

        // The class name of the activity passed in is stored in shared preferences before any
        // config work begins.
        String activityName = activity.getClass().getName();
        Yodo1SharedPreferences.put(activity, "DRATENO_MAIN_CLASS", activityName);

        Yodo1OnlineConfig.getInstance().init(activity, appKey);

        // The listener runs once the config request finishes. Every step after track needs the
        // request to have returned non-empty data.
        Yodo1OnlineConfig.getInstance().getOnlineConfig(new Yodo1OnlineConfigListener() {
            @Override
            public void getDataFinish(int code, String data) {
                YLog.d(TAG + "getOnlineConfig code: " + code);
                // The result code is reported before data is checked, so failed fetches are
                // recorded too.
                track(code);

                if (TextUtils.isEmpty(data)) {
                    YLog.d(TAG + "在线参数没拿到");
                    return;
                }

                // When this configuration check returns true, setup stops here. No lists are built
                // and no adapters start, so every later show call reports an empty list.
                if (YOnlineConfigUtils.isTrunOnAdForChina(activity)) {
                    YLog.v(TAG + "Drateno ad have been configured for simplified Chinese users only.");
                    return;
                }

                // requestPermisson
                if (YOnlineConfigUtils.isNeedRequestPermisson()) {
                    YLog.v(TAG + "Drateno Ad will request the necessary permissions");
                    Yodo1PermissonUtils.requestPermisson(activity);
                }

                // 初始化统计功能
                initializeAnalyticsWithPrivacy(activity, appKey);

                // 错误上报
                Yodo1ErrorUpdataHelper.getInstance().reportErrors(activity, appKey);

                // After the optional test window comes a required order: play lists are built
                // before SDKs start. initializeAllPlayList asks the factory to set up its
                // adapters, which initializeAllSdks then walks. initializeAllAdFormats also
                // prepares a format only when the adapter's code is already in that format's list.
                if (YOnlineConfigUtils.isTestModule(activity) && "PA".equals(YOnlineConfigUtils.testDeviceSource(activity))) {
                    Yodo1TestHelper.showTestWindow(activity);
                }

                // 初始化播放列表
                initializeAllPlayList(activity);

                // 初始化广告SDK
                initializeAllSdks(activity, appKey);

            }
        });
    }

    /**
     * Sends one analytics record per config fetch, holding the raw code and a result. Codes 0 and
     * 10 count as success and every other code as fail. A JSON error is only logged.
     */
    private void track(int code) {
        JSONObject data = new JSONObject();

        try {
            data.put("errorCode", code);
            if (code == 0 || code == 10) {
                data.put("result", "success");
            } else {
                data.put("result", "fail");
            }
            Yodo1Sensor.track("onlineParameter", data);
        } catch (JSONException e) {
            YLog.d(TAG + "getOnlineConfig upload sensor : " + e.getMessage());
        }
    }

    /**
     * Starts analytics and crash reporting only when privacy allows data reporting. A null privacy
     * skips both.
     */
    private void initializeAnalyticsWithPrivacy(Activity activity, String appKey) {
        if (privacy != null && privacy.isReportData()) {
            Yodo1Analytics.initSDK(activity, appKey);
            Yodo1ExceptionHandler.getInstance().initSdk(activity);
        }
    }

    /**
     * Runs its body once per process. It resets the per-format play totals, then fills each
     * list-based format's list and beans from the online config. Splash is built separately by
     * initSplashAds.
     */
    private void initializeAllPlayList(final Context context) {

        // 初始化广告播放列表
        if (initPlayList) {
            YLog.d(TAG + "Drateno Ad list have been loaded");
            return;
        } else {
            initPlayList = true;
        }

        YLog.d(TAG + "Initialize play list...");
        // Adapters must exist before initAdvertList runs, because that method drops every
        // configured code that has no adapter.
        Yodo1AdvertAdapterFactory.getInstance().initAdvertAdapters(context);

        interstitialPlayTimes = 0;
        videoPlayTimes = 0;
        bannerPlayTimes = 0;
        nativePlayTimes = 0;

        initAdvertList(context, Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd);
        initAdvertList(context, Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd);
        initAdvertList(context, Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd);
        initAdvertList(context, Yodo1OnlineConfigAgent.AdvertType.Platform_NativeAd);
    }

    /**
     * Walks every registered adapter. Privacy is passed first so it applies before the SDK starts,
     * and then the SDK is started. Format setup happens only in the success callback; a failed SDK
     * start is ignored.
     */
    private void initializeAllSdks(final Activity activity, String gameAppkey) {

        try {
            Iterator iter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().entrySet().iterator();
            while (iter.hasNext()) {
                final Map.Entry entry = (Map.Entry) iter.next();
                // Map entries with a null adapter are skipped instead of being cast.
                if (entry.getValue() == null) {
                    continue;
                }

                if (privacy != null) {
                    ((AdapterAdvertBase) entry.getValue()).setPrivacy(privacy, activity);
                }

                String advertCode = ((AdapterAdvertBase) entry.getValue()).getAdvertCode();
                String sdkVesion = ((AdapterAdvertBase) entry.getValue()).getSDKVesion();
                // An empty version string is logged as "Not fetched" so the log line always shows
                // a value.
                sdkVesion = TextUtils.isEmpty(sdkVesion) ? "Not fetched" : sdkVesion;
                YLog.d(TAG + "[" + advertCode + "] Sdk Version: " + sdkVesion);

                ((AdapterAdvertBase) entry.getValue()).initSdk(activity, new Yodo1AdInitializeCallback() {
                    @Override
                    public void onInitializeSuccess(String advertCode) {

                        // Uses the code reported by the adapter, not the map key, to decide which
                        // formats to prepare.
                        initializeAllAdFormats(activity, (AdapterAdvertBase) entry.getValue(), advertCode);
                    }

                    @Override
                    public void onInitializeFailed(int errorCode, int adErrorCode, String adErrorMsg, String advertCode) {
                    }
                });
            }
        } catch (Exception e) {
            YLog.v(TAG + "initializeAllSdks exception");
        }
    }

    /**
     * Prepares each format whose play list contains this code in lowercase, so a list entry stored
     * with capitals does not match. After a successful format init, interstitial, video and native
     * request an ad at once through their reload methods. Any failure goes to the error collector,
     * tagged with the format.
     */
    private void initializeAllAdFormats(final Activity activity, final AdapterAdvertBase adapter, final String advertCode) {

        // 初始化插屏广告
        if (interstitialAdList.contains(advertCode.toLowerCase())) {
            Yodo1Analytics.onEvent("InterstitialAdInitChannel", advertCode, "");
            adapter.initInterstitialAd(activity, new Yodo1AdInitializeCallback() {
                @Override
                public void onInitializeSuccess(String advertCode) {
                    reloadInterstitialAdvert(adapter, activity, advertCode);
                }

                @Override
                public void onInitializeFailed(int errorCode, int adErrorCode, String adErrorMsg, String advertCode) {
                    Yodo1ErrorUpdataHelper.getInstance().errorCollection(activity, advertCode, errorCode, adErrorCode, adErrorMsg, AdvertType.Interstitial);
                }
            });
        }

        // 初始化视频广告
        if (videoAdList.contains(advertCode.toLowerCase())) {
            Yodo1Analytics.onEvent("VideoAdInitChannel", advertCode, "");
            adapter.initVideoAd(activity, new Yodo1AdInitializeCallback() {
                @Override
                public void onInitializeSuccess(String advertCode) {
                    reloadVideoAdvert(adapter, activity, advertCode);
                }

                @Override
                public void onInitializeFailed(int errorCode, int adErrorCode, String adErrorMsg, String advertCode) {
                    Yodo1ErrorUpdataHelper.getInstance().errorCollection(activity, advertCode, errorCode, adErrorCode, adErrorMsg, AdvertType.Video);
                }
            });
        }

        // 初始化原生广告
        if (nativeAdList.contains(advertCode.toLowerCase())) {
            Yodo1Analytics.onEvent("NativeAdInitChannel", advertCode, "");
            adapter.initNativeAd(activity, new Yodo1AdInitializeCallback() {
                @Override
                public void onInitializeSuccess(String advertCode) {
                    reloadNativeAdvert(adapter, activity, advertCode);
                }

                @Override
                public void onInitializeFailed(int errorCode, int adErrorCode, String adErrorMsg, String advertCode) {
                    Yodo1ErrorUpdataHelper.getInstance().errorCollection(activity, advertCode, errorCode, adErrorCode, adErrorMsg, AdvertType.Native);
                }
            });
        }

        // 初始化banner广告
        if (bannerAdList.contains(advertCode.toLowerCase())) {
            Yodo1Analytics.onEvent("BannerAdInitChannel", advertCode, "");
            adapter.initBannerAd(activity, new Yodo1AdInitializeCallback() {
                // Nothing is requested for banners here. showBannerAdByChannel later requires
                // hasLoadBanner to be true before it shows anything.
                @Override
                public void onInitializeSuccess(String advertCode) {
                }

                @Override
                public void onInitializeFailed(int errorCode, int adErrorCode, String adErrorMsg, String advertCode) {
                    Yodo1ErrorUpdataHelper.getInstance().errorCollection(activity, advertCode, errorCode, adErrorCode, adErrorMsg, AdvertType.Banner);
                }
            });
        }
    }

    /**
     * Returns true once a show attempt has started, not once an ad has displayed; the real outcome
     * arrives on callback. The early failure paths use callback without a null check, so it must
     * not be null.
     */
    public boolean showInterstitialAd(final Activity activity, final InterstitialCallback callback) {

        YLog.d(TAG + "showInterstitialAd call ...");

        boolean isLoaded = false;
        Yodo1Analytics.onEvent("InterstitialAdShow", "", "");

        // network
        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            YLog.v(TAG + "Show interstitial ad failed, the network is unavailable.");
            Yodo1Analytics.onEvent("InterstitialAdShow", "", "fail");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);

        } else if (interstitialAdList.size() == 0) {
            YLog.v(TAG + "Show interstitial ad failed, ad list is empty");
            Yodo1Analytics.onEvent("InterstitialAdShow", "", "fail");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);

        } else {

            isLoaded = true;

            // Throttle example: with an interval of 30000 ms and a last display at 100000, a call
            // at 120000 gives 20000, which is below 30000, so it is refused. interstitialShowTimes
            // moves only on a display event, so failed attempts do not restart the wait.
            long interval = YOnlineConfigUtils.getIntervalAdvertInterstitial();
            long time = System.currentTimeMillis();
            if ((time - interstitialShowTimes) < interval) {
                YLog.v(TAG + "Show interstitial ad failed, ad interval not completed.");
                isLoaded = false;
                Yodo1Analytics.onEvent("InterstitialAdShow", "", "fail");
                callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
                return isLoaded;
            }

            // Always starts from the head of the list. After each counted play, sortAdvert decides
            // which code is at the head.
            String advertCode = interstitialAdList.get(0);
            YLog.d(TAG + "The interstitial ads list: " + interstitialAdList.toString() + ", first ad code: " + advertCode);

            // One callback instance serves the whole attempt. onAdError passes this same instance
            // to the next channel, so index survives across fallbacks and the caller hears at most
            // one failure.
            showInterstitialAdByChannel(activity, advertCode, new Yodo1AdCallback() {

                // Position of the entry being tried. It is read against the live list, which
                // showEnd may have reordered since the attempt began.
                private int index = 0;

                @Override
                public void onEvent(int code, String advertCode) {

                    YLog.d(TAG + "showInterstitialAd onEvent, event code: " + code + ", advert code: " + advertCode);
                    // Event 4 starts the interval clock and reports success, 2 reports a click,
                    // and 0 reports a close. Any other code is ignored here.
                    switch (code) {
                        case 4:
                            YLog.d(TAG + "Display [" + advertCode + "] interstitial ad successfully");
                            interstitialShowTimes = System.currentTimeMillis();
                            callback.onInterstitialShowSucceeded();
                            sendMsg(activity, "DisPlay", advertCode);
                            break;
                        case 2:
                            sendMsg(activity, "Click", advertCode);
                            callback.onInterstitialClicked();
                            break;
                        case 0:
                            sendMsg(activity, "Close", advertCode);
                            callback.onInterstitialClosed();
                            Yodo1Analytics.onEvent("InterstitialAdShow", "", "close");
                            AppsflyerUtils.AF_Event(activity, "Ad_Monetized", advertCode, "close", "interstitial");
                            break;
                    }
                }

                @Override
                public void onAdError(int code, String errorMsg, String advertCode) {

                    sendMsg(activity, "ShowFailed", advertCode);

                    // Moves on while a further entry exists. For example, with three entries, a
                    // failure at index 2 ends the chain and reports a load failure.
                    if (index < interstitialAdList.size() - 1) {
                        index++;
                        String nextCode = interstitialAdList.get(index);
                        YLog.d(TAG + "Show [" + advertCode + "] interstitial ad failed, error code:" + code + ", error message: " + errorMsg + ", will try to play [" + nextCode + "] interstitial ad.");

                        showInterstitialAdByChannel(activity, nextCode, this);
                    } else {
                        YLog.i(TAG + "No cached interstitial ads successfully");
                        Yodo1Analytics.onEvent("InterstitialAdShow", "", "fail");
                        if (callback != null) {
                            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                        }
                    }
                }
            });
        }
        return isLoaded;
    }

    /**
     * Shows one channel's interstitial and relays its events to callback. A missing adapter, an
     * unfinished init and an uncached ad each call onAdError synchronously with code 11, so the
     * caller's fallback to the next entry runs on this same call stack.
     */
    private void showInterstitialAdByChannel(final Activity activity, final String advertCode, final Yodo1AdCallback callback) {

        YLog.d(TAG + "showInterstitialAdByChannel call ... advertCode:" + advertCode);

        // The lookup uses the code exactly as stored in the list, without lowercasing.
        AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);

        if (adapter == null) {
            YLog.v(TAG + "Try to show [" + advertCode + "] interstitial ad failed, the network adapter is not exist.");
            callback.onAdError(11, "the network adapter is not exist", advertCode);

        } else if (!adapter.isInterInitialized()) {
            callback.onAdError(11, "The interstitial ad initialization is not complete", advertCode);

        } else if (!adapter.interstitialAdvertIsLoaded(activity)) {
            callback.onAdError(11, "The interstitial ad has not been cached", advertCode);

        } else {

            try {
                Yodo1Analytics.onEvent("InterstitialAdShowChannel", advertCode, "");
                adapter.showIntersititalAdvert(activity, new Yodo1AdCallback() {
                    @Override
                    public void onEvent(int code, String advertCode) {

                        YLog.d(TAG + "showInterstitialAdByChannel onEvent, event code: " + code + ", ad code: " + advertCode);
                        // The event reaches the caller before showEnd runs, so a close is reported
                        // while the list still has its old order.
                        callback.onEvent(code, advertCode);

                        // On close, the play is counted, which reorders interstitialAdList, and a
                        // new ad is requested for this channel.
                        if (code == 0) {
                            YLog.d(TAG + "Show [" + advertCode + "] interstitial ad successfully, will preloading it again");
                            Yodo1Analytics.onEvent("InterstitialAdShowResultChannel", advertCode, "close");
                            showEnd(AdvertType.Interstitial, advertCode);
                            reloadInterstitialAdvert(adapter, activity, advertCode);

                        } else if (code == 2) {
                            Yodo1Analytics.onEvent("InterstitialAdShowResultChannel", advertCode, "click");
                        }
                    }

                    @Override
                    public void onAdError(int code, String errorMsg, String advertCode) {
                        YLog.d(TAG + "showInterstitialAdByChannel onAdError, [" + advertCode + "] interstitial ad failed, ErrorCode: " + code + ", ErrorMessage: " + errorMsg);
                        callback.onAdError(code, errorMsg, advertCode);
                        Yodo1Analytics.onEvent("InterstitialAdShowResultChannel", advertCode, "fail");
                        // A failed show also requests a fresh ad, so this channel can serve a
                        // later call.
                        reloadInterstitialAdvert(adapter, activity, advertCode);
                    }
                });
            } catch (Exception e) {
                // Any exception thrown while starting the show becomes an ordinary channel error,
                // which moves the caller on to the next entry.
                callback.onAdError(11, "try catch", advertCode);
            }
        }
    }

    /**
     * Requests a new interstitial from one adapter unless the network is down. The check and the
     * request run on the UI thread. Nothing is requested while the adapter's interstitial init is
     * incomplete or an ad is already cached, so repeated calls do not pile up loads.
     */
    public void reloadInterstitialAdvert(final AdapterAdvertBase adapterBase, final Activity activity, final String advertCode) {

        // network
        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            YLog.v(TAG + "Load interstitial ad failed, the network is unavailable.");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!adapterBase.isInterInitialized()) {
                    return;
                }

                if (!adapterBase.interstitialAdvertIsLoaded(activity)) {
                    YLog.d(TAG + "loading [" + advertCode + "] interstitial ad");
                    Yodo1Analytics.onEvent("InterstitialAdReloadChannel", advertCode, "");
                    adapterBase.reloadInterstitialAdvert(activity, new Yodo1ReloadCallback() {
                        @Override
                        public void onReloadSuccess(String advertCode) {
                            Yodo1Analytics.onEvent("InterstitialAdReloadResultChannel", advertCode, "success");
                            YLog.d(TAG + "Load [" + advertCode + "] interstitial ad successfully");
                        }

                        @Override
                        public void onReloadFailed(int errorCode, int adErrorCode, String adErrorMsg, String advertCode) {
                            YLog.d(TAG + "Load [" + advertCode + "] interstitial ad failed, ErrorCode: " + adErrorCode + ", ErrorMessage: " + adErrorMsg);
                            Yodo1Analytics.onEvent("InterstitialAdReloadResultChannel", advertCode, "fail");

                            Yodo1ErrorUpdataHelper.getInstance().errorCollection(activity, advertCode, errorCode, adErrorCode, adErrorMsg, AdvertType.Interstitial);
                        }
                    });
                } else {
                    YLog.d(TAG + "[" + advertCode + "] interstitial ad has been loaded, don't need to reload it again.");
                }
            }
        });
    }

    /**
     * Scans entries in play order and returns true at the first initialized adapter with a cached
     * interstitial. Any initialized adapter met before that with nothing cached gets a reload
     * request, so a check can also start loading. Entries after the first hit are not touched.
     */
    public boolean interstitialAdIsLoaded(Activity activity) {

        boolean isLoaded = false;

        if (interstitialAdList.size() == 0) {
            YLog.v(TAG + "No cached interstitial ads, ad list is empty.");
            return false;
        }

        for (int i = 0; i < interstitialAdList.size(); i++) {
            String advertCode = interstitialAdList.get(i);

            AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);

            if (adapter == null) {
                YLog.d(TAG + "Try to load [" + advertCode + "] interstitial ad failed, the network adapter is not exist.");
                continue;
            }

            if (!adapter.isInterInitialized()) {
                continue;
            }

            if (adapter.interstitialAdvertIsLoaded(activity)) {
                YLog.d(TAG + "[" + advertCode + "] interstitial ad has been loaded");
                return true;
            } else {
                YLog.d(TAG + "[" + advertCode + "] interstitial ad preloading failed, will reload it again.");
                reloadInterstitialAdvert(adapter, activity, advertCode);
            }
        }

        return isLoaded;
    }

    /**
     * Follows the same flow as showInterstitialAd but has no interval limit. True means an attempt
     * started; the outcome, including whether the video was watched to the end, arrives through
     * callback.
     */
    public boolean showVideoAd(final Activity activity, final VideoCallback callback) {

        boolean isLoaded = false;

        Yodo1Analytics.onEvent("VideoAdShow", "", "");

        YLog.d(TAG + "showVideoAd call ...");

        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            YLog.v(TAG + "Show rewarded video ad failed, the network is unavailable.");
            Yodo1Analytics.onEvent("VideoAdShow", "", "fail");
            callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);

        } else if (videoAdList.size() == 0) {
            YLog.v(TAG + "Show rewarded video ad failed, ads list is empty.");
            Yodo1Analytics.onEvent("VideoAdShow", "", "fail");
            callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);

        } else {

            isLoaded = true;

            String advertCode = videoAdList.get(0);
            YLog.d(TAG + "The rewarded video ads list: " + videoAdList.toString() + ", first ad code: " + advertCode);

            showVideoAdByChannel(activity, advertCode, new Yodo1AdCallback() {
                // Set by event 5, which showVideoAdByChannel also counts as a completed play. It
                // decides whether the close reports a reward.
                private boolean isFinish = false;
                private int index = 0;

                @Override
                public void onEvent(int code, String advertCode) {
                    YLog.d(TAG + "showVideoAd onEvent, event code: " + code + ", ad code: " + advertCode);
                    switch (code) {
                        case 4:
                            YLog.d(TAG + "Display [" + advertCode + "] rewarded video ad successfully");
                            sendMsg(activity, "DisPlay", advertCode);
                            callback.onVideoShow();
                            break;
                        case 2:
                            sendMsg(activity, "Click", advertCode);
                            callback.onVideoClicked();
                            break;
                        // Event 5 may arrive after event 0, so the decision waits 500 ms for a
                        // late 5 to set isFinish; a 5 later than that is reported as a skip. The
                        // Handler is created on the thread that delivers the close, so that thread
                        // needs a Looper.
                        case 0:
                            // 必须解决两个事件的时序问题 close---->finish
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFinish) {
                                        YLog.d(TAG + "Show [" + advertCode + "] rewarded video ad completely");
                                        callback.onVideoClosed(true);
                                        sendMsg(activity, "Finish", advertCode);
                                        Yodo1Analytics.onEvent("VideoAdShow", "", "finish");
                                        AppsflyerUtils.AF_Event(activity, "Ad_Monetized", advertCode, "finish", "video");

                                    } else {
                                        YLog.d(TAG + "Show [" + advertCode + "] rewarded video ad incompletely, the ad is skiped");
                                        callback.onVideoClosed(false);
                                        sendMsg(activity, "Close", advertCode);
                                        Yodo1Analytics.onEvent("VideoAdShow", "", "close");
                                        AppsflyerUtils.AF_Event(activity, "Ad_Monetized", advertCode, "close", "video");

                                    }
                                }
                            }, 500);
                            break;
                        // Only records completion. The callback to the caller comes from the close
                        // event.
                        case 5:
                            isFinish = true;
                            break;
                    }
                }

                @Override
                public void onAdError(int code, String errorMsg, String advertCode) {

                    sendMsg(activity, "ShowFailed", advertCode);

                    // Same fallback as interstitials: the same callback instance moves to the next
                    // entry, and only exhausting the list reaches onVideoShowFailed.
                    if (index < videoAdList.size() - 1) {
                        index++;
                        String nextCode = videoAdList.get(index);
                        YLog.d(TAG + "Show [" + advertCode + "] rewarded video ad failed, will try to play [" + nextCode + "] rewarded video ad.");
                        showVideoAdByChannel(activity, nextCode, this);
                    } else {
                        YLog.i(TAG + "No cached rewarded video ads successfully");
                        Yodo1Analytics.onEvent("VideoAdShow", "", "fail");
                        if (callback != null) {
                            callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                        }
                    }
                }
            });
        }

        return isLoaded;
    }

    /**
     * Works like the interstitial variant, except the show runs inside runOnUiThread. Precondition
     * failures still report code 11 synchronously.
     */
    private void showVideoAdByChannel(final Activity activity, final String advertCode, final Yodo1AdCallback callback) {

        YLog.d(TAG + "showVideoAdByChannel call ...");

        AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);

        if (adapter == null) {
            YLog.d(TAG + "Try to show [" + advertCode + "] rewarded video ad failed, the network adapter is not exist.");
            callback.onAdError(11, "the network adapter is not exist", advertCode);

        } else if (!adapter.isVideoInitialized()) {
            callback.onAdError(11, "The video ad initialization is not complete", advertCode);

        } else if (!adapter.videoAdvertIsLoaded(activity)) {
            callback.onAdError(11, "The video ad has not been cached", advertCode);

        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Yodo1Analytics.onEvent("VideoAdShowChannel", advertCode, "");
                    adapter.showVideoAdvert(activity, new Yodo1AdCallback() {
                        @Override
                        public void onEvent(int code, String advertCode) {
                            YLog.d(TAG + "showVideoAdByChannel onEvent, event code: " + code + ", ad code: " + advertCode);
                            callback.onEvent(code, advertCode);

                            // Video plays are counted on completion, not on close, so skipped
                            // videos never raise playedTimes or videoPlayTimes. A new ad is
                            // requested on close.
                            if (code == 5) {
                                Yodo1Analytics.onEvent("VideoAdShowResultChannel", advertCode, "finish");
                                showEnd(AdvertType.Video, advertCode);

                            } else if (code == 0) {
                                Yodo1Analytics.onEvent("VideoAdShowResultChannel", advertCode, "close");
                                YLog.d(TAG + "[" + advertCode + "] rewarded video ad has been shown, will preloading it again.");
                                reloadVideoAdvert(adapter, activity, advertCode);

                            } else if (code == 2) {
                                Yodo1Analytics.onEvent("VideoAdShowResultChannel", advertCode, "click");

                            }
                        }

                        @Override
                        public void onAdError(int code, String errorMsg, String advertCode) {
                            YLog.d(TAG + "Show [" + advertCode + "] rewarded video ad failed, ErrorCode: " + code + ", ErrorMessage: " + errorMsg);
                            callback.onAdError(code, errorMsg, advertCode);
                            Yodo1Analytics.onEvent("VideoAdShowResultChannel", advertCode, "fail");
                            reloadVideoAdvert(adapter, activity, advertCode);
                        }
                    });
                }
            });
        }
    }

    /**
     * Adds a connection rule to the interstitial pattern. Unless the static loadAdForTypeMobile
     * flag is set, loading happens only when the active connection type is Wi-Fi.
     */
    public void reloadVideoAdvert(final AdapterAdvertBase adapterBase, final Activity activity, final String advertCode) {

        // network
        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            YLog.v(TAG + "Load rewarded video ad failed, the network is unavailable.");
            return;
        }

        // wifi
        if (!Yodo1Advert.loadAdForTypeMobile && Yodo1NetWorkUtils.getConnectedType(activity) != ConnectivityManager.TYPE_WIFI) {
            YLog.v(TAG + "Load rewarded video ad failed, ads are no longer requested in non-wifi state.");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!adapterBase.isVideoInitialized()) {
                    return;
                }

                if (!adapterBase.videoAdvertIsLoaded(activity)) {
                    Yodo1Analytics.onEvent("VideoAdReloadChannel", advertCode, "");
                    adapterBase.reloadVideoAdvert(activity, new Yodo1ReloadCallback() {
                        @Override
                        public void onReloadSuccess(String advertCode) {
                            YLog.d(TAG + "Load [" + advertCode + "] rewarded video ad successfully");
                            Yodo1Analytics.onEvent("VideoAdReloadResultChannel", advertCode, "success");

                        }

                        @Override
                        public void onReloadFailed(int errorCode, int adErrorCode, String adErrorMsg, String advertCode) {
                            YLog.d(TAG + "Load [" + advertCode + "] rewarded video ad failed, ErrorCode: " + adErrorCode + ", ErrorMessage: " + adErrorMsg);
                            Yodo1Analytics.onEvent("VideoAdReloadResultChannel", advertCode, "fail");

                            Yodo1ErrorUpdataHelper.getInstance().errorCollection(activity, advertCode, errorCode, adErrorCode, adErrorMsg, AdvertType.Video);
                        }
                    });
                } else {
                    YLog.d(TAG + "[" + advertCode + "] rewarded video ad has been loaded, don't need to reload it again.");
                }
            }
        });
    }

    /**
     * Same scan as interstitialAdIsLoaded, but it returns false first while offline, so no reloads
     * are triggered in that state.
     */
    public boolean videoAdIsLoaded(Activity activity) {

        YLog.d(TAG + "videoAdIsLoaded call ...");

        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            YLog.v(TAG + "No cached rewarded video ads, the network is unavailable.");
            return false;
        }

        if (videoAdList.size() == 0) {
            YLog.v(TAG + "No cached rewarded video ads, ad list is empty.");
            return false;
        }

        for (int i = 0; i < videoAdList.size(); i++) {

            String advertCode = videoAdList.get(i);

            YLog.d(TAG + "adverts_video advertCode :  " + advertCode);

            AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);

            if (adapter == null) {
                YLog.d(TAG + "Try to load [" + advertCode + "] rewarded video ad failed, the network adapter is not exist.");
                continue;
            }

            if (!adapter.isVideoInitialized()) {
                continue;
            }

            if (adapter.videoAdvertIsLoaded(activity)) {
                YLog.d(TAG + "[" + advertCode + "] rewarded video ad has been loaded");
                return true;
            } else {
                YLog.d(TAG + "[" + advertCode + "] rewarded video ad preloading failed, will reload it again.");
                reloadVideoAdvert(adapter, activity, advertCode);
            }
        }

        return false;
    }

    /**
     * Requests a video for one named channel. Empty codes, offline state and codes without an
     * adapter are skipped. The actual load goes through reloadVideoAdvert, with its Wi-Fi and
     * cache checks.
     */
    private void preloadVideoAd(final Activity activity, final String advertCode) {

        YLog.d(TAG + "preloadVideoAd call ...");

        if (TextUtils.isEmpty(advertCode)) {
            YLog.v(TAG + "Preload rewarded video ad failed, the ad code cannot be empty.");
            return;
        }

        // network
        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            YLog.v(TAG + "Preload rewarded video ad failed, the network is unavailable.");
            return;
        }

        AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);

        if (adapter != null) {
            reloadVideoAdvert(adapter, activity, advertCode);
        } else {
            YLog.d(TAG + "Try to preload [" + advertCode + "] rewarded video ad failed, the network adapter is not exist.");
        }
    }

    /**
     * Interstitial counterpart of preloadVideoAd, with the same checks, loading through
     * reloadInterstitialAdvert.
     */
    private void preloadInterstitialAd(final Activity activity, final String advertCode) {

        YLog.d(TAG + "preloadInterstitialAd call ...");

        if (TextUtils.isEmpty(advertCode)) {
            YLog.v(TAG + "Preload interstitial ad failed, the ad code cannot be empty.");
            return;
        }

        // network
        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            YLog.v(TAG + "Preload interstitial ad failed, the network is unavailable.");
            return;
        }

        AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);

        if (adapter != null) {
            reloadInterstitialAdvert(adapter, activity, advertCode);
        } else {
            YLog.d(TAG + "Try to preload [" + advertCode + "] interstitial ad failed, the network adapter is not exist.");
        }
    }

    /**
     * Applies the alignment to every initialized banner adapter in the list, posting one UI-thread
     * task per adapter. Adapters whose banner init is incomplete keep their old alignment.
     */
    public void SetBannerAlign(final Activity activity, final int align) {

        YLog.d("[Yodo1AdvertHelper] Yodo1AdvertHelper, SetBannerAlign call ...");

        for (int i = 0; i < bannerAdList.size(); i++) {
            String advertCode = bannerAdList.get(i);
            final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);

            if (adapter == null) {
                YLog.d(TAG + "Try to set [" + advertCode + "] banner ad align failed, the network adapter is not exist.");
                continue;

            } else if (!adapter.isBannerInitialized()) {
                continue;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setBannerAlign(activity, align);
                }
            });
        }
    }

    /**
     * Set by HideBanner1 and RemoveBanner1, cleared by ShowBanner. A pending rotation tick checks
     * it and stops when it is set.
     */
    private boolean isDismissBanner  = false;
    /**
     * Raised by each ShowBanner call. Every rotation callback keeps the value it saw when created,
     * so ticks left over from an older call see a mismatch and stop, and two rotations never run
     * together.
     */
    private int bannerGeneration = 0;
    /**
     * Starts a banner rotation from the head of bannerAdList. All banners are hidden first; then
     * the dismiss flag is cleared and the generation raised, which retires any earlier rotation.
     * The switching interval is read once and used for the whole rotation.
     */
    public void ShowBanner(final Activity activity, final BannerCallback callback) {

        YLog.d("[Yodo1AdvertHelper] Yodo1AdvertHelper, showBannerAd call ...");

        HideBanner(activity);

        Yodo1Analytics.onEvent("BannerAdShow", "", "");

        isDismissBanner  = false;
        bannerGeneration++;

        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            YLog.v(TAG + "Show banner ad failed, the network is unavailable.");
            Yodo1Analytics.onEvent("BannerAdShow", "", "fail");
            callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);

        } else if (bannerAdList.size() == 0) {
            YLog.v(TAG + "Show banner ad failed, ad list is empty.");
            Yodo1Analytics.onEvent("BannerAdShow", "", "fail");
            callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);

        } else {

            // 获取切换时间
            final long interval = YOnlineConfigUtils.getSwitchingCycle();
            String advertCode = bannerAdList.get(0);
            YLog.d(TAG + "The banner ads list: " + bannerAdList.toString() + ", first ad code: " + advertCode);

            showBannerAdByChannel(activity, advertCode, interval, new Yodo1AdCallback() {
                // Captured when this callback is created during the ShowBanner call, and compared
                // with bannerGeneration on every tick.
                private final int generation = bannerGeneration;
                private int index = 0;
                // Millis of the last display, used only in log lines.
                private long time = 0;
                // True once a display has occurred since the last restart from the head. It lets
                // onAdError start again from index 0 instead of failing when it reaches the end of
                // the list after earlier successes.
                private boolean disPlaySuccessful = false;

                @Override
                public void onEvent(int code, String advertCode) {

                    YLog.d(TAG + "ShowBanne onEvent, event code: " + code + ", ad code: " + advertCode);

                    switch (code) {
                        // Reached through the delayed tick that showBannerAdByChannel posts after
                        // each display, not directly from the adapter.
                        case 4:

                            if (isDismissBanner || generation != bannerGeneration) {
                                YLog.d(TAG + "Banner广告隐藏或者关闭  中止循环");
                                break;
                            }

                            // 只有一个广告 中止循环
                            if (bannerAdList.size() == 1){
                                YLog.d(TAG + "Banner列表唯一  中止循环");
                                break;
                            }

                            disPlaySuccessful = true;
                            YLog.d(TAG + "Time2 == " + System.currentTimeMillis() + "   " + advertCode);
                            YLog.d(TAG + "Time3 == " + (System.currentTimeMillis() - time) + "   " + advertCode);
                            YLog.d(TAG + "Banner正常播放  advertCode == " + advertCode);

                            // Advances to the next entry and wraps to 0 after the last one, so [A,
                            // B, C] plays A, B, C, A. showEnd may have reordered the list since
                            // the last tick, so the index points into the current order.
                            String nextCode;
                            if (index < bannerAdList.size() - 1) {
                                index++;
                                nextCode = bannerAdList.get(index);
                                YLog.d(TAG + "[" + advertCode + "] banner ad has been shown, will try to play [" + nextCode + "] banner ad.");
                            } else {
                                index = 0;
                                nextCode = bannerAdList.get(index);
                                YLog.d(TAG + "All banner ads are played finish, in one loop, the ad code: " + nextCode);
                            }

                            // The current banner is hidden before the next one is requested.
                            // HideBanner leaves isDismissBanner alone, so the rotation carries on.
                            HideBanner(activity);
                            showBannerAdByChannel(activity, nextCode, interval, this);

                            break;
                        case 2:
                            callback.onBannerClicked();
                            sendMsg(activity, "Click", advertCode);
                            break;
                        case 0:
                            callback.onBannerClosed();
                            HideBanner(activity);
                            sendMsg(activity, "Close", advertCode);
                            break;

                        // Event 6 is sent by showBannerAdByChannel itself when an adapter reports
                        // a display. Here it fires the caller's show callback and records the
                        // display time.
                        case 6:
                            YLog.d(TAG + "Show [" + advertCode + "] banner ad successfully");
                            Yodo1Analytics.onEvent("BannerAdShow", "", "success");
                            time = System.currentTimeMillis();
                            YLog.d(TAG + "Time1 == " + time + "   " + advertCode);

                            callback.onBannerShow();
                            sendMsg(activity, "DisPlay", advertCode);
                            break;
                    }
                }

                @Override
                public void onAdError(int code, String errorMsg, String advertCode) {

                    sendMsg(activity, "ShowFailed", advertCode);

                    Yodo1ErrorUpdataHelper.getInstance().errorCollection(activity, advertCode, code, 0, errorMsg, AdvertType.Banner);

                    // Tries the next entry on failure. At the end of the list, a rotation that has
                    // displayed something restarts at index 0: with [A, B], if B fails after A was
                    // shown, A is tried again. Only a pass with no display reaches the caller's
                    // failure callback.
                    if (index < bannerAdList.size() - 1) {
                        index++;
                        String nextCode = bannerAdList.get(index);
                        YLog.d(TAG + "Show [" + advertCode + "] banner ad failed, will try to play [" + nextCode + "] banner ad.");
                        showBannerAdByChannel(activity, nextCode, interval, this);

                    } else {

                        YLog.d(TAG + "Show all banner ads failed...");

                        if (disPlaySuccessful) {
                            disPlaySuccessful = false;
                            index = 0;
                            String nextCode = bannerAdList.get(index);
                            HideBanner(activity);
                            YLog.d(TAG + "Will try to play [" + nextCode + "] banner ad.");
                            showBannerAdByChannel(activity, nextCode, interval, this);
                        }else{
                            Yodo1Analytics.onEvent("BannerAdShow", "", "fail");
                            callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows one banner channel. A missing adapter, an incomplete init and no loaded banner each
     * report error code 0 at once. On display it counts the play, tells the rotation with event 6,
     * and posts event 4 after interval to trigger the next switch.
     */
    private void showBannerAdByChannel(final Activity activity, final String advertCode, final long interval, final Yodo1AdCallback callback) {

        YLog.d(TAG + "showBannerAdByChannel call ..." + advertCode);
        Yodo1Analytics.onEvent("BannerAdShowChannel", advertCode, "");
        AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);

        if (adapter == null) {
            YLog.d(TAG + "Try to show [" + advertCode + "] banner ad failed, the network adapter is not exist.");
            Yodo1Analytics.onEvent("BannerAdShowChannel", advertCode, "fail");
            callback.onAdError(0, "the network adapter is not exist", advertCode);

        } else if (!adapter.isBannerInitialized()) {
            callback.onAdError(0, "The banner ad initialization is not complete", advertCode);

        } else if (!bannerIsIsLoaded(advertCode)) {
            YLog.d(TAG + "Try to show [" + advertCode + "] banner ad failed, no cached ads.");
            Yodo1Analytics.onEvent("BannerAdShowChannel", advertCode, "fail");
            callback.onAdError(0, "no cached banner ads", advertCode);

        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    adapter.showBanner(activity, new Yodo1AdCallback() {
                        @Override
                        public void onEvent(int code, String advertCode) {

                            YLog.d(TAG + "onEvent, event code: " + code + ", ad code: " + advertCode);

                            switch (code) {
                                case 4:

                                    showEnd(AdvertType.Banner, advertCode);
                                    Yodo1Analytics.onEvent("BannerAdShowChannel", advertCode, "success");
                                    // Sent before the delayed tick is posted, so the caller's show
                                    // callback runs before any switch can happen.
                                    callback.onEvent(6, advertCode);
                                    YLog.d(TAG + "showBannerAdByChannel 切换时间 = " + interval);

                                    // 切换时间到后通知上层切换下一个banner
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // This fires once per successful display. Nothing
                                            // cancels it, so rotation stops only when
                                            // isDismissBanner is set, a newer ShowBanner has
                                            // started, or the list holds a single entry by the
                                            // time it runs. new Handler() binds to
                                            // the calling thread's Looper, so the adapter must
                                            // report display on a thread that has one.
                                            callback.onEvent(4, advertCode);
                                        }
                                    }, interval);
                                    break;
                                case 2:
                                    Yodo1Analytics.onEvent("BannerAdShowChannel", advertCode, "click");
                                    callback.onEvent(2, advertCode);
                                    break;
                                case 0:
                                    callback.onEvent(0, advertCode);
                                    break;
                            }
                        }

                        @Override
                        public void onAdError(int code, String errorMsg, String advertCode) {
                            YLog.d(TAG + "Show [" + advertCode + "] banner ad failed, ErrorCode: " + code + ", ErrorMessage: " + errorMsg);
                            Yodo1Analytics.onEvent("BannerAdShowChannel", advertCode, "fail");
                            callback.onAdError(0, errorMsg, advertCode);
                        }
                    });
                }
            });
        }
    }

    /**
     * True only when an adapter exists for the exact code and it reports a loaded banner.
     */
    public boolean bannerIsIsLoaded(String advertCode) {
        AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
        return adapter != null ? adapter.hasLoadBanner() : false;
    }

    /**
     * Sets the dismiss flag before removing, so a pending rotation tick stops instead of bringing
     * up the next banner.
     */
    public void RemoveBanner1(final Activity activity) {
        isDismissBanner = true;
        RemoveBanner(activity);
    }
    /**
     * Same as RemoveBanner1 but hides: the flag ends the rotation, and the banner views are only
     * hidden.
     */
    public void HideBanner1(final Activity activity) {
        isDismissBanner = true;
        HideBanner(activity);
    }

    /**
     * Calls removeBanner on every listed banner adapter on the calling thread. It leaves
     * isDismissBanner alone, so a running rotation shows its next entry at the following tick.
     */
    public void RemoveBanner(final Activity activity) {

        YLog.d(TAG + "removeBannerAd call ...");

        for (int i = 0; i < bannerAdList.size(); i++) {
            String advertCode = bannerAdList.get(i);

            AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter != null) {
                adapter.removeBanner(activity);
            }
        }
    }

    /**
     * Hides every listed banner adapter on the calling thread without touching isDismissBanner.
     * The rotation calls this between entries, so setting the flag here would stop the rotation
     * after one switch.
     */
    public void HideBanner(final Activity activity) {

        YLog.d(TAG + "HideBanner call ...");

        for (int i = 0; i < bannerAdList.size(); i++) {
            String advertCode = bannerAdList.get(i);

            AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter != null) {
                adapter.hideBanner(activity);
            }
        }
    }

    /**
     * Returns false on the synchronous failures and true once a show attempt starts. The position
     * and size values are passed unchanged to every channel tried. An interval since the last
     * native display applies here, as it does for interstitials.
     */
    public boolean showNativeAd(final Activity activity, final float px, final float py, final float pw, final float ph, final NativeCallback callback) {

        YLog.d(TAG + "showNative call ...");
        Yodo1Analytics.onEvent("NativeAdShow", "", "");
        // network
        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            YLog.v(TAG + "Show native ad failed, the network is unavailable.");
            Yodo1Analytics.onEvent("NativeAdShow", "", "fail");
            callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return false;

        } else if (nativeAdList.size() == 0) {
            YLog.v(TAG + "Show native ad failed, native ad list is null.");
            Yodo1Analytics.onEvent("NativeAdShow", "", "fail");
            callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;

        } else {
            long interval = YOnlineConfigUtils.getNativeAdvertInterstitial();

            long time = System.currentTimeMillis();
            // nativeShowTimes moves only on a display event, so failed attempts never extend the
            // wait.
            if ((time - nativeShowTimes) < interval) {
                YLog.v("Show native ad failed, ad interval not completed.");
                Yodo1Analytics.onEvent("NativeAdShow", "", "fail");
                callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
                return false;
            }

            String advertCode = nativeAdList.get(0);
            YLog.d(TAG + "The native ads list: " + nativeAdList.toString() + ", first ad code: " + advertCode);
            showNativeByChannel(activity, advertCode, px, py, pw, ph, new Yodo1AdCallback() {
                // Shared across the fallback chain in the same way as the interstitial index.
                private int index = 0;

                @Override
                public void onEvent(int code, String advertCode) {
                    YLog.d("showNativeAd onEvent, event code: " + code + ", advert code: " + advertCode);
                    switch (code) {
                        case 4:
                            nativeShowTimes = System.currentTimeMillis();
                            callback.onNativeShow();
                            YLog.d(TAG + "Display [" + advertCode + "] native(原生广告) ad successfully");
                            sendMsg(activity, "DisPlay", advertCode);
                            break;
                        case 2:
                            sendMsg(activity, "Click", advertCode);
                            callback.onNativeClicked();
                            Yodo1Analytics.onEvent("NativeAdShow", "", "click");
                            break;
                        case 0:
                            sendMsg(activity, "Close", advertCode);
                            callback.onNativeClosed();
                            Yodo1Analytics.onEvent("NativeAdShow", "", "close");
                            break;
                    }
                }

                @Override
                public void onAdError(int code, String errorMsg, String advertCode) {
                    sendMsg(activity, "ShowFailed", advertCode);

                    if (index < nativeAdList.size() - 1) {
                        index++;
                        String nextCode = nativeAdList.get(index);
                        YLog.d(TAG + "Show [" + advertCode + "] native(原生广告) ad failed, will try to play [" + nextCode + "] native ad.");
                        showNativeByChannel(activity, nextCode, px, py, pw, ph, this);
                    } else {
                        YLog.i(TAG + "No cached native ads successfully");
                        Yodo1Analytics.onEvent("NativeAdShowChannel", "", "fail");
                        if (callback != null) {
                            callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                        }
                    }
                }
            });

            return true;
        }
    }

    /**
     * Checks only for a missing adapter before showing; cache and init state are left to the
     * adapter, and its errors come back with code 2. A close counts the play through showEnd and
     * requests a new native ad; a failure also requests one.
     */
    private void showNativeByChannel(final Activity activity, final String advertCode, final float px, final float py, final float pw, final float ph, final Yodo1AdCallback callback) {
        final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);

        if (adapter == null) {
            YLog.d(TAG + "Try to show [" + advertCode + "] native ad failed, the network adapter is not exist.");
            callback.onAdError(2, "the network adapter is not exist", advertCode);

        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Yodo1Analytics.onEvent("NativeAdShowChannel", advertCode, "");
                    adapter.showNativeAdvert(activity, px, py, pw, ph, new Yodo1AdCallback() {
                        @Override
                        public void onEvent(int code, String advertCode) {

                            YLog.d(TAG + "showNativeByChannel onEvent, event code: " + code + ", ad code: " + advertCode);

                            switch (code) {
                                case 0:
                                    Yodo1Analytics.onEvent("NativeAdShowResultChannel", advertCode, "close");
                                    callback.onEvent(0, advertCode);
                                    showEnd(AdvertType.Native, advertCode);
                                    reloadNativeAdvert(adapter, activity, advertCode);
                                    break;
                                case 2:
                                    Yodo1Analytics.onEvent("NativeAdShowResultChannel", advertCode, "click");
                                    callback.onEvent(2, advertCode);
                                    break;
                                case 4:
                                    callback.onEvent(4, advertCode);
                                    break;
                            }
                        }

                        @Override
                        public void onAdError(int code, String errorMsg, String advertCode) {
                            YLog.d(TAG + "Show [" + advertCode + "] native(原生广告) ad failed, ErrorCode: " + code + ", ErrorMessage: " + errorMsg);
                            Yodo1Analytics.onEvent("NativeAdShowResultChannel", advertCode, "fail");
                            callback.onAdError(2, errorMsg, advertCode);
                            reloadNativeAdvert(adapter, activity, advertCode);
                        }
                    });
                }
            });
        }
    }

    /**
     * Unlike the other checks, it visits every entry and does not check init state. Each adapter
     * with a loaded ad sets the result; each adapter without one gets a reload request. With [A,
     * B] where only A is loaded, the result is true and B is still reloaded.
     */
    public boolean nativeAdIsLoaded(Activity activity) {

        boolean isLoaded = false;

        if (nativeAdList.size() == 0) {
            YLog.v(TAG + "No cached native ads, ad list is empty.");
            return false;
        }

        for (int i = 0; i < nativeAdList.size(); i++) {

            String advertCode = nativeAdList.get(i);

            AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);

            if (adapter == null) {
                continue;
            }

            if (adapter.nativeAdvertIsLoaded(activity)) {
                YLog.d(TAG + "[" + advertCode + "] native(原生广告) ad has been loaded, don't need to reload it again.");
                isLoaded = true;
            } else {
                YLog.d(TAG + "[" + advertCode + "] native(原生广告) ad preloading failed, will reload it again.");
                reloadNativeAdvert(adapter, activity, advertCode);
            }
        }
        return isLoaded;
    }

    /**
     * Always asks the adapter for a new native ad on the UI thread, with no network, init or cache
     * check. The analytics event is logged before the request, with an empty result.
     */
    public void reloadNativeAdvert(final AdapterAdvertBase adapterBase, final Activity activity, final String advertCode) {
        Yodo1Analytics.onEvent("NativeAdReloadResultChannel", advertCode, "");
        YLog.d(TAG + "reloadNativeAdvert: " + advertCode);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapterBase.reloadNativeAdvert(activity, new Yodo1ReloadCallback() {
                    @Override
                    public void onReloadSuccess(String advertCode) {
                        YLog.d(TAG + "Load [" + advertCode + "] native ad successfully");
                        Yodo1Analytics.onEvent("NativeAdReloadResultChannel", advertCode, "success");
                    }

                    @Override
                    public void onReloadFailed(int errorCode, int adErrorCode, String adErrorMsg, String advertCode) {
                        YLog.d(TAG + "Load [" + advertCode + "] native ad failed, ErrorCode: " + adErrorCode + ", ErrorMessage: " + adErrorMsg);
                        Yodo1Analytics.onEvent("NativeAdReloadResultChannel", advertCode, "fail");

                        Yodo1ErrorUpdataHelper.getInstance().errorCollection(activity, advertCode, errorCode, adErrorCode, adErrorMsg, AdvertType.Native);
                    }
                });
            }
        });
    }

    /**
     * Calls removeNativeAdvert on every native adapter in the list, whether or not it is showing
     * anything.
     */
    public void removeNativeAd(Activity activity) {

        for (int i = 0; i < nativeAdList.size(); i++) {
            String advertCode = nativeAdList.get(i);

            AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter != null) {
                adapter.removeNativeAdvert(activity);
            }
        }
    }

    /**
     * Builds the splash order from the splash config, after dropping codes that have no adapter. A
     * launch counter in shared preferences is raised on each call, and nothing is added until it
     * reaches the configured first launch. The order then favours networks whose local share of
     * past splash shows is below their configured share.
     */
    private void initSplashAds(Context activity) {

        // 总开关；
        if (!YOnlineConfigUtils.isTrunOnYodo1Ads(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd)) {
            YLog.d(TAG + "Init splash ad failed, the switch is trun off.");
            return;
        }

        // 从后台在线参数中获取 AdvertType_SplashAd 参数 并进行排列组合
        List<AdsConfigEntity> adList = Yodo1OnlineConfigAgent.getAdsControl(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd);

        // 排除一下没有接入的network
        for (int i = adList.size() - 1; i >= 0; i--) {
            String advertCode = adList.get(i).getAdvertCode();

            AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);

            if (adapter == null) {
                adList.remove(i);
            }
        }

        if (adList.size() == 0) {
            YLog.d(TAG + "Init splash ad failed, SplashAdControl is empty.");
            return;
        }

        // 首次展示次数限制
        int save_time = Yodo1SharedPreferences.getInt(activity, "Platform_SplashAdShowFirstTimes");
        // Example: with a configured value of 3 and a stored count of 0, show_time is 1 and 3 > 1
        // returns. After two such launches the stored count is 2, so the third launch gives
        // show_time 3, which passes.
        int show_time = save_time + 1;

        String showFirstTime = Yodo1OnlineConfig.getInstance().getConfigParam("Platform_SplashAdShowFirstTimes", "1");

        // Integer.valueOf throws NumberFormatException when the configured value is not an
        // integer, and the exception propagates to the caller.
        int time = Integer.valueOf(showFirstTime);

        // The count is saved before the threshold test, so launches that are skipped still advance
        // it.
        Yodo1SharedPreferences.put(activity, "Platform_SplashAdShowFirstTimes", show_time);

        if (time > show_time) {
            YLog.d(TAG + "第" + time + "次启动开始展示开屏广告");
            return;
        }

        List<String> priorityList = new ArrayList<>();
        List<String> behindList = new ArrayList<>();

        splashShowAllTimes = Yodo1SharedPreferences.getInt(activity, "Platform_SplashAdShowAllTimes");

        // Sum of the configured ratios, used as the denominator for each network's target share.
        // The ratios must parse as integers here.
        int splash_total = 0;
        for (int i = 0; i < adList.size(); i++) {
            int showTimes = Integer.valueOf(adList.get(i).getRatio());

            splash_total += showTimes;
        }

        for (int i = 0; i < adList.size(); i++) {
            // With no recorded shows yet, every network keeps configuration order in the priority
            // group.
            if (splashShowAllTimes == 0) {
                priorityList.add(adList.get(i).getAdvertCode());

            } else {
                String adCode = adList.get(i).getAdvertCode();
                // 本地
                int showTimes_local = Yodo1SharedPreferences.getInt(activity, adList.get(i).getAdvertCode().toLowerCase());
                // Example: ratios A=1 and B=3 give targets 0.25 and 0.75. After 4 shows with A and
                // B at 2 each, A's 0.5 is not below 0.25 and goes behind, while B's 0.5 is below
                // 0.75 and goes first, giving [B, A]. Counts are keyed by the lowercased code.
                float ratio_local = (float) showTimes_local / splashShowAllTimes;

                // 在线
                int showTimes_online = Integer.valueOf(adList.get(i).getRatio());
                float ratio_online = (float) showTimes_online / splash_total;

                if (ratio_local < ratio_online) {
                    priorityList.add(adCode);
                } else {
                    behindList.add(adCode);
                }
            }
        }

        // The codes are appended to whatever splashAdList already holds, with priority networks
        // ahead of the rest.
        splashAdList.addAll(priorityList);
        splashAdList.addAll(behindList);
        YLog.d(TAG + "The Splash ads list: " + splashAdList.toString());
    }

    /**
     * Returns true once an attempt starts; there is no network check. Splash entries are tried in
     * order, and each display is counted in shared preferences, which the next initSplashAds uses
     * to order networks.
     */
    public boolean showSplashAd(final Activity activity, final SplashCallback callback) {

        YLog.d(TAG + "showSplashAd call ...");

        boolean isLoaded = false;

        if (splashAdList.size() == 0) {
            YLog.v(TAG + "Show splash ads is failed, ad list is empty.");
            callback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
        } else {
            isLoaded = true;

            final String advertCode = splashAdList.get(0);

            YLog.d(TAG + "showSplashAdByChannel: " + advertCode);
            showSplashAdByChannel(activity, advertCode, new Yodo1AdCallback() {
                private int index = 0;

                @Override
                public void onEvent(int code, String advertCode) {
                    switch (code) {
                        case 4:

                            YLog.d(TAG + "Show [" + advertCode + "] Splash ad successfully");
                            callback.onSplashShow();

                            // 本地 保存每个广告的次数
                            int showTimes_local = Yodo1SharedPreferences.getInt(activity, advertCode.toLowerCase());
                            // The per-network key matches the lowercased key that initSplashAds
                            // reads. The total is written as the value loaded in initSplashAds
                            // plus one.
                            Yodo1SharedPreferences.put(activity, advertCode.toLowerCase(), showTimes_local + 1);
                            Yodo1SharedPreferences.put(activity, "Platform_SplashAdShowAllTimes", splashShowAllTimes + 1);

                            break;
                        case 2:
                            callback.onSplashClicked();
                            break;
                        case 0:
                            callback.onSplashClosed();
                            break;
                    }
                }

                @Override
                public void onAdError(int code, String errorMsg, String advertCode) {
                    // Every channel failure goes to the error collector before the chain falls
                    // through to the next entry.
                    Yodo1ErrorUpdataHelper.getInstance().errorCollection(activity, advertCode, code, 0, errorMsg, AdvertType.Splash);

                    if (index < splashAdList.size() - 1) {
                        index++;
                        String nextCode = splashAdList.get(index);
                        YLog.d(TAG + "Show [" + advertCode + "] Splash ad failed, will try to play [" + nextCode + "] interstitial ad.");
                        showSplashAdByChannel(activity, nextCode, this);
                    } else {
                        YLog.d(TAG + "Show all Splash ads failed...");
                        callback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }
                }
            });
        }

        return isLoaded;
    }

    /**
     * Checks only that an adapter exists: a missing adapter reports code 11 at once. All adapter
     * events and errors are forwarded unchanged.
     */
    private void showSplashAdByChannel(final Activity activity, final String advertCode, final Yodo1AdCallback callback) {

        YLog.d(TAG + "showInterstitialAdByChannel call ...");

        final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);

        if (adapter == null) {
            YLog.d(TAG + "Try to show [" + advertCode + "] splash ad failed, the network adapter is not exist.");
            callback.onAdError(11, "the network adapter is not exist", advertCode);

        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    adapter.showSplashAdvert(activity, new Yodo1AdCallback() {
                        @Override
                        public void onEvent(int code, String advertCode) {
                            YLog.d(TAG + "showSplashAdByChannel onEvent, event code: " + code + ", ad code: " + advertCode);
                            callback.onEvent(code, advertCode);
                        }

                        @Override
                        public void onAdError(int code, String errorMsg, String advertCode) {
                            YLog.d(TAG + "Show [" + advertCode + "] splash ad failed, ErrorCode " + code + ", ErrorMessage: " + errorMsg);
                            callback.onAdError(code, errorMsg, advertCode);
                        }
                    });
                }
            });
        }
    }

    // region 广告策略
    private void showEnd(AdvertType advertType, String adCode) {

        // Counts one play for a format: it raises the format total, raises playedTimes on the
        // matching bean, and then reorders that format's play list. Any type other than the four
        // handled here passes through with no effect.
        YLog.d(TAG + "showEnd call ...");

        // Beans are compared with equals against this lowercased code, so a bean matches only when
        // its stored code is already lowercase.
        String advertCode = adCode.toLowerCase();
        if (advertType == AdvertType.Interstitial) {

            interstitialPlayTimes++;

            YLog.d(TAG + "Interstitial总共播放了" + interstitialPlayTimes + "次");
            for (int i = 0; i < interstitialAdBeans.size(); i++) {

                if (TextUtils.isEmpty(interstitialAdBeans.get(i).advertCode) == false) {
                    if (interstitialAdBeans.get(i).advertCode.equals(advertCode)) {
                        interstitialAdBeans.get(i).playedTimes++;
                        YLog.d(TAG + "当前[" + advertCode + "]播放了" + interstitialAdBeans.get(i).playedTimes + "次");
                    }
                }
            }
            sortAdvert(interstitialAdBeans, interstitialAdList, interstitialPlayTimes);

        } else if (advertType == AdvertType.Video) {

            videoPlayTimes++;

            YLog.d(TAG + "Video总共播放了" + videoPlayTimes + "次");
            for (int i = 0; i < videoAdBeans.size(); i++) {

                if (TextUtils.isEmpty(videoAdBeans.get(i).advertCode) == false) {
                    if (videoAdBeans.get(i).advertCode.equals(advertCode)) {
                        videoAdBeans.get(i).playedTimes++;
                        YLog.d(TAG + "当前[" + advertCode + "]播放了" + videoAdBeans.get(i).playedTimes + "次");
                    }
                }
            }

            sortAdvert(videoAdBeans, videoAdList, videoPlayTimes);

        } else if (advertType == AdvertType.Banner) {

            bannerPlayTimes++;

            YLog.d(TAG + "Banner总共播放了" + bannerPlayTimes + "次");
            for (int i = 0; i < bannerAdBeans.size(); i++) {
                // Each banner bean must have a non-null code, since equals is called on it
                // directly.
                if (bannerAdBeans.get(i).advertCode.equals(advertCode)) {
                    bannerAdBeans.get(i).playedTimes++;
                    YLog.d(TAG + "当前[" + advertCode + "]播放了" + bannerAdBeans.get(i).playedTimes + "次");
                }
            }

            sortAdvert(bannerAdBeans, bannerAdList, bannerPlayTimes);

        } else if (advertType == AdvertType.Native) {
            nativePlayTimes++;

            YLog.d(TAG + "Native总共播放了" + nativePlayTimes + "次");
            for (int i = 0; i < nativeAdBeans.size(); i++) {
                if (nativeAdBeans.get(i).advertCode.equals(advertCode)) {
                    nativeAdBeans.get(i).playedTimes++;
                    YLog.d(TAG + "当前[" + advertCode + "]播放了" + nativeAdBeans.get(i).playedTimes + "次");
                }
            }

            sortAdvert(nativeAdBeans, nativeAdList, nativePlayTimes);
        }
    }

    /**
     * Rebuilds playList in place from the beans, keeping bean order within each group. Capped-out
     * entries are dropped, percentage-0 entries go first, then entries whose played share is below
     * their target, then the rest. When called from showEnd, playtimes is at least 1, so the
     * division is defined.
     */
    private void sortAdvert(ArrayList<AdvertBean> advertsLst, ArrayList<String> playList, int playtimes) {

        YLog.d(TAG + "sortAdvert call ...");

        // Callers pass the format's list field. Clearing it in place keeps every reference to that
        // list, including those held by running show callbacks, pointing at the new order.
        if (playList != null) {
            playList.clear();
        } else {
            playList = new ArrayList<>();
        }

        List<String> overAdvert = new ArrayList<>();
        List<String> overMaxAdvert = new ArrayList<>();
        List<AdvertBean> fixAdvert = new ArrayList<>();

        // 已达到最大播放次数的广告不再放入播放列表，未设置比例的广告放入对首
        for (int i = 0; i < advertsLst.size(); i++) {

            AdvertBean bean = advertsLst.get(i);

            YLog.d(TAG + bean.advertCode + "   播放次数为 : " + bean.playedTimes);
            YLog.d(TAG + bean.advertCode + "   最大播放次数为 : " + bean.maxPlayedTimes);

            // A maxPlayedTimes of -1 means no cap. If every bean is capped, the list ends up empty
            // and show calls report an empty ad list.
            if (bean.maxPlayedTimes != -1 && bean.playedTimes >= bean.maxPlayedTimes) {

                overMaxAdvert.add(bean.advertCode);

                YLog.d(TAG + bean.advertCode + " 已播放至最大播放次数  播放次数为 : " + bean.maxPlayedTimes);

            } else {

                if (bean.percentage == 0) {
                    playList.add(bean.advertCode);
                    YLog.d(TAG + bean.advertCode + " 放入对首 ");
                } else {
                    YLog.d(TAG + bean.advertCode + " 需进入排序队列 ");
                    fixAdvert.add(bean);
                }
            }
        }

        for (int i = 0; i < fixAdvert.size(); i++) {

            AdvertBean bean = fixAdvert.get(i);

            // Example: with targets A=0.75 and B=0.25, after one play of A, A's 1/1 = 1.0 is not
            // below 0.75, while B's 0/1 = 0 is below 0.25, so the list becomes [B, A]. A
            // percentage of -1 is never reached, so such a bean stays in the trailing group.
            float percentage_played = (float) bean.playedTimes / (float) playtimes;

            YLog.d(TAG + bean.advertCode + " percentage_played : " + percentage_played);
            YLog.d(TAG + bean.advertCode + " bean.percentage : " + bean.percentage);

            if (percentage_played < bean.percentage) {

                playList.add(bean.advertCode);

            } else {

                overAdvert.add(bean.advertCode);
            }
        }

        if (overAdvert.size() > 0) {
            playList.addAll(overAdvert);
        }

        if (overMaxAdvert.size() > 0) {
            YLog.d(TAG + "超过最大播放次数的广告列表 : " + overMaxAdvert.toString());
        }

        YLog.d(TAG + "排序后 playList : " + playList.toString());
    }

    /**
     * Fills one format's beans and play list from the online config in configuration order, after
     * dropping codes that have no adapter. It appends to both lists and reads back by index i, so
     * it needs both to be empty on entry; the once-only guard in initializeAllPlayList ensures
     * that. Only the four list-based formats are accepted.
     */
    private void initAdvertList(Context context, final Yodo1OnlineConfigAgent.AdvertType advertType) {

        YLog.d(TAG + "initAdvertList call ...");

        // 总开关；
        if (!YOnlineConfigUtils.isTrunOnYodo1Ads(advertType)) {
            YLog.v(TAG + "Initialize " + ("" + advertType).replace("Platform_", "") + " failed, the switch is turn off.");
            return;
        }

        // 从后台在线参数中获取AdvertType 参数 并进行排列组合
        List<AdsConfigEntity> adList = Yodo1OnlineConfigAgent.getAdsControl(advertType);

        // 排除一下没有接入的network
        for (int i = adList.size() - 1; i >= 0; i--) {
            // Walking backwards keeps the remaining indexes valid while entries are removed.
            String advertCode = adList.get(i).getAdvertCode();

            AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter == null) {
                adList.remove(i);
            }
        }

        ArrayList<AdvertBean> advertBeans = null;
        ArrayList<String> advertPlayList = null;

        switch (advertType) {
            case Platform_InterstitialAd:
                advertBeans = interstitialAdBeans;
                advertPlayList = interstitialAdList;
                break;
            case Platform_VideoAd:
                advertBeans = videoAdBeans;
                advertPlayList = videoAdList;
                break;
            case Platform_BannerAd:
                advertBeans = bannerAdBeans;
                advertPlayList = bannerAdList;
                break;
            case Platform_NativeAd:
                advertBeans = nativeAdBeans;
                advertPlayList = nativeAdList;
                break;
            default:
                YLog.v(TAG + "初始化播放列表异常， 传入的AdvertType不正确, advertType: " + advertType);
                return;
        }

        // 如果是test模式，且testAdvertList没有数据，添加yodo1广告sdk用作测试；
        if (YOnlineConfigUtils.isTestModule(context) && YOnlineConfigUtils.isEmptyTestAdList()) {
            // In test mode with no test list, each format gets the single "drateno" entry with no
            // play limit and percentage 0, so sortAdvert always keeps it at the front.
            AdvertBean bean = new AdvertBean();
            bean.advertCode = "drateno";
            bean.weight = 1;
            bean.maxPlayedTimes = -1;
            advertPlayList.add(bean.advertCode);
            YLog.d(TAG + "初始化 Test Mode [" + advertType + "]播放列表：" + advertPlayList.toString());
            advertBeans.add(bean);
            return;
        }

        // Sum of all ratios except empty and "-1" ones. For ratios "3", "1", "-1" and "", the
        // total is 4.
        float total = 0;
        for (int i = 0; i < adList.size(); i++) {
            String ratio = adList.get(i).getRatio();

            if (TextUtils.isEmpty(ratio) || "-1".equals(ratio)) {
                continue;
            }

            total += Float.valueOf(ratio);
        }

        for (int i = 0; i < adList.size(); i++) {
            AdvertBean bean = new AdvertBean();
            bean.advertCode = adList.get(i).getAdvertCode();
            bean.weight = i + 1;
            // Integer.valueOf throws NumberFormatException when the max-show value is missing or
            // is not an integer.
            bean.maxPlayedTimes = Integer.valueOf(adList.get(i).getMaxShowTimes());

            String ratioText = adList.get(i).getRatio();
            // Continuing the example, "3" gives 0.75 and "1" gives 0.25, while "-1" stays -1. ""
            // is treated as 0, which sortAdvert places ahead of the shared entries.
            float ratio = TextUtils.isEmpty(ratioText) ? 0 : Float.valueOf(ratioText);

            if (ratio == 0) {
                bean.percentage = 0;
            } else if (ratio != -1) {
                bean.percentage = ratio / total;
                YLog.d(TAG + "ratio: " + ratio + ", total: " + total);
            } else {
                bean.percentage = -1;
            }

            YLog.d(TAG + "bean: " + bean.advertCode + ", percentage: " + bean.percentage);

            advertBeans.add(bean);
            // Reads back the bean just added at index i, which lines up only because both lists
            // started empty.
            advertPlayList.add(advertBeans.get(i).advertCode);

            YLog.d(TAG + "初始化[" + advertType + "]播放列表, 序列" + (i + 1) + ":" + advertPlayList.get(i));
        }

        YLog.d(TAG + "初始化[" + advertType + "]播放列表：" + advertPlayList.toString());
    }
    // endregion

    private void sendMsg(Context context, String event, String advertCode) {
    }
}
