/*
 * Static entry point through which the game drives ads and privacy settings. Each call hands off
 * to the AdvertHelper singleton. Loading the class already gives the helper the privacy object and
 * asks it to fetch the online config. Shows, hides, removes and banner moves are posted to the UI
 * thread, so they return before anything happens. The ready checks, reward game and splash run on
 * the caller's thread.
 */
package com.drateno.advert.open;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.advert.analytics.AdAnalytics;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.RewardGameCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.helper.AdvertHelper;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;

/**
 * The ad part's entry for the game (the Unity bridges call it, the MAS bridge by reflection):
 * everything goes to AdvertHelper. Shows, hides and banner moves run on the activity's UI thread;
 * a null or empty placement is the "default" one.
 */
public class Yodo1Advert {

    private static final String TAG = "[Yodo1Advert] ";

    /**
     * Whether rewarded videos load on mobile data too (else on Wi-Fi only).
     */
    public static boolean loadAdForTypeMobile = true;

    /**
     * One instance for the whole process; the three setters below change this instance, and
     * getPrivacy returns it.
     */
    private static final Yodo1Privacy privacy = new Yodo1Privacy();

    static {
        // Runs once, at class load, before any initSDK, so the helper holds the privacy object
        // from the start.
        AdvertHelper.getInstance().setPrivacy(privacy);
        // Yodo1CoreHelper.initSDK loads this class right after Yodo1OnlineConfig.init and, finding
        // it, leaves the online config's fetch to the ad part: fetch it now (nothing happens while
        // the config is not initialised yet; initSDK below fetches then).
        AdvertHelper.getInstance().fetchOnlineConfig();
    }

    /**
     * Example: null or "" becomes "default", while "level_end" passes through unchanged.
     */
    private static String placement(String placement) {
        return TextUtils.isEmpty(placement) ? "default" : placement;
    }

    public static void initSDK(Activity activity, String appKey) {
        YLog.d(TAG, "initSDK, appKey: " + appKey);
        AdvertHelper.getInstance().initWithAppKey(activity, appKey);
    }

    public static void setOnLog(boolean enable) {
        YLog.setOnLog(enable);
    }

    public static void setUserConsent(boolean consent) {
        // Each privacy setter first updates the shared object, then reports the choice to
        // analytics.
        privacy.setHasUserConsent(consent);
        AdAnalytics.trackSetGDPR(consent);
    }

    public static void setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
        privacy.setAgeRestrictedUser(underAgeOfConsent);
        AdAnalytics.trackSetCOPPA(underAgeOfConsent);
    }

    public static void setDoNotSell(boolean doNotSell) {
        privacy.setDoNotSell(doNotSell);
        AdAnalytics.trackSetCCPA(doNotSell);
    }

    public static Yodo1Privacy getPrivacy() {
        return privacy;
    }

    // ---- interstitial ----

    public static void showInterstitial(Activity activity, InterstitialCallback callback) {
        // The overloads without a placement pass "default" directly, which is the same result the
        // null or empty case reaches.
        showInterstitial(activity, "default", callback);
    }

    public static void showInterstitial(final Activity activity, final String placement, final InterstitialCallback callback) {
        // Posted with runOnUiThread, so the call returns at once and the callback fires later. The
        // placement is normalised inside the runnable, just before the helper gets it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdvertHelper.getInstance().showInterstitialAd(activity, placement(placement), callback);
            }
        });
    }

    /**
     * Not posted: the answer is computed on the calling thread at call time.
     */
    public static boolean interstitialIsReady(Activity activity) {
        return AdvertHelper.getInstance().hasCachedInterstitial(activity);
    }

    // ---- rewarded video ----

    public static void showVideo(Activity activity, VideoCallback callback) {
        showVideo(activity, "default", callback);
    }

    public static void showVideo(final Activity activity, final String placement, final VideoCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdvertHelper.getInstance().showRewardedVideoAd(activity, placement(placement), callback);
            }
        });
    }

    public static boolean videoIsReady(Activity activity) {
        return AdvertHelper.getInstance().isVideoLoaded(activity);
    }

    // ---- native ----

    public static void showNative(Activity activity, float x, float y, float width, float height, NativeCallback callback) {
        // Position and size go through to the helper exactly as given.
        showNative(activity, "default", x, y, width, height, callback);
    }

    public static void showNative(final Activity activity, final String placement, final float x, final float y,
                                  final float width, final float height, final NativeCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdvertHelper.getInstance().showNativeAd(activity, placement(placement), x, y, width, height, callback);
            }
        });
    }

    public static boolean nativeIsReady(Activity activity) {
        return AdvertHelper.getInstance().hasCachedNative(activity);
    }

    /**
     * Posted to the UI thread like the shows, because it touches views.
     */
    public static void removeNative(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdvertHelper.getInstance().removeNativeAds(activity);
            }
        });
    }

    // ---- banner ----

    public static void setBannerAlign(final Activity activity, final int align) {
        // align uses the flag sums of Yodo1BannerAlign, for example 34 for bottom centre.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdvertHelper.getInstance().setBannerAlign(activity, align);
            }
        });
    }

    public static void showBanner(Activity activity, BannerCallback callback) {
        showBanner(activity, "default", callback);
    }

    public static void showBanner(final Activity activity, final String placement, final BannerCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdvertHelper.getInstance().showBannerAd(activity, placement(placement), callback);
            }
        });
    }

    /**
     * Hides the banner and stops its rotation until the next show.
     */
    public static void hideBanner(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding goes to closeBanner, which is a different helper call from removeBanner
                // below.
                AdvertHelper.getInstance().closeBanner(activity);
            }
        });
    }

    public static void removeBanner(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdvertHelper.getInstance().removeBanner(activity);
            }
        });
    }

    /**
     * Checked on the calling thread, like the other ready checks.
     */
    public static boolean bannerIsReady(Activity activity) {
        return AdvertHelper.getInstance().hasCachedBanner(activity);
    }

    // ---- reward game ----

    public static boolean isRewardGameEnable() {
        // Asks the helper, not RewardGameHelper directly.
        return AdvertHelper.getInstance().isRewardGameAvailable();
    }

    public static void showRewardGame(Activity activity, RewardGameCallback callback) {
        // Unlike the shows above, this is not posted to the UI thread; it runs on the caller's
        // thread.
        AdvertHelper.getInstance().showRewardGame(activity, callback);
    }

    // ---- splash ----

    public static void showSplash(Activity activity, SplashCallback callback) {
        // Also called on the caller's thread, with no placement.
        AdvertHelper.getInstance().showSplashAd(activity, callback);
    }
}
