/*
 * Default behaviour shared by every ad-network adapter, plus the per-format state the helpers read
 * back. Each format has an init, a reload, a show and a ready check. Inits and lifecycle hooks do
 * nothing, and ready checks answer false. Reloads and shows report a failure through the callback
 * they were given, before the method returns. The flags and the stored callbacks are plain fields
 * that only their setters write, so each one starts false or null until an adapter sets it.
 */
package com.drateno.advert;

import android.app.Activity;
import android.app.Application;

import com.drateno.sdk.kit.Yodo1Privacy;

/**
 * Base for ad network adapters. Every hook has a default, so an adapter overrides only the formats
 * its network serves: inits do nothing, loads and shows of a format it lacks answer a failure
 * through their callback (so the helpers' waterfalls move on), and ready checks answer false. The
 * state flags are set by the adapter and read by the helpers.
 */
public abstract class AdapterAdvertBase {

    /**
     * Nothing in this class writes these flags except their setters, so an adapter that never
     * calls them reads as uninitialised and unloaded.
     */
    private boolean initialized;
    private boolean interInitialized;
    private boolean videoInitialized;
    private boolean bannerInitialized;
    private boolean interLoaded;
    private boolean videoLoaded;
    private boolean bannerLoaded;
    /**
     * The show and reload callbacks are kept so a network's listener, which fires after the call
     * has returned, can reach the callback it was given. Each field holds only the last one set.
     */
    private Yodo1AdCallback interstitialCallback;
    private Yodo1AdCallback videoCallback;
    private Yodo1AdCallback bannerCallback;
    private Yodo1ReloadCallback reloadInterCallback;
    private Yodo1ReloadCallback reloadVideoCallback;

    /**
     * The network's code, lower-case, as the online config's ads-control lists name it.
     */
    public abstract String getAdvertCode();

    /**
     * Kept beside getSdkVersion; both return null unless overridden, so a caller may get null from
     * either.
     */
    @Deprecated
    public String getSDKVesion() {
        return null;
    }

    public String getSdkVersion() {
        return null;
    }

    public String getAdapterVersion() {
        return null;
    }

    /**
     * Null means the adapter supplies no info object.
     */
    public AdvertInfoData getAdvertInfoData() {
        return null;
    }

    public void onCreateApplication(Application application) {
    }

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void setPrivacy(Yodo1Privacy privacy, Activity activity) {
    }

    /**
     * The default never calls the callback. A caller waiting on it gets no answer unless the
     * adapter overrides this.
     */
    public void initSdk(Activity activity, Yodo1AdInitializeCallback callback) {
    }

    // ---- interstitial ----

    public void initInterstitialAd(Activity activity, Yodo1AdInitializeCallback callback) {
    }

    public void reloadInterstitialAdvert(Activity activity, Yodo1ReloadCallback callback) {
        // Error type 6 is the network's own error, and there is no network code, so sdkErrorCode
        // is 0. The callback runs inside this call, so the caller must already be ready for it.
        callback.onReloadFailed(6, 0, "interstitial ads are not supported", getAdvertCode());
    }

    public void showIntersititalAdvert(Activity activity, Yodo1AdCallback callback) {
        // Code 2 is "show refused", so a waterfall treats this adapter as unable to show and can
        // move to the next one.
        callback.onAdError(2, "interstitial ads are not supported", getAdvertCode());
    }

    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return false;
    }

    // ---- rewarded video ----

    public void initVideoAd(Activity activity, Yodo1AdInitializeCallback callback) {
    }

    public void reloadVideoAdvert(Activity activity, Yodo1ReloadCallback callback) {
        callback.onReloadFailed(6, 0, "rewarded video ads are not supported", getAdvertCode());
    }

    public void showVideoAdvert(Activity activity, Yodo1AdCallback callback) {
        callback.onAdError(2, "rewarded video ads are not supported", getAdvertCode());
    }

    public boolean videoAdvertIsLoaded(Activity activity) {
        return false;
    }

    // ---- native ----

    public void initNativeAd(Activity activity, Yodo1AdInitializeCallback callback) {
    }

    public void reloadNativeAdvert(Activity activity, Yodo1ReloadCallback callback) {
        callback.onReloadFailed(6, 0, "native ads are not supported", getAdvertCode());
    }

    /**
     * The position and size are ignored here; only an overriding adapter uses them.
     */
    public void showNativeAdvert(Activity activity, float x, float y, float width, float height, Yodo1AdCallback callback) {
        callback.onAdError(2, "native ads are not supported", getAdvertCode());
    }

    public boolean nativeAdvertIsLoaded(Activity activity) {
        return false;
    }

    public void removeNativeAdvert(Activity activity) {
    }

    // ---- banner ----

    public void initBannerAd(Activity activity, Yodo1AdInitializeCallback callback) {
    }

    public void showBanner(Activity activity, Yodo1AdCallback callback) {
        // Unlike the other formats, banner answers code 0 ("banner not loaded") rather than 2.
        callback.onAdError(0, "banner ads are not supported", getAdvertCode());
    }

    public void hideBanner(Activity activity) {
    }

    public void removeBanner(Activity activity) {
    }

    public void setBannerAlign(Activity activity, int align) {
    }

    /**
     * False keeps the helpers from treating this adapter as holding a banner.
     */
    public boolean hasLoadBanner() {
        return false;
    }

    // ---- splash ----

    public void showSplashAdvert(Activity activity, Yodo1AdCallback callback) {
        // Splash has no init, reload or ready check here; only this show hook exists.
        callback.onAdError(2, "splash ads are not supported", getAdvertCode());
    }

    // ---- state ----

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isInterInitialized() {
        return interInitialized;
    }

    public void setInterInitialized(boolean interInitialized) {
        this.interInitialized = interInitialized;
    }

    public boolean isVideoInitialized() {
        return videoInitialized;
    }

    public void setVideoInitialized(boolean videoInitialized) {
        this.videoInitialized = videoInitialized;
    }

    public boolean isBannerInitialized() {
        return bannerInitialized;
    }

    public void setBannerInitialized(boolean bannerInitialized) {
        this.bannerInitialized = bannerInitialized;
    }

    public boolean isInterLoaded() {
        return interLoaded;
    }

    public void setInterLoaded(boolean interLoaded) {
        this.interLoaded = interLoaded;
    }

    public boolean isVideoLoaded() {
        return videoLoaded;
    }

    public void setVideoLoaded(boolean videoLoaded) {
        this.videoLoaded = videoLoaded;
    }

    public boolean isBannerLoaded() {
        return bannerLoaded;
    }

    public void setBannerLoaded(boolean bannerLoaded) {
        this.bannerLoaded = bannerLoaded;
    }

    public Yodo1AdCallback getInterstitialCallback() {
        return interstitialCallback;
    }

    public void setInterstitialCallback(Yodo1AdCallback interstitialCallback) {
        this.interstitialCallback = interstitialCallback;
    }

    public Yodo1AdCallback getVideoCallback() {
        return videoCallback;
    }

    public void setVideoCallback(Yodo1AdCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    public Yodo1AdCallback getBannerCallback() {
        return bannerCallback;
    }

    public void setBannerCallback(Yodo1AdCallback bannerCallback) {
        this.bannerCallback = bannerCallback;
    }

    public Yodo1ReloadCallback getReloadInterCallback() {
        return reloadInterCallback;
    }

    public void setReloadInterCallback(Yodo1ReloadCallback reloadInterCallback) {
        this.reloadInterCallback = reloadInterCallback;
    }

    public Yodo1ReloadCallback getReloadVideoCallback() {
        return reloadVideoCallback;
    }

    public void setReloadVideoCallback(Yodo1ReloadCallback reloadVideoCallback) {
        this.reloadVideoCallback = reloadVideoCallback;
    }
}
