/*
 * Runs every ad type through one place: it builds play lists of ad codes from the online config,
 * starts each network adapter's SDK, and sends show, cache-check, hide and remove requests to the
 * adapter registered for each code. Startup has two steps. onCreateApplication prepares the
 * adapters and the splash list. initWithAppKey then waits, through awaitOnlineConfig and
 * onOnlineConfig, for the config answer before it builds the lists once (initPlayLists) and starts
 * the SDKs (initAllSdks). After each show, recordAdShown re-sorts that type's list so that codes
 * whose share of shows trails their configured ratio move to the front. Splash, banner, native and
 * interstitial requests fall back to the next code on error. Banners also rotate on a timer.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1AdInitializeCallback;
import com.drateno.advert.analytics.AdAnalytics;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.RewardGameCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.factory.ActivityObserver;
import com.drateno.advert.factory.Yodo1AdvertAdapterFactory;
import com.drateno.advert.onlineconfig.AdsConfigEntity;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.rewardgame.RewardGameHelper;
import com.drateno.advert.rewardgame.RewardGameManager;
import com.drateno.advert.rewardgame.RewardGameVideoHandler;
import com.drateno.advert.utils.AppsflyerUtils;
import com.drateno.advert.utils.OnlineConfigUtils;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.onlineconfig.Yodo1OnlineConfigListener;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1NetWorkUtils;
import com.drateno.sdk.kit.Yodo1PermissonUtils;
import com.drateno.sdk.kit.Yodo1Privacy;
import com.drateno.sdk.kit.store.YSharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 广告控制管理类，统一广告调用入口
 */
public class AdvertHelper {
    private static final String TAG = "[Yodo1AdvertHelper] ";

    /**
     * Package-private, so other classes in this package can read it directly; setRewardGame
     * assigns it.
     */
    RewardGameVideoHandler rewardGame;
    //插屏广告列表
    private final ArrayList<String> interstitialCodes = new ArrayList<>();
    /**
     * Per-code statistics (configured share, cap, shows this run) kept in config order.
     * sortAdvertList reads them to rebuild interstitialCodes, the actual play order. The items
     * never move while the codes list is reordered, so after the first sort an index into one no
     * longer matches the other.
     */
    private final ArrayList<AdvertItem> interstitialItems = new ArrayList<>();
    /**
     * Count of interstitial shows recorded this run. sortAdvertList divides each item's
     * playedCount by it. initPlayLists resets it to 0.
     */
    private int interstitialShownCount = 0;
    /**
     * Epoch millis of the last interstitial show, set on event 4 in showInterstitialAd. Its start
     * value of 0 lets the first request pass any interval check.
     */
    private long lastInterstitialTime = 0;
    //视屏广告列表
    final ArrayList<String> videoCodes = new ArrayList<>();
    /**
     * Video statistics in config order, used the same way as interstitialItems.
     */
    private final ArrayList<AdvertItem> videoItems = new ArrayList<>();
    /**
     * Video shows recorded this run; the denominator in sortAdvertList for the video list.
     */
    private int videoShownCount = 0;
    //Banner广告列表
    private final ArrayList<String> bannerCodes = new ArrayList<>();
    /**
     * Banner statistics in config order. recordAdShown updates them on every banner show reported
     * by showBannerAdByChannel.
     */
    private final ArrayList<AdvertItem> bannerItems = new ArrayList<>();
    /**
     * Banner shows recorded this run. It grows with each rotation, because each rotated banner
     * that shows is recorded again.
     */
    private int bannerShownCount = 0;
    //Native广告列表
    private final ArrayList<String> nativeCodes = new ArrayList<>();
    /**
     * Native statistics in config order, paired with nativeCodes when initAdvertList builds them.
     */
    private final ArrayList<AdvertItem> nativeItems = new ArrayList<>();
    /**
     * Native shows recorded through recordAdShown; initPlayLists resets it to 0.
     */
    private int nativeShownCount = 0;
    /**
     * Epoch millis of the last native show (event 4). It starts at 0, so the first showNativeAd
     * passes the interval check.
     */
    private long lastNativeTime = 0;

    //开屏广告列表
    private final ArrayList<String> splashCodes = new ArrayList<>();
    /**
     * Total splash shows, read from shared preferences by loadSplashAdList. showSplashAd writes
     * this value plus one back; neither method increments the field itself.
     */
    private int splashShownCount = 0;

    /**
     * Makes initPlayLists run its body once per process. initAdvertList appends to the lists and
     * pairs codes.get(i) with items.get(i), which holds only while the lists start empty.
     */
    private boolean playListLoaded = false;
    /**
     * Set before the online config is requested. A second initWithAppKey call therefore only logs,
     * even when the first call's answer is still pending or came back empty.
     */
    private boolean initialized = false;
    /**
     * Applied to every adapter in initAllSdks and passed to AdAnalytics.init. setPrivacy must come
     * before initWithAppKey's config answer for the value to reach either. A null value makes
     * initAllSdks skip setPrivacy on the adapters.
     */
    private Yodo1Privacy privacy = new Yodo1Privacy();
    /**
     * Set to true by stopBanner and destroyBanner and cleared by showBannerAd. A rotation callback
     * that sees true at its next switch event stops rotating.
     */
    private boolean bannerClosed = false;
    /**
     * Incremented by every showBannerAd. Each banner callback captures the value it was created
     * under. When a newer call has bumped the counter, the older callback's pending switch does
     * nothing, so only one rotation loop stays active.
     */
    private int bannerGeneration = 0;
    // the online config's answer (see fetchOnlineConfig), and the init waiting for it
    private boolean configAnswered = false;
    /**
     * Code and JSON of the last config answer, kept so an init that starts after the answer still
     * receives it.
     */
    private int configCode;
    private String configJson;
    /**
     * The init that is waiting: its activity (used for the UI-thread hop) and its listener.
     * onOnlineConfig clears configListener when it delivers, so one registration gets at most one
     * answer.
     */
    private Activity configActivity;
    private Yodo1OnlineConfigListener configListener;
    /**
     * The application that onCreateApplication last ran for. It is compared by identity to skip
     * repeat calls with the same instance.
     */
    private Application startedApplication;

    /**
     * Holder idiom: the JVM creates the instance the first time getInstance touches this class.
     * Class initialization is thread-safe, so no lock is needed.
     */
    private static class InstanceHolder {
        private static final AdvertHelper instance = new AdvertHelper();
    }

    /**
     * Private, so getInstance is the only way to obtain the helper.
     */
    private AdvertHelper() {
    }

    /**
     * Returns the one shared helper that holds all play lists and banner state.
     */
    public static AdvertHelper getInstance() {
        return AdvertHelper.InstanceHolder.instance;
    }

    /**
     * Hides the banners and marks them closed so rotation stops. The views stay in place;
     * removeBanner removes them.
     */
    public void closeBanner(Activity activity) {
        stopBanner(activity);
    }

    /**
     * Delegates to setBannerAlign, which applies the alignment to every initialized banner adapter
     * in the list.
     */
    public void alignBanner(Activity activity, int align) {
        setBannerAlign(activity, align);
    }

    /**
     * Shows banners for the "default" placement through showDefaultBanner.
     */
    public void showBanner(Activity activity, BannerCallback listener) {
        showDefaultBanner(activity, listener);
    }

    /**
     * Hands the request to RewardGameManager; this helper keeps no state for it.
     */
    public void showRewardGame(Activity activity, RewardGameCallback listener) {
        RewardGameManager.getInstance().showRewardGame(activity, listener);
    }

    /**
     * Runs once an adapter's SDK reports success. For each ad type whose play list contains the
     * code, it asks the adapter to initialize that type. The lists come from initPlayLists, which
     * initWithAppKey calls before initAllSdks. An empty list means that type is never initialized
     * for any adapter. The contains checks lowercase the incoming code, so only entries stored in
     * lower case match. One adapter serving several types gets one init call per matching list.
     */
    private void initChannelAds(final Activity activity, final AdapterAdvertBase adapter, final String advertCode) {

        if (interstitialCodes.contains(advertCode.toLowerCase())) {
            AdAnalytics.logEvent("InterstitialAdInitChannel",
                    advertCode, "");
            adapter.initInterstitialAd(activity, new Yodo1AdInitializeCallback() {
                @Override
                public void onInitializeSuccess(String adCode) {
                    // Loading starts right after init, so an interstitial can be cached before the
                    // first show. loadInterstitialAd returns without loading when there is no
                    // network.
                    loadInterstitialAd(adapter, activity, adCode);
                    AdAnalytics.trackAdInit(adCode, AdvertType.Interstitial, AdAnalytics.AdResultState.SUCCESS);
                }

                @Override
                public void onInitializeFailed(int errorType, int errorCode, String errorMsg, String adCode) {
                    AdErrorReporter.getInstance().recordError(activity, adCode,
                            errorType, errorCode, errorMsg, AdvertType.Interstitial);
                    AdAnalytics.trackAdInit(adCode, AdvertType.Interstitial, AdAnalytics.AdResultState.FAIL);
                }
            });
        }

        if (videoCodes.contains(advertCode.toLowerCase())) {
            AdAnalytics.logEvent("VideoAdInitChannel",
                    advertCode, "");
            adapter.initVideoAd(activity, new Yodo1AdInitializeCallback() {
                @Override
                public void onInitializeSuccess(String adCode) {
                    // Loading follows init as for interstitials. loadVideoAd may also skip the
                    // load on a non-Wi-Fi connection.
                    loadVideoAd(adapter, activity, adCode);
                    AdAnalytics.trackAdInit(adCode, AdvertType.Video, AdAnalytics.AdResultState.SUCCESS);
                }

                @Override
                public void onInitializeFailed(int errorType, int errorCode, String errorMsg, String adCode) {
                    AdErrorReporter.getInstance().recordError(activity, adCode,
                            errorType, errorCode, errorMsg, AdvertType.Video);
                    AdAnalytics.trackAdInit(adCode, AdvertType.Video, AdAnalytics.AdResultState.FAIL);
                }
            });
        }

        if (nativeCodes.contains(advertCode.toLowerCase())) {
            AdAnalytics.logEvent("NativeAdInitChannel",
                    advertCode, "");
            adapter.initNativeAd(activity, new Yodo1AdInitializeCallback() {
                @Override
                public void onInitializeSuccess(String adCode) {
                    // Native init success goes straight to reloadNativeAdvert. Unlike the other
                    // three types, native init results are not passed to trackAdInit.
                    reloadNativeAdvert(adapter, activity, adCode);
                }

                @Override
                public void onInitializeFailed(int errorType, int errorCode, String errorMsg, String adCode) {
                    AdErrorReporter.getInstance().recordError(activity, adCode,
                            errorType, errorCode, errorMsg, AdvertType.Native);
                }
            });
        }

        if (bannerCodes.contains(advertCode.toLowerCase())) {
            AdAnalytics.logEvent("BannerAdInitChannel",
                    advertCode, "");
            adapter.initBannerAd(activity, new Yodo1AdInitializeCallback() {
                @Override
                public void onInitializeFailed(int errorType, int errorCode, String errorMsg, String adCode) {
                    AdErrorReporter.getInstance().recordError(activity, adCode,
                            errorType, errorCode, errorMsg, AdvertType.Banner);
                    AdAnalytics.trackAdInit(adCode, AdvertType.Banner, AdAnalytics.AdResultState.FAIL);
                }

                @Override
                public void onInitializeSuccess(String adCode) {
                    // Nothing is loaded here. showBannerAdByChannel later refuses to show until
                    // the adapter reports hasLoadBanner.
                    AdAnalytics.trackAdInit(adCode, AdvertType.Banner, AdAnalytics.AdResultState.SUCCESS);
                }
            });
        }
    }

    /**
     * Finds the adapter by code and posts the show to the UI thread through ShowNativeTask. If no
     * adapter exists, the error goes synchronously to callback; in showNativeAd that moves on to
     * the next code. Unlike the interstitial and video paths, no init or cache check is made here.
     */
    private void showNativeAdByChannel(final Activity activity, final String advertCode, final float x, final float y, final float width, final float height, final Yodo1AdCallback callback) {
        final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);

        if (adapter == null) {
            YLog.d(TAG, "" + advertCode + "] native ad failed, the network adapter is not exist.");
            callback.onAdError(2, "the network adapter is not exist", advertCode);
            return;
        }

        activity.runOnUiThread(new ShowNativeTask(this, advertCode, adapter, activity, x, y, width, height, callback));
    }

    /**
     * Shows one banner code and turns the adapter's events into the events the rotation loop in
     * showBannerAd expects. Failures before the show are reported synchronously to callback.
     * switchInterval only sets the delay of the switch signal sent after a successful show.
     */
    private void showBannerAdByChannel(final Activity activity, final String advertCode, final long switchInterval, final Yodo1AdCallback callback) {
        YLog.d(TAG, "showBannerAdByChannel call ..." + advertCode);
        AdAnalytics.logEvent("BannerAdShowChannel",
                advertCode, "");

        final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);

        if (adapter == null) {
            YLog.d(TAG, "" + advertCode + "] banner ad failed, the network adapter is not exist.");
            AdAnalytics.logEvent("BannerAdShowChannel",
                    advertCode, "fail");
            callback.onAdError(0, "the network adapter is not exist", advertCode);
            return;
        }

        // An uninitialized adapter counts as an error, so showBannerAd's fallback tries the next
        // code in the list.
        if (!adapter.isBannerInitialized()) {
            callback.onAdError(0, "The banner ad initialization is not complete", advertCode);
            return;
        }

        // Asks the adapter again through hasBannerLoaded. The lookup repeats the one above, so the
        // result is the same adapter's hasLoadBanner.
        if (!hasBannerLoaded(advertCode)) {
            YLog.d(TAG, "" + advertCode + "] banner ad failed, no cached ads.");
            AdAnalytics.logEvent("BannerAdShowChannel",
                    advertCode, "fail");
            callback.onAdError(0, "no cached banner ads", advertCode);
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.showBanner(activity, new Yodo1AdCallback() {
                    @Override
                    public void onAdError(int errorCode, String errorMsg, String adCode) {
                        YLog.d(TAG, "Show [" + adCode + "] banner ad failed, ErrorCode: " + errorCode + ", ErrorMessage: " + errorMsg);
                        AdAnalytics.logEvent("BannerAdShowChannel",
                                adCode, "fail");
                        callback.onAdError(0, errorMsg, adCode);
                    }

                    @Override
                    public void onEvent(int event, String adCode) {
                        YLog.d(TAG, "onEvent, event code: " + event + ", ad code: " + adCode);
                        // Adapter events 0 and 2 pass through unchanged and 4 is rewritten, as
                        // shown below. Any other event is dropped and never reaches showBannerAd.
                        switch (event) {
                            case 0:
                                callback.onEvent(0, adCode);
                                break;
                            case 2:
                                AdAnalytics.logEvent("BannerAdShowChannel",
                                        adCode, "click");
                                callback.onEvent(2, adCode);
                                break;
                            case 4:
                                // Counts the show and re-sorts bannerCodes. The rotation in
                                // showBannerAd indexes the re-sorted list from here on.
                                recordAdShown(AdvertType.Banner, adCode);
                                AdAnalytics.logEvent("BannerAdShowChannel",
                                        adCode, "success");
                                // Forwarded as 6, which showBannerAd treats as the show. Event 4
                                // is kept for the delayed switch signal below.
                                callback.onEvent(6, adCode);
                                // The Handler below is created on the thread that calls onEvent
                                // and uses that thread's Looper; creating it on a thread without a
                                // Looper throws.
                                YLog.d(TAG, "showBannerAdByChannel 切换时间 = " + switchInterval);
                                // after the switch interval the caller moves on to the next banner
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Sent after switchInterval millis even if the banner was
                                        // hidden or stopped in the meantime. showBannerAd's
                                        // callback checks bannerClosed and its generation before
                                        // acting.
                                        callback.onEvent(4, adCode);
                                    }
                                }, switchInterval);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Makes three checks (adapter exists, interstitial initialized, ad cached) before posting
     * ShowInterstitialTask to the UI thread. Each failure reaches callback synchronously, so
     * showInterstitialAd's fallback recursion runs on the caller's thread, with at most one level
     * per list entry.
     */
    private void showInterstitialAdByChannel(final Activity activity, final String advertCode, final Yodo1AdCallback callback) {
        YLog.d(TAG, "showInterstitialAdByChannel call ... advertCode:" + advertCode);
        final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);

        if (adapter == null) {
            YLog.d(TAG, "" + advertCode + "] interstitial ad failed, the network adapter is not exist.");
            callback.onAdError(11, "the network adapter is not exist", advertCode);
            return;
        }

        if (!adapter.isInterInitialized()) {
            YLog.d(TAG, "" + advertCode + "] interstitial ad failed, tThe interstitial ad initialization is not complete.");
            callback.onAdError(11, "The interstitial ad initialization is not complete", advertCode);
            return;
        }

        if (!adapter.interstitialAdvertIsLoaded(activity)) {
            YLog.d(TAG, "" + advertCode + "] interstitial ad failed, The interstitial ad has not been cached.");
            callback.onAdError(11, "The interstitial ad has not been cached", advertCode);
            return;
        }

        activity.runOnUiThread(new ShowInterstitialTask(this, advertCode, adapter, activity, callback));
    }

    /**
     * Builds splashCodes from the splash config. Codes without a registered adapter are dropped.
     * No list is built while the launch counter is below the configured first-show launch.
     * Otherwise codes whose share of persisted shows is below their ratio share come first, in
     * config order, followed by the rest. Each call advances the launch counter in shared
     * preferences, whether or not a list results.
     */
    private void loadSplashAdList(Context context) {
        String logmsg;
        if (!OnlineConfigUtils.isAdvertActive(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd)) {
            logmsg = "Initialize splash failed, the switch is turn off.";
        } else {
            List<AdsConfigEntity> list = Yodo1OnlineConfigAgent.getAdsControl(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd);
            // Walks backwards so that remove(i) only shifts entries that have already been
            // checked.
            for (int i = list.size() - 1; i >= 0; i--) {
                String advertCode = list.get(i).getAdvertCode();
                AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
                if (adapter == null) {
                    list.remove(i);
                }
            }
            if (list.size() == 0) {
                logmsg = "Init splash ad failed, SplashAdControl is empty.";
            } else {
                // Launch counter for splash gating, incremented and stored on every call that
                // reaches this point. Example: with a configured value of 3, calls one and two
                // store 1 and 2 and build no list. The third stores 3; 3 > 3 is false, so the list
                // is built.
                int showCount = YSharedPreferences.getInt(context, "Platform_SplashAdShowFirstTimes") + 1;
                // Integer.parseInt throws NumberFormatException on a non-integer value; the method
                // does not catch it.
                int configCount = Integer.parseInt(Yodo1OnlineConfig.getInstance().getConfigParam("Platform_SplashAdShowFirstTimes", "1"));
                YSharedPreferences.put(context, "Platform_SplashAdShowFirstTimes", showCount);
                if (configCount > showCount) {
                    logmsg = "" + configCount + "次启动开始展示开屏广告";
                } else {
                    List<String> minShowed = new ArrayList<String>();
                    List<String> maxShowed = new ArrayList<String>();
                    splashShownCount = YSharedPreferences.getInt(context, "Platform_SplashAdShowAllTimes");
                    int count = 0;
                    // Sum of the integer ratios, the denominator of each code's target share
                    // below.
                    for (int i = 0; i < list.size(); i++) {
                        int ratio = Integer.parseInt(list.get(i).getRatio());
                        count += ratio;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        String advertCode;
                        // no splash shown yet: keep the configured order
                        if (splashShownCount == 0) {
                            advertCode = list.get(i).getAdvertCode();
                            minShowed.add(advertCode);
                            continue;
                        }
                        // Per-code show count, keyed by the lowercased code. showSplashAd writes
                        // under the same key.
                        int showedTimes = YSharedPreferences.getInt(context, list.get(i).getAdvertCode().toLowerCase());
                        // Example: 8 total shows, ratios 3 and 1 (sum 4). Code A has 4 shows: 0.5
                        // < 0.75, so it goes to the front list. Code B has 4 shows: 0.5 is not
                        // below 0.25, so it goes to the back. The order is A, B.
                        float percentageShowed = (float)showedTimes / splashShownCount;
                        float percentageRatio = (float) Integer.parseInt(list.get(i).getRatio()) / count;
                        advertCode = list.get(i).getAdvertCode();
                        if (percentageShowed < percentageRatio) {
                            minShowed.add(advertCode);
                        } else {
                            maxShowed.add(advertCode);
                        }
                    }
                    // Appends rather than replaces, so calling loadSplashAds again in the same
                    // process adds the codes a second time. onCreateApplication's identity check
                    // limits its own call to one per application instance.
                    splashCodes.addAll(minShowed);
                    splashCodes.addAll(maxShowed);
                    logmsg = "The Splash ads list: " + splashCodes.toString();
                }
            }
        }
        YLog.d(TAG, logmsg);
    }

    /**
     * Fills one type's code list and item list from the config. Codes without an adapter are
     * dropped. Each item's share is its ratio divided by the sum of ratios, with -1 meaning no
     * ratio. On a test device whose config has no test advert, the lists get one entry with an
     * empty code instead. Splash is handled by loadSplashAdList; here it falls to the default
     * branch and returns.
     */
    private void initAdvertList(Context context, Yodo1OnlineConfigAgent.AdvertType advertType) {
        YLog.d(TAG, "initAdvertList call ...");
        if (!OnlineConfigUtils.isAdvertActive(advertType)) {
            YLog.d(TAG, "Initialize " + ("" + advertType).replace("Platform_", "") + " failed, the switch is turn off.");
            return;
        }
        List<AdsConfigEntity> list = Yodo1OnlineConfigAgent.getAdsControl(advertType);
        // Walks backwards so that removing entries does not skip the one after each removal.
        for (int i = list.size() - 1; i >= 0; i--) {
            String advertCode = list.get(i).getAdvertCode();
            AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter == null) {
                list.remove(i);
            }
        }
        ArrayList<AdvertItem> items;
        ArrayList<String> codes;
        // Picks the field lists to fill. Both are filled through these local references, so the
        // fields change in place.
        switch (advertType) {
            case Platform_InterstitialAd:
                items = interstitialItems;
                codes = interstitialCodes;
                break;
            case Platform_VideoAd:
                items = videoItems;
                codes = videoCodes;
                break;
            case Platform_BannerAd:
                items = bannerItems;
                codes = bannerCodes;
                break;
            case Platform_NativeAd:
                items = nativeItems;
                codes = nativeCodes;
                break;
            default:
                YLog.d(TAG, "初始化播放列表异常， 传入的AdvertType不正确, advertType: " + advertType);
                return;
        }
        // Test-device case: one entry with an empty code and maxShowTimes -1, which sortAdvertList
        // never treats as capped. Its percentage stays 0, so sorting keeps it in the list.
        if (OnlineConfigUtils.isTestDevice(context) && OnlineConfigUtils.hasNoTestAdvert()) {
            AdvertItem advertItem = new AdvertItem();
            advertItem.adCode = "";
            advertItem.maxShowTimes = -1;
            codes.add(advertItem.adCode);
            YLog.d(TAG, "初始化 Test Mode " + "[" + advertType + "" + codes.toString());
            items.add(advertItem);
            return;
        }

        // Sums the ratios, skipping empty and "-1" values. Example: ratios "2", "-1", "6" give a
        // total of 8, then percentages 0.25, -1 and 0.75.
        float total = 0;
        for (int i = 0; i < list.size(); i++) {
            String ratioStr = list.get(i).getRatio();
            if (!TextUtils.isEmpty(ratioStr) && !"-1".equals(ratioStr)) {
                float ratio = Float.parseFloat(ratioStr);
                total += ratio;
            }
        }
        for (int i = 0; i < list.size(); i++) {
            AdvertItem advertItem = new AdvertItem();
            advertItem.adCode = list.get(i).getAdvertCode();
            // A maxShowTimes of -1 means no cap in sortAdvertList. Integer.parseInt throws on a
            // non-integer value, and this method does not catch it.
            advertItem.maxShowTimes = Integer.parseInt(list.get(i).getMaxShowTimes());
            float ratio = Float.parseFloat(list.get(i).getRatio());
            // Ratio -1 gives percentage -1. In sortAdvertList such a code always lands in the
            // over-share group, because a played share is never below -1.
            if (ratio != -1) {
                advertItem.percentage = ratio / total;
                YLog.d(TAG, "ratio: " + ratio + ", total: " + total);
            } else {
                advertItem.percentage = -1;
            }
            YLog.d(TAG, "bean: " + advertItem.adCode + ", percentage: " + advertItem.percentage);
            items.add(advertItem);
            // items.get(i) is the item just added only while items started empty, which the
            // playListLoaded guard in initPlayLists ensures.
            codes.add(items.get(i).adCode);
            YLog.d(TAG, "" + advertType + "" + (i + 1) + ":" + codes.get(i));
        }
        YLog.d(TAG, "" + advertType + "" + codes.toString());
    }

    /**
     * Skips loading when offline. Otherwise it posts ReloadInterstitialTask to the UI thread, so
     * it can be called from any thread that has the activity.
     */
    private void loadInterstitialAd(final AdapterAdvertBase adapter, final Activity activity, final String advertCode) {
        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            YLog.d(TAG, "Load interstitial ad failed, the network is unavailable.");
            return;
        }

        activity.runOnUiThread(new ReloadInterstitialTask(this, adapter, activity, advertCode));
    }

    /**
     * Counts one show of the given type and code, bumps that code's playedCount, then re-sorts
     * that type's code list with the new total. The code is lowercased before matching, so only
     * items stored in lower case are counted. A Splash type, or any type not listed, changes
     * nothing.
     */
    private void recordAdShown(AdvertType advertType, String advertCode) {
        YLog.d(TAG, "showEnd call ...");
        String advertCodeTmp = advertCode.toLowerCase();
        boolean shouldSort = false;
        ArrayList<AdvertItem> items = null;
        ArrayList<String> codes = null;
        int count = 0;

        if (advertType == AdvertType.Interstitial) {
            interstitialShownCount++;
            YLog.d(TAG, "" + interstitialShownCount + "");
            for (int i = 0; i < interstitialItems.size(); i++) {
                // Empty codes, such as the test-mode entry, are skipped, so their playedCount
                // never grows.
                if (!TextUtils.isEmpty(interstitialItems.get(i).adCode) && interstitialItems.get(i).adCode.equals(advertCodeTmp)) {
                    interstitialItems.get(i).playedCount += 1;
                    YLog.d(TAG, "" + advertCodeTmp + "" + interstitialItems.get(i).playedCount + "");
                }
            }
            shouldSort = true;
            items = interstitialItems;
            codes = interstitialCodes;
            count = interstitialShownCount;
        } else if (advertType == AdvertType.Video) {
            videoShownCount++;
            YLog.d(TAG, "" + videoShownCount + "");
            for (int i = 0; i < videoItems.size(); i++) {
                if (!TextUtils.isEmpty(videoItems.get(i).adCode) && videoItems.get(i).adCode.equals(advertCodeTmp)) {
                    videoItems.get(i).playedCount += 1;
                    YLog.d(TAG, "" + advertCodeTmp + "" + videoItems.get(i).playedCount + "");
                }
            }
            shouldSort = true;
            items = videoItems;
            codes = videoCodes;
            count = videoShownCount;
        } else if (advertType == AdvertType.Banner) {
            bannerShownCount++;
            YLog.d(TAG, "" + bannerShownCount + "");
            for (int i = 0; i < bannerItems.size(); i++) {
                // No empty check on this branch: equals compares an empty stored code like any
                // other.
                if (bannerItems.get(i).adCode.equals(advertCodeTmp)) {
                    bannerItems.get(i).playedCount += 1;
                    YLog.d(TAG, "" + advertCodeTmp + "" + bannerItems.get(i).playedCount + "");
                }
            }
            shouldSort = true;
            items = bannerItems;
            codes = bannerCodes;
            count = bannerShownCount;
        } else if (advertType == AdvertType.Native) {
            nativeShownCount++;
            YLog.d(TAG, "" + nativeShownCount + "");
            for (int i = 0; i < nativeItems.size(); i++) {
                if (nativeItems.get(i).adCode.equals(advertCodeTmp)) {
                    nativeItems.get(i).playedCount += 1;
                    YLog.d(TAG, "" + advertCodeTmp + "" + nativeItems.get(i).playedCount + "");
                }
            }
            shouldSort = true;
            items = nativeItems;
            codes = nativeCodes;
            count = nativeShownCount;
        }
        // Set by every listed branch; it stays false only for a type not listed, and then items
        // would be null.
        if (shouldSort) {
            sortAdvertList(items, codes, count);
        }
    }

    /**
     * Static bridges let other classes in this package call the private methods with an explicit
     * helper instance.
     */
    static void loadInterstitialAd(AdvertHelper helper, AdapterAdvertBase adapter, Activity activity, String advertCode) {
        helper.loadInterstitialAd(adapter, activity, advertCode);
    }

    /**
     * Bridge to recordAdShown for classes in this package, such as the show tasks given this
     * helper.
     */
    static void recordAdShown(AdvertHelper helper, AdvertType advertType, String advertCode) {
        helper.recordAdShown(advertType, advertCode);
    }

    /**
     * Rebuilds playList from items. Capped codes (playedCount >= maxShowTimes, cap not -1) are
     * left out entirely. Codes with percentage 0 come first, in item order. Next come codes whose
     * played share is below their percentage, then the remaining codes. Example: count 4. A has
     * 0.5 and 1 play (0.25 < 0.5, so near the front). B has 0.5 and 3 plays (0.75, so at the
     * back). C has cap 2 and 2 plays (dropped). Result: A, B.
     */
    private void sortAdvertList(ArrayList<AdvertItem> items, ArrayList<String> playList, int count) {
        YLog.d(TAG, "sortAdvert call ...");
        // Clears in place so the field passed in holds the new order. The else branch would fill a
        // local list that no caller sees.
        if (playList != null) {
            playList.clear();
        } else {
            playList = new ArrayList<>();
        }
        List<String> morePercentageAdvert = new ArrayList<String>();
        List<String> moreTimesAdvert = new ArrayList<String>();
        List<AdvertItem> lessPercentageAdvert = new ArrayList<AdvertItem>();
        for (int i = 0; i < items.size(); i++) {
            AdvertItem bean = items.get(i);
            YLog.d(TAG, bean.adCode + "" + bean.playedCount);
            YLog.d(TAG, bean.adCode + "   最大播放次数为 : " + bean.maxShowTimes);
            int maxTimes = bean.maxShowTimes;
            // A capped code stays out of the list on every later sort, because playedCount only
            // grows. The type has no way back to it until the process restarts.
            if (maxTimes != -1 && bean.playedCount >= maxTimes) {
                moreTimesAdvert.add(bean.adCode);
                YLog.d(TAG, bean.adCode + " 已播放至最大播放次数  播放次数为 : " + bean.maxShowTimes);
            } else if (bean.percentage == 0) {
                playList.add(bean.adCode);
                YLog.d(TAG, bean.adCode + "");
            } else {
                YLog.d(TAG, bean.adCode + "");
                lessPercentageAdvert.add(bean);
            }
        }
        for (int i = 0; i < lessPercentageAdvert.size(); i++) {
            AdvertItem bean = lessPercentageAdvert.get(i);
            // count is the type's total after the increment in recordAdShown, so it is at least 1
            // and the division is defined.
            float percentagePlayed = (float) bean.playedCount / count;
            YLog.d(TAG, bean.adCode + " percentage_played : " + percentagePlayed);
            YLog.d(TAG, bean.adCode + " bean.percentage : " + bean.percentage);
            if (percentagePlayed < bean.percentage) {
                playList.add(bean.adCode);
            } else {
                morePercentageAdvert.add(bean.adCode);
            }
        }
        // Over-share codes go last in item order, so they are still tried after every under-share
        // code has failed.
        if (morePercentageAdvert.size() > 0) {
            playList.addAll(morePercentageAdvert);
        }
        // Capped codes are only logged; they stay out of playList.
        if (moreTimesAdvert.size() > 0) {
            YLog.d(TAG, "超过最大播放次数的广告列表 : " + moreTimesAdvert.toString());
        }
        YLog.d(TAG, "排序后 playList : " + playList.toString());
    }

    /**
     * The adapter's hasLoadBanner result, or false when no adapter is registered for the code.
     */
    private boolean hasBannerLoaded(String advertCode) {
        AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter != null) {
            return adapter.hasLoadBanner();
        }
        return false;
    }

    /**
     * Only checks that an adapter exists; no init or cache check is made. ShowSplashTask does not
     * get the code, and a missing adapter reports the error synchronously, so showSplashAd moves
     * to the next code.
     */
    private void showSplashAdByChannel(final Activity activity, final String advertCode, final Yodo1AdCallback callback) {
        YLog.d(TAG, "showSplashAdByChannel call ...");
        final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);

        if (adapter == null) {
            YLog.d(TAG, "" + advertCode + "] splash ad failed, the network adapter is not exist.");
            callback.onAdError(11, "the network adapter is not exist", advertCode);
            return;
        }
        activity.runOnUiThread(new ShowSplashTask(this, adapter, activity, callback));
    }

    /**
     * Builds the interstitial, video, banner and native lists once per process from the current
     * online config. initWithAppKey calls it after the answer arrives and before initAllSdks,
     * whose initChannelAds reads these lists.
     */
    private void initPlayLists(Context context) {
        if (playListLoaded) {
            YLog.d(TAG, "Drateno Ad list have been loaded");
            return;
        }
        playListLoaded = true;
        YLog.d(TAG, "Initialize play list...");
        // Runs the adapter factory again with this context, after onCreateApplication already ran
        // it with the application. What a repeat call does is up to the factory.
        Yodo1AdvertAdapterFactory.getInstance().initAdvertAdapters(context);
        // The totals restart at 0 along with the new items, keeping the shares in sortAdvertList
        // consistent with the playedCount values.
        interstitialShownCount = 0;
        videoShownCount = 0;
        bannerShownCount = 0;
        nativeShownCount = 0;
        initAdvertList(context, Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd);
        initAdvertList(context, Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd);
        initAdvertList(context, Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd);
        initAdvertList(context, Yodo1OnlineConfigAgent.AdvertType.Platform_NativeAd);
    }

    /**
     * Logs the reload and posts ReloadNativeTask to the UI thread. It checks neither network nor
     * Wi-Fi, unlike the interstitial and video loads.
     */
    private void reloadNativeAdvert(final AdapterAdvertBase adapter, final Activity activity, String advertCode) {
        AdAnalytics.logEvent("NativeAdReloadResultChannel",
                advertCode, "");
        YLog.d(TAG, "reloadNativeAdvert: " + advertCode);
        activity.runOnUiThread(new ReloadNativeTask(this, adapter, activity));
    }

    static void showVideoAdByChannel(AdvertHelper helper, Activity activity, String advertCode, Yodo1AdCallback callback) {
        helper.showVideoAdByChannel(activity, advertCode, callback);
    }

    static void loadVideoAd(AdvertHelper helper, AdapterAdvertBase adapter, Activity activity, String advertCode) {
        helper.loadVideoAd(adapter, activity, advertCode);
    }

    /**
     * Same three checks as the interstitial path (adapter, video init, cached video), each
     * reported synchronously to callback, before ShowVideoTask is posted to the UI thread.
     */
    private void showVideoAdByChannel(final Activity activity, final String advertCode, final Yodo1AdCallback callback) {
        YLog.d(TAG, "showVideoAdByChannel call ...");
        final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);

        if (adapter == null) {
            YLog.d(TAG, "" + advertCode + "] rewarded video ad failed, the network adapter is not exist.");
            callback.onAdError(11, "the network adapter is not exist", advertCode);
            return;
        }

        if (!adapter.isVideoInitialized()) {
            callback.onAdError(11, "The video ad initialization is not complete", advertCode);
            return;
        }

        if (!adapter.videoAdvertIsLoaded(activity)) {
            callback.onAdError(11, "The video ad has not been cached", advertCode);
            return;
        }

        activity.runOnUiThread(new ShowVideoTask(this, advertCode, adapter, activity, callback));
    }

    /**
     * 加载视频广告
     */
    private void loadVideoAd(final AdapterAdvertBase adapter, final Activity activity, final String advertCode) {
        // Returns without loading when offline, so no reload is queued for later.
        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            YLog.d(TAG, "Load rewarded video ad failed, the network is unavailable.");
            return;
        }

        // When the public flag Yodo1Advert.loadAdForTypeMobile is false, only a Wi-Fi connection
        // loads videos. Example: on a mobile connection with the flag off, isVideoLoaded's reload
        // attempts all stop here.
        if (!Yodo1Advert.loadAdForTypeMobile && Yodo1NetWorkUtils.getConnectedType(activity) != ConnectivityManager.TYPE_WIFI) {
            YLog.d(TAG, "Load rewarded video ad failed, ads are no longer requested in non-wifi state.");
            return;
        }

        activity.runOnUiThread(new ReloadVideoTask(this, adapter, activity, advertCode));
    }

    static void reloadNativeAdvert(AdvertHelper helper, AdapterAdvertBase adapter, Activity activity, String advertCode) {
        helper.reloadNativeAdvert(adapter, activity, advertCode);
    }

    /**
     * Starts every registered adapter's SDK and, on success, initializes that adapter's ad types
     * through initChannelAds. Privacy settings are applied to each adapter before its initSdk
     * call. SDK init failures are ignored, so a failed adapter simply never has its ad types
     * initialized.
     */
    private void initAllSdks(final Activity activity) {
        try {
            Set<Map.Entry<String, AdapterAdvertBase>> entrySet = Yodo1AdvertAdapterFactory.getInstance().getAdapters().entrySet();
            Iterator<Map.Entry<String, AdapterAdvertBase>> iterator = entrySet.iterator();

            while (iterator.hasNext()) {
                final Map.Entry<String, AdapterAdvertBase> entry = iterator.next();
                if (entry.getValue() != null) {
                    // Privacy must reach the adapter before initSdk, so the SDK starts with the
                    // app's consent settings.
                    if (privacy != null) {
                        entry.getValue().setPrivacy(privacy, activity);
                    }
                    entry.getValue().initSdk(activity, new Yodo1AdInitializeCallback() {
                        @Override
                        public void onInitializeFailed(int errorType, int errorCode, String errorMsg, String adCode) {

                        }

                        @Override
                        public void onInitializeSuccess(String adCode) {
                            // entry is final and captured, so the callback initializes the same
                            // adapter it was created for, even if it fires later.
                            initChannelAds(activity, entry.getValue(), adCode);
                        }
                    });
                }
            }
        } catch (Exception ignore) {
            YLog.d(TAG, "initializeAllSdks exception");
        }
    }

    /**
     * 校验包名是否匹配
     */
    private boolean isBundleIdMismatch(Activity activity) {
        final String bundleId = YAppUtils.getPackageName(activity);
        final String disposeBundleId = OnlineConfigUtils.getVerifyBundleId();
        if (TextUtils.equals("default", disposeBundleId)) {
            return false;
        }
        if (!TextUtils.equals(bundleId, disposeBundleId)) {
            return true;
        }
        return false;
    }


    /**
     * Starts the ad part once per process: it records the main activity class, starts the online
     * config, and once the answer arrives runs, in order: analytics init, the stop checks (empty
     * config, Chinese-only switch, package-name mismatch), the permission request, the cached
     * error report, the optional test button, reward-game init, the play lists and the SDKs. A
     * null activity or empty appKey returns before initialized is set, so a later call can still
     * succeed.
     */
    public void initWithAppKey(final Activity activity, final String appKey) {
        YLog.d(TAG, "init appKey:" + appKey + " isInit:" + initialized);
        if (!initialized) {
            if (activity == null || TextUtils.isEmpty(appKey)) {
                YLog.e(TAG + "Drateno Ad initialization failed, activity is null or appKey is null, please check your code.");
                return;
            }
            initialized = true;
            // Stores the activity's class name under "DRATENO_MAIN_CLASS" in shared preferences.
            YSharedPreferences.put(activity, "DRATENO_MAIN_CLASS", activity.getClass().getName());
            Yodo1OnlineConfig.getInstance().init(activity, appKey);
            // The listener runs on the UI thread (see answerOnlineConfig), either right away if an
            // answer came earlier or when the fetch started here answers.
            awaitOnlineConfig(activity, new Yodo1OnlineConfigListener() {
                @Override
                public void getDataFinish(int code, String onlineConfigJson) {
                    YLog.d(TAG, "getOnlineConfig code: " + code);
                    // Analytics starts before any stop check, so even an empty answer is tracked
                    // with its code.
                    AdAnalytics.init(activity, appKey, privacy);
                    AdAnalytics.trackOnlineConfigResult(code);
                    // 获取在线参数失败
                    if (TextUtils.isEmpty(onlineConfigJson)) {
                        YLog.d(TAG, "在线参数没拿到");
                        return;
                    }
                    if (OnlineConfigUtils.isAdSwitchInChineseEnabled(activity)) {
                        YLog.d(TAG, "Drateno ad have been configured for simplified Chinese users only.");
                        return;
                    }
                    if (OnlineConfigUtils.isBundleIdVerifyEnabled()) {
                        // 开启包名校验
                        if (isBundleIdMismatch(activity)) {
                            YLog.e(TAG + "bundleID 校验失败，请核对 appkey 及对应的 bundleID");
                            // The toast needs the UI thread; runOnUiThread runs it at once if the
                            // listener is already there.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "Your applicationId is wrong，please check it", Toast.LENGTH_LONG).show();
                                }
                            });
                            return;
                        }
                    }
                    if (OnlineConfigUtils.isPermissionRequestEnabled()) {
                        YLog.d(TAG, "Drateno Ad will request the necessary permissions");
                        Yodo1PermissonUtils.requestPermisson(activity);
                    }
                    AdErrorReporter.getInstance().reportCachedErrors(activity, appKey);
                    // The test button is added only for test devices whose test-device source is
                    // the empty string.
                    if (OnlineConfigUtils.isTestDevice(activity) && "".equals(OnlineConfigUtils.getTestDeviceSource(activity))) {
                        DebugPanel.addTestButton(activity);
                    }
                    RewardGameHelper.getInstance().init(activity.getApplicationContext());
                    // Must come before initAllSdks: initChannelAds decides which ad types to
                    // initialize from these lists.
                    initPlayLists(activity);
                    initAllSdks(activity);
                }
            });
        } else {
            YLog.d(TAG, "Drateno Ad core has been initialized");
        }
    }

    /**
     * The ad part's start with the app (Yodo1CoreHelper calls it): the online config's context,
     * the adapters, the splash list from the config saved by an earlier run, and the observer of the
     * game's main activity (splash, adapters' lifecycle). Once per application: the launcher runs
     * the app's start again each time it opens the game.
     */
    public void onCreateApplication(Application application) {
        // Identity comparison, so a different Application instance runs the whole setup again.
        if (application == startedApplication) {
            return;
        }
        startedApplication = application;
        // Config, adapters, adapter callbacks, splash list, then the lifecycle observer.
        // loadSplashAds reads both the config and the adapter map, so it has to come after those
        // two.
        Yodo1OnlineConfig.getInstance().initConfig(application);
        Yodo1AdvertAdapterFactory.getInstance().initAdvertAdapters(application);
        for (AdapterAdvertBase adapter : Yodo1AdvertAdapterFactory.getInstance().getAdapters().values()) {
            adapter.onCreateApplication(application);
        }
        loadSplashAds(application);
        application.registerActivityLifecycleCallbacks(new ActivityObserver());
    }

    /**
     * Fetches the online config for the ad part (nothing happens before Yodo1OnlineConfig.init,
     * nor within 20 minutes of the last fetch). Its answer goes to initWithAppKey's listener, now
     * or when that comes, whichever fetch brought it.
     */
    public void fetchOnlineConfig() {
        Yodo1OnlineConfig.getInstance().getOnlineConfig(new Yodo1OnlineConfigListener() {
            @Override
            public void getDataFinish(int code, String onlineConfigJson) {
                onOnlineConfig(code, onlineConfigJson);
            }
        });
    }

    /**
     * An answer of the online config's fetch, from this part's fetches.
     */
    public void onOnlineConfig(int code, String onlineConfigJson) {
        // Stores the answer and takes any waiting listener under the lock. It then calls the
        // listener outside the lock so that no callback runs while the lock is held. A listener
        // that registers later finds configAnswered already true and is answered from the stored
        // values by awaitOnlineConfig.
        Activity activity;
        Yodo1OnlineConfigListener listener;
        synchronized (this) {
            configAnswered = true;
            configCode = code;
            configJson = onlineConfigJson;
            activity = configActivity;
            listener = configListener;
            // Cleared so that a later fetch's answer does not call the same listener a second
            // time.
            configListener = null;
        }
        if (listener != null) {
            answerOnlineConfig(activity, listener, code, onlineConfigJson);
        }
    }

    /**
     * Checks for an answer and registers the listener in one locked step. An answer arriving on
     * another thread is then either already stored and delivered here, or finds the listener in
     * onOnlineConfig; it is never missed by both. A fetch starts only when no answer is stored
     * yet.
     */
    private void awaitOnlineConfig(Activity activity, Yodo1OnlineConfigListener listener) {
        boolean answered;
        int code;
        String json;
        synchronized (this) {
            answered = configAnswered;
            code = configCode;
            json = configJson;
            if (!answered) {
                configActivity = activity;
                configListener = listener;
            }
        }
        if (answered) {
            answerOnlineConfig(activity, listener, code, json);
        } else {
            // Started after the listener is registered, so even an immediate answer finds it.
            fetchOnlineConfig();
        }
    }

    /**
     * The listener adds views (test button, ad containers), so it runs on the UI thread.
     */
    private static void answerOnlineConfig(Activity activity, final Yodo1OnlineConfigListener listener, final int code, final String json) {
        // runOnUiThread runs the listener at once when called on the UI thread and posts it
        // otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.getDataFinish(code, json);
            }
        });
    }

    /**
     * Starts a banner rotation for a valid placement. It hides any current banner, clears
     * bannerClosed and starts a new generation, then shows bannerCodes[0]. The callback tries
     * later codes on error and advances to the next code at each switch signal. After a full pass
     * that showed at least once it starts again from index 0. The caller gets onBannerShowFailed
     * only when a pass ends with nothing shown.
     */
    public void showBannerAd(final Activity activity, final String placementId, final BannerCallback callback) {

        if (!OnlineConfigUtils.isPlacementAvailable(Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd, placementId)) {
            AdAnalytics.logEvent("InterstitialAdShow",
                    "", "fail");
            callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_INVALID_PLACEMENT);
            return;
        }

        YLog.d(TAG, "showBannerAd call ...");
        // Hidden before the generation bump, so the previous rotation's banner is off screen
        // before the new one is requested.
        hideBanner(activity);
        AdAnalytics.logEvent("BannerAdShow",
                "", "");
        bannerClosed = false;
        // From here on, any earlier rotation's callback sees a different generation and stops at
        // its next switch.
        bannerGeneration++;

        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            YLog.d(TAG, "Show banner ad failed, the network is unavailable.");
            AdAnalytics.logEvent("BannerAdShow",
                    "", "fail");
            callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return;
        }
        if (bannerCodes.size() == 0) {
            YLog.d(TAG, "Show banner ad failed, ad list is empty.");
            AdAnalytics.logEvent("BannerAdShow",
                    "", "fail");
            callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return;
        }

        // The delay from a successful show to the switch signal, passed on every
        // showBannerAdByChannel call in this rotation.
        final long switchInterval = OnlineConfigUtils.getBannerSwitchingCycleMillis();
        final String advertCode = bannerCodes.get(0);
        YLog.d(TAG, "The banner ads list: " + bannerCodes.toString() + ", first ad code: " + advertCode);
        showBannerAdByChannel(activity, advertCode, switchInterval, new Yodo1AdCallback() {
            // Captured when the callback is created and compared with the field at each switch to
            // tell whether this rotation is still current.
            private final int generation = bannerGeneration;
            // Index into bannerCodes as it is now. recordAdShown re-sorts that list after each
            // banner show, so the next index may point to a different code than it would have
            // before the sort.
            private int tryIndex = 0;
            private long shownTime = 0;
            private boolean shownFlag = false;
            final JSONObject analyticsParams = new JSONObject();

            @Override
            public void onAdError(int errorCode, String errorMsg, String advertCode) {
                AdAnalytics.appendImpressionAction(advertCode, AdvertType.Banner, -1, placementId, analyticsParams);
                AdErrorReporter.getInstance().recordError(activity, advertCode, errorCode, 0, errorMsg, AdvertType.Banner);
                // Example with three codes: an error on index 0 tries 1, and an error on 1 tries
                // 2. An error on 2 either fails the request or starts again from 0 if some banner
                // already showed.
                if (tryIndex < bannerCodes.size() - 1) {
                    tryIndex++;
                    String tmpCode = bannerCodes.get(tryIndex);
                    YLog.d(TAG, "Show [" + advertCode + "] banner ad failed, will try to play [" + tmpCode + "] banner ad.");
                    showBannerAdByChannel(activity, tmpCode, switchInterval, this);
                } else {
                    YLog.d(TAG, "Show all banner ads failed...");
                    // shownFlag is set only on a switch signal, so failing straight through the
                    // list before any switch reports failure to the caller.
                    if (!shownFlag) {
                        AdAnalytics.logEvent("BannerAdShow",
                                "", "fail");
                        callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    } else {
                        // Restarting clears shownFlag. If another full pass fails without a switch
                        // in between, the caller then gets onBannerShowFailed.
                        shownFlag = false;
                        tryIndex = 0;
                        String last = bannerCodes.get(tryIndex);
                        hideBanner(activity);
                        YLog.d(TAG, "Will try to play [" + last + "] banner ad.");
                        showBannerAdByChannel(activity, last, switchInterval, this);
                    }
                }
            }

            @Override
            public void onEvent(int eventCode, String advertCode) {
                YLog.d(TAG, "ShowBanner onEvent, event code: " + eventCode + ", ad code: " + advertCode);
                switch (eventCode) {
                    // The show as forwarded by showBannerAdByChannel (adapter event 4 rewritten to
                    // 6). shownTime is only used in the logs.
                    case 6:
                        YLog.d(TAG, "Show [" + advertCode + "] banner ad successfully");
                        AdAnalytics.logEvent("BannerAdShow",
                                "", "success");
                        shownTime = System.currentTimeMillis();
                        YLog.d(TAG, "Time1 == " + shownTime + "   " + advertCode);
                        callback.onBannerShow();
                        break;
                    case 4:
                        // a stopped banner, or one that a newer showBannerAd replaced, ends its loop here
                        if (bannerClosed || generation != bannerGeneration) {
                            YLog.d(TAG, "");
                            return;
                        }
                        // With a single code there is nothing to switch to; that banner stays up
                        // and the loop ends.
                        if (bannerCodes.size() == 1) {
                            YLog.d(TAG, "Banner列表唯一  中止循环");
                            return;
                        }
                        shownFlag = true;
                        YLog.d(TAG, "Time2 == " + System.currentTimeMillis() + "   " + advertCode);
                        YLog.d(TAG, "Time3 == " + (System.currentTimeMillis() - shownTime) + "   " + advertCode);
                        YLog.d(TAG, "Banner正常播放  advertCode == " + advertCode);
                        String play = null;
                        // Advances cyclically. Example with codes a, b, c: after c (index 2) the
                        // next show is a (index 0).
                        if (tryIndex < bannerCodes.size() - 1) {
                            tryIndex++;
                            play = bannerCodes.get(tryIndex);
                            YLog.d(TAG, "[" + advertCode + "] banner ad has been shown, will try to play [" + play + "] banner ad.");
                        } else {
                            tryIndex = 0;
                            play = bannerCodes.get(tryIndex);
                            YLog.d(TAG, "All banner ads are played finish, in one loop, the ad code: " + play);
                        }
                        // Hides the current banner before asking for the next one, so two banners
                        // are not shown at once.
                        hideBanner(activity);
                        showBannerAdByChannel(activity, play, switchInterval, this);
                        AdAnalytics.appendImpressionAction(advertCode, AdvertType.Banner, 4, placementId, analyticsParams);
                        return;
                    case 2:
                        callback.onBannerClicked();
                        AdAnalytics.appendImpressionAction(advertCode, AdvertType.Banner, 2, placementId, analyticsParams);
                        return;
                    case 0:
                        callback.onBannerClosed();
                        // After a close, only hiding happens. The rotation continues only if a
                        // switch signal for this generation still arrives.
                        hideBanner(activity);
                        AdAnalytics.appendImpressionAction(advertCode, AdvertType.Banner, 0, placementId, analyticsParams);
                        return;
                    case 5:
                        AdAnalytics.appendImpressionAction(advertCode, AdvertType.Banner, 5, placementId, analyticsParams);
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Only stores the handler in the rewardGame field; nothing else happens here.
     */
    public void setRewardGame(RewardGameVideoHandler rewardGame) {
        this.rewardGame = rewardGame;
    }

    /**
     * Only affects adapters and analytics initialized after this call. A null value stops
     * initAllSdks from calling setPrivacy on the adapters.
     */
    public void setPrivacy(Yodo1Privacy privacy) {
        this.privacy = privacy;
    }

    public void setAnalyticsEnabled(boolean analyticsEnabled) {
        AdAnalytics.setEnabled(analyticsEnabled);
    }

    /**
     * Tries splashCodes in order, moving to the next code on each error, and reports failure only
     * after the last one fails. It returns false only when the list is empty; a true result means
     * an attempt started, and the outcome arrives through callback.
     */
    public boolean showSplashAd(final Activity activity, final SplashCallback callback) {
        YLog.d(TAG, "showSplashAd call ...");
        if (splashCodes.size() == 0) {
            YLog.d(TAG, "Show splash ads is failed, ad list is empty.");
            callback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }
        final String advertCode = splashCodes.get(0);
        YLog.d(TAG, "showSplashAdByChannel: " + advertCode);
        showSplashAdByChannel(activity, advertCode, new Yodo1AdCallback() {
            private int tryIndex = 0;

            @Override
            public void onAdError(int errorCode, String errorMsg, String advertCode) {
                AdErrorReporter.getInstance().recordError(activity, advertCode, errorCode, 0, errorMsg, AdvertType.Splash);
                // Example with codes a, b: an error on a tries b, and an error on b calls
                // onSplashShowFailed.
                if (tryIndex < splashCodes.size() - 1) {
                    tryIndex++;
                    String tmpCode = splashCodes.get(tryIndex);
                    YLog.d(TAG, "Show [" + advertCode + "] Splash ad failed, will try to play [" + tmpCode + "] interstitial ad.");
                    showSplashAdByChannel(activity, tmpCode, this);
                } else {
                    YLog.d(TAG, "Show all Splash ads failed...");
                    callback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                }
            }

            @Override
            public void onEvent(int eventCode, String advertCode) {
                YLog.d(TAG, "showSplashAdByChannel: eventCode" + eventCode + " advertCode:" + advertCode);
                switch (eventCode) {
                    // Events 1 and 6 and any unlisted event are reported as failures with
                    // different error codes. They do not move to the next code; only onAdError
                    // does.
                    case 1:
                        callback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
                        break;
                    case 4:
                        YLog.d(TAG, "Show [" + advertCode + "] Splash ad successfully");
                        callback.onSplashShow();
                        // Per-code counter, keyed by the lowercased code that loadSplashAdList
                        // reads on the next launch.
                        int showTimes = YSharedPreferences.getInt(activity, advertCode.toLowerCase());
                        YSharedPreferences.put(activity, advertCode.toLowerCase(), showTimes + 1);
                        // Writes the total read at load plus one. A second splash shown in the
                        // same process writes the same value again.
                        YSharedPreferences.put(activity, "Platform_SplashAdShowAllTimes", splashShownCount + 1);
                        break;
                    case 2:
                        callback.onSplashClicked();
                        break;
                    case 0:
                        callback.onSplashClosed();
                        break;
                    case 6:
                        callback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                        break;
                    default:
                        callback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_UNKNOW);
                        break;
                }
            }
        });
        return true;
    }

    /**
     * Plays rewarded video for the "default" placement and returns showRewardedVideoAd's result.
     */
    public boolean showVideoAd(Activity activity, final VideoCallback callback) {
        YLog.d(TAG, "showVideoAd call ...");
        return showRewardedVideoAd(activity, "default", callback);
    }

    /**
     * Shows a native ad for a valid placement at the given position and size. It fails early on an
     * invalid placement, no network, an empty list or an unfinished interval. Otherwise it tries
     * nativeCodes in order and returns true once the attempt has started.
     */
    public boolean showNativeAd(final Activity activity, String placementId, final float x, final float y, final float width, final float height, final NativeCallback callback) {
        AdAnalytics.logEvent("NativeAdShow", "", "");
        if (!OnlineConfigUtils.isPlacementAvailable(Yodo1OnlineConfigAgent.AdvertType.Platform_NativeAd, placementId)) {
            AdAnalytics.logEvent("InterstitialAdShow",
                    "", "fail");
            callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_INVALID_PLACEMENT);
            return false;
        }

        String logmsg = "";
        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            logmsg = "Show native ad failed, the network is unavailable.";
            YLog.d(TAG, logmsg);
            AdAnalytics.logEvent("NativeAdShow", "", "fail");
            callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return false;
        } else if (nativeCodes.size() == 0) {
            logmsg = "Show native ad failed, native ad list is null.";
            YLog.d(TAG, logmsg);
            AdAnalytics.logEvent("NativeAdShow", "", "fail");
            callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        } else {
            long interval = OnlineConfigUtils.getNativeIntervalMillis();
            // Example: an interval of 30000 ms and a last show 10000 ms ago gives 10000 < 30000,
            // so the request fails with ADVERT_ERROR_MISS_INTERVAL. The clock restarts only on a
            // native show event.
            if (System.currentTimeMillis() - lastNativeTime < interval) {
                logmsg = "Show native ad failed, ad interval not completed.";
                YLog.d(logmsg);
                AdAnalytics.logEvent("NativeAdShow", "", "fail");
                callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
                return false;
            } else {
                final String advertCode = nativeCodes.get(0);
                logmsg = "The native ads list: " + nativeCodes.toString() + ", first ad code: " + advertCode;
                YLog.d(TAG, logmsg);
                showNativeAdByChannel(activity, advertCode, x, y, width, height, new Yodo1AdCallback() {
                    private int tryIndex = 0;

                    @Override
                    public void onAdError(int errorCode, String errorMsg, String advertCode) {
                        // Moves through nativeCodes on each error and calls onNativeShowFailed
                        // after the last one fails.
                        if (tryIndex < nativeCodes.size() - 1) {
                            tryIndex++;
                            String tmpCode = nativeCodes.get(tryIndex);
                            YLog.d(TAG, "Show [" + advertCode + "] native(原生广告) ad failed, will try to play [" + tmpCode + "] native ad.");
                            showNativeAdByChannel(activity, tmpCode, x, y, width, height, this);
                        } else {
                            YLog.d(TAG + "No cached native ads successfully");
                            AdAnalytics.logEvent("NativeAdShowChannel", "", "fail");
                            if (callback != null) {
                                callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                            }
                        }
                    }

                    @Override
                    public void onEvent(int eventCode, String advertCode) {
                        YLog.d("showNativeAd onEvent, event code: " + eventCode + ", advert code: " + advertCode);
                        switch (eventCode) {
                            // Events other than 4, 2 and 0 are ignored.
                            case 4:
                                lastNativeTime = System.currentTimeMillis();
                                callback.onNativeShow();
                                YLog.d(TAG, "Display [" + advertCode + "] native(原生广告) ad successfully");
                                break;
                            case 2:
                                callback.onNativeClicked();
                                AdAnalytics.logEvent("NativeAdShow", "", "click");
                                break;
                            case 0:
                                callback.onNativeClosed();
                                AdAnalytics.logEvent("NativeAdShow", "", "close");
                                break;
                        }
                    }
                });
            }
        }

        return true;
    }

    /**
     * Shows an interstitial for a valid placement. It fails early on an invalid placement, no
     * network, an empty list or an unfinished interval. Otherwise it tries interstitialCodes in
     * order, moving on at each error. It returns true once an attempt has started.
     */
    public boolean showInterstitialAd(final Activity activity, final String placementId, final InterstitialCallback callback) {
        YLog.d(TAG, "showInterstitialAd call ... placementId: " + placementId);
        String logmsg = "";
        AdAnalytics.logEvent("InterstitialAdShow", "", "");
        if (!OnlineConfigUtils.isPlacementAvailable(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, placementId)) {
            AdAnalytics.logEvent("InterstitialAdShow",
                    "", "fail");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_INVALID_PLACEMENT);
            return false;
        }

        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            logmsg = "Show interstitial ad failed, the network is unavailable.";
            YLog.d(TAG, logmsg);
            AdAnalytics.logEvent("InterstitialAdShow",
                    "", "fail");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return false;
        } else if (interstitialCodes.size() == 0) {
            logmsg = "Show interstitial ad failed, ad list is empty";
            YLog.d(TAG, logmsg);
            AdAnalytics.logEvent("InterstitialAdShow",
                    "", "fail");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        } else {
            long interval = OnlineConfigUtils.getInterstitialIntervalMillis();
            // Example: an interval of 60000 ms and a last show 45000 ms ago gives 45000 < 60000,
            // so the request fails. lastInterstitialTime changes only on a show event, so failed
            // attempts do not restart the wait.
            if (System.currentTimeMillis() - lastInterstitialTime < interval) {
                logmsg = "Show interstitial ad failed, ad interval not completed.";
                YLog.d(TAG, logmsg);
                AdAnalytics.logEvent("InterstitialAdShow",
                        "", "fail");
                callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
                return false;
            } else {
                final String advertCode = interstitialCodes.get(0);
                logmsg = "The interstitial ads list: " + interstitialCodes.toString() + ", first ad code: " + advertCode;
                YLog.d(TAG, logmsg);
                // One JSON object for the whole request, shared by every fallback try, so each
                // code's actions are appended to the same parameters.
                final JSONObject analyticsParams = new JSONObject();
                showInterstitialAdByChannel(activity, advertCode, new Yodo1AdCallback() {
                    private int tryIndex = 0;

                    @Override
                    public void onAdError(int errorCode, String errorMsg, String advertCode) {
                        YLog.d(TAG, "showInterstitialAd onEvent, error code: " + errorCode + ",errorMsg:" + errorMsg + ", advert code: " + advertCode);
                        AdAnalytics.appendImpressionAction(advertCode, AdvertType.Interstitial, -1, placementId, analyticsParams);
                        // Example with codes a, b, c: a fails, then b is tried. If c also fails,
                        // the caller gets onInterstitialShowFailed.
                        if (tryIndex < interstitialCodes.size() - 1) {
                            YLog.d(TAG + "onAdError,播放下一顺位的广告");
                            tryIndex++;
                            String tmpCode = interstitialCodes.get(tryIndex);
                            YLog.d(TAG, "Show [" + advertCode + "] interstitial ad failed,will try to play [" + tmpCode + "] interstitial ad.");
                            showInterstitialAdByChannel(activity, tmpCode, this);
                        } else {
                            YLog.d(TAG + "onAdError,callback onInterstitialShowFailed.");
                            AdAnalytics.logEvent("InterstitialAdShow",
                                    "", "fail");
                            if (callback != null) {
                                callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                            }
                        }
                    }

                    @Override
                    public void onEvent(int eventCode, String advertCode) {
                        YLog.d(TAG, "showInterstitialAd onEvent, event code: " + eventCode + ", advert code: " + advertCode);
                        switch (eventCode) {
                            case 4:
                                YLog.d(TAG, "Display [" + advertCode + "] interstitial ad successfully");
                                // The interval is measured from this show, which gates the next
                                // showInterstitialAd.
                                lastInterstitialTime = System.currentTimeMillis();
                                callback.onInterstitialShowSucceeded();
                                AdAnalytics.appendImpressionAction(advertCode, AdvertType.Interstitial, 4, placementId, analyticsParams);
                                break;
                            case 2:
                                callback.onInterstitialClicked();
                                AdAnalytics.appendImpressionAction(advertCode, AdvertType.Interstitial, 2, placementId, analyticsParams);
                                break;
                            case 5:
                                AdAnalytics.appendImpressionAction(advertCode, AdvertType.Interstitial, 5, placementId, analyticsParams);
                                break;
                            case 0:
                                // Apart from the callback and the analytics, the close also goes
                                // to AppsflyerUtils.reportCustomEvent.
                                callback.onInterstitialClosed();
                                AdAnalytics.logEvent("InterstitialAdShow", "", "close");
                                AppsflyerUtils.reportCustomEvent(activity, "Ad_Monetized", advertCode, "close", "interstitial");
                                AdAnalytics.appendImpressionAction(advertCode, AdvertType.Interstitial, 0, placementId, analyticsParams);
                                break;
                            default:
                                break;
                        }
                    }
                });
                return true;
            }
        }
    }


    /**
     * Plays a rewarded video for a valid placement, starting from videoCodes[0], with results
     * handled by VideoShowCallback. With no network or an empty list it calls onVideoShowFailed
     * and also returns false. True means the attempt started.
     */
    public boolean showRewardedVideoAd(final Activity activity, String placementId, final VideoCallback callback) {
        String logmsg = "";
        AdAnalytics.logEvent("VideoAdShow", "", "");
        if (!OnlineConfigUtils.isPlacementAvailable(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, placementId)) {
            AdAnalytics.logEvent("InterstitialAdShow",
                    "", "fail");
            callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_INVALID_PLACEMENT);
            return false;
        }

        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            logmsg = "Show rewarded video ad failed, the network is unavailable.";
            YLog.d(TAG, logmsg);
            AdAnalytics.logEvent("VideoAdShow", "", "fail");
            callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
        } else if (videoCodes.size() == 0) {
            logmsg = "Show rewarded video ad failed, ads list is empty.";
            YLog.d(TAG, logmsg);
            AdAnalytics.logEvent("VideoAdShow", "", "fail");
            callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
        } else {
            final String advertCode = videoCodes.get(0);
            logmsg = "The rewarded video ads list: " + videoCodes.toString() + ", first ad code: " + advertCode;
            YLog.d(TAG, logmsg);
            showVideoAdByChannel(activity, advertCode, new VideoShowCallback(this, callback, placementId, activity));
            return true;
        }
        return false;
    }

    /**
     * Marks the banners closed so rotation stops, and removes them from every adapter in the list.
     */
    public void removeBanner(Activity activity) {
        destroyBanner(activity);
    }

    /**
     * Applies the alignment to every banner code whose adapter exists and is initialized, posting
     * each call to the UI thread. Codes added or initialized later do not get it.
     */
    public void setBannerAlign(final Activity activity, final int align) {

        YLog.d(TAG, "setBannerAlign call ...");
        for (int i = 0; i < bannerCodes.size(); i++) {
            final String advertCode = bannerCodes.get(i);
            final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);

            if (adapter == null) {
                YLog.d(TAG, "" + advertCode + "] banner ad align failed, the network adapter is not exist.");
                continue;
            }

            if (!adapter.isBannerInitialized()) {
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
     * Shows banners for the "default" placement.
     */
    public void showDefaultBanner(Activity activity, BannerCallback listener) {
        showBannerAd(activity, "default", listener);
    }


    public void setAnalyticsDebugMode(boolean enable) {
        AdAnalytics.setDebugMode(enable);
    }

    /**
     * True only when both the online config and RewardGameHelper report the reward game enabled.
     */
    public boolean isRewardGameAvailable() {
        return OnlineConfigUtils.isRewardGameEnabled() && RewardGameHelper.getInstance().isRewardGameEnabled();
    }

    /**
     * Public entry to loadSplashAdList; each call advances the launch counter and appends to
     * splashCodes.
     */
    public void loadSplashAds(Context context) {
        loadSplashAdList(context);
    }

    public void setAnalyticsTestMode(boolean enable) {
        AdAnalytics.setTestMode(enable);
    }

    /**
     * Returns true as soon as one banner adapter in the list is initialized and has a banner
     * loaded. Unlike hasCachedInterstitial, it triggers no reload for the others.
     */
    public boolean hasCachedBanner(Activity activity) {
        if (bannerCodes.size() == 0) {
            YLog.d(TAG, "No cached banner ads, ad list is empty.");
            return false;
        }
        for (int i = 0; i < bannerCodes.size(); i++) {
            String advertCode = bannerCodes.get(i);
            AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);

            if (adapter == null) {
                YLog.d(TAG, "" + advertCode + "] banner ad failed, the network adapter is not exist.");
                continue;
            }

            if (!adapter.isBannerInitialized()) {
                YLog.d(TAG, "[" + advertCode + "] banner ad not been initialized");
                continue;
            }

            if (adapter.hasLoadBanner()) {
                YLog.d(TAG, "[" + advertCode + "] banner ad has been loaded");
                return true;
            } else {
                YLog.d(TAG, "[" + advertCode + "] banner ad not been cached");
            }
        }

        return false;
    }

    /**
     * Hides the banner on every adapter in the list without touching bannerClosed, so a pending
     * rotation still switches. showBannerAd calls it between rotations.
     */
    public void hideBanner(Activity activity) {

        YLog.d(TAG, "hideBanner call ...");

        for (int i = 0; i < bannerCodes.size(); i++) {
            String advertCode = bannerCodes.get(i);
            AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter != null) {
                adapter.hideBanner(activity);
            }
        }

    }

    /**
     * Setting bannerClosed before hiding makes the pending switch signal end the rotation instead
     * of showing the next banner.
     */
    public void stopBanner(Activity activity) {
        this.bannerClosed = true;
        hideBanner(activity);
    }

    /**
     * Checks codes in order and stops at the first cached interstitial. Every initialized adapter
     * checked before it gets a reload. Example with codes a, b, c: a is not cached and b is, so a
     * is reloaded, true is returned, and c is never checked.
     */
    public boolean hasCachedInterstitial(final Activity activity) {
        if (interstitialCodes.size() == 0) {
            YLog.d(TAG, "No cached interstitial ads, ad list is empty.");
            return false;
        }

        boolean result = false;
        for (int i = 0; i < interstitialCodes.size(); i++) {
            String advertCode = interstitialCodes.get(i);
            final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);

            if (adapter == null) {
                YLog.d(TAG, "" + advertCode + "] interstitial ad failed, the network adapter is not exist.");
                continue;
            }

            if (!adapter.isInterInitialized()) {
                continue;
            }

            if (adapter.interstitialAdvertIsLoaded(activity)) {
                YLog.d(TAG, "[" + advertCode + "] interstitial ad has been loaded");
                result = true;
                break;
            } else {
                YLog.d(TAG, "[" + advertCode + "] interstitial ad preloading failed, will reload it again.");
                loadInterstitialAd(adapter, activity, advertCode);
            }
        }

        return result;
    }

    /**
     * Checks every code without stopping early and reloads each native ad not loaded. It returns
     * true if any one is loaded. There is no init check, unlike the interstitial and video
     * versions.
     */
    public boolean hasCachedNative(Activity activity) {
        if (nativeCodes.size() == 0) {
            YLog.d(TAG, "No cached native ads, ad list is empty.");
            return false;
        }

        boolean result = false;
        for (int i = 0; i < nativeCodes.size(); i++) {
            String advertCode = nativeCodes.get(i);
            AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);

            if (adapter == null) {
                continue;
            }
            if (adapter.nativeAdvertIsLoaded(activity)) {
                YLog.d(TAG, "[" + advertCode + "] native(原生广告) ad has been loaded, don't need to reload it again.");
                result = true;
            } else {
                YLog.d(TAG, "[" + advertCode + "] native(原生广告) ad preloading failed, will reload it again.");
                reloadNativeAdvert(adapter, activity, advertCode);
            }
        }

        return result;
    }


    /**
     * Removes the banner on every adapter in the list but leaves bannerClosed as it is.
     * destroyBanner adds the flag.
     */
    public void removeBannerAd(Activity activity) {

        YLog.d(TAG, "removeBannerAd call ...");

        for (int i = 0; i < bannerCodes.size(); i++) {
            String advertCode = bannerCodes.get(i);
            AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter != null) {
                adapter.removeBanner(activity);
            }
        }

    }

    /**
     * Sets the flag before removal so a pending switch signal does not show a new banner after the
     * removal.
     */
    public void destroyBanner(Activity activity) {
        this.bannerClosed = true;
        removeBannerAd(activity);
    }

    /**
     * Asks every adapter in the native list to remove its ad. Adapters whose code has no
     * registered adapter are skipped.
     */
    public void removeNativeAds(Activity activity) {
        for (int i = 0; i < nativeCodes.size(); i++) {
            String advertCode = nativeCodes.get(i);
            AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter != null) {
                adapter.removeNativeAdvert(activity);
            }
        }
    }

    /**
     * Returns true at the first initialized adapter with a cached video. Each initialized one
     * checked before it gets loadVideoAd, which may skip the load when offline or on a non-Wi-Fi
     * connection. With no network or an empty list it returns false without checking any adapter.
     */
    public boolean isVideoLoaded(Activity activity) {
        YLog.d(TAG, "videoAdIsLoaded call ...");

        String logmsg = "";
        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            logmsg = "No cached rewarded video ads, the network is unavailable.";
        } else if (videoCodes.size() == 0) {
            logmsg = "No cached rewarded video ads, ad list is empty.";
        } else {
            boolean result = false;
            for (int i = 0; i < videoCodes.size(); i++) {
                String advertCode = videoCodes.get(i);
                YLog.d(TAG, "adverts_video advertCode :  " + advertCode);
                AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);

                if (adapter == null) {
                    YLog.d(TAG, "" + advertCode + "] rewarded video ad failed, the network adapter is not exist.");
                    continue;
                }

                if (!adapter.isVideoInitialized()) {
                    continue;
                }

                if (adapter.videoAdvertIsLoaded(activity)) {
                    YLog.d(TAG, "[" + advertCode + "] rewarded video ad has been loaded");
                    result = true;
                    break;
                } else {
                    YLog.d(TAG, "[" + advertCode + "] rewarded video ad preloading failed, will reload it again.");
                    loadVideoAd(adapter, activity, advertCode);
                }
            }
            return result;
        }
        YLog.d(TAG, logmsg);
        return false;
    }


    /**
     * Inner, non-static class, so each item holds a reference to the helper that created it.
     */
    public class AdvertItem {
        /**
         * Matched against lowercased codes in recordAdShown; an empty value is the test-mode
         * entry.
         */
        String adCode;
        /**
         * Target share of shows, from 0 to 1, from ratio divided by the sum of ratios. -1 means no
         * ratio, and 0 sorts first in sortAdvertList.
         */
        float percentage;
        /**
         * Show cap for the process; -1 means no cap.
         */
        int maxShowTimes;
        /**
         * Shows recorded this run, compared with maxShowTimes and divided by the type's total in
         * sortAdvertList.
         */
        int playedCount = 0;
    }
}
