/*
 * Connects the GDT ad SDK (com.qq.e) to the mediation base class for banner, interstitial,
 * rewarded-video and splash ads. Each format follows the same path: an init method reads placement
 * IDs from Yodo1OnlineConfigAgent and sets an initialized flag. A reload method then asks the SDK
 * for an ad, and the listener fields flip the loaded flag and notify the stored reload callback. A
 * show method displays the cached ad and passes exposure, click, reward and close events to the
 * stored ad callback. Only initSdk calls GDTAdSdk.init, and the initialized, loaded and callback
 * state inherited from AdapterAdvertBase is shared between the methods and the listeners.
 */
package com.drateno.advert.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.AdvertInfoData;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1AdInitializeCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.banner.Yodo1BannerAlign;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.YLog;

import java.util.List;
import java.util.Map;

/**
 * Adapter that connects the GDT ad SDK to the Drateno mediation layer for banner, interstitial,
 * rewarded video and splash ads. Placement IDs are static, so every instance shares the last
 * values read from online configuration.
 */
public class AdvertAdaptergdt extends AdapterAdvertBase {

    private static final String TAG = "[AdvertAdaptergdt] ";
    /**
     * Resolved in initSdk by trying the interstitial, then the video, then the banner config
     * section; the first non-empty value wins.
     */
    private static String APP_ID;
    private static String SPLASH_ID;
    private static String VIDEO_ID;
    private static String INTERSTITIAL_ID;
    private static final String CHANNEL_CODE = "gdt";
    private static final String KEY_APP_ID = "ad_gdt_app_id";
    private static final String KEY_POS_ID_SPLASH = "ad_gdt_splash_id";
    private static final String KEY_POS_ID_VIDEO = "ad_gdt_video_id";
    private static final String KEY_POS_ID_BANNER = "ad_gdt_banner_id";
    private static final String KEY_POS_ID_BANNER_V2 = "ad_gdt_banner_id_v2";
    private static final String KEY_POS_ID_INTERSTITIAL = "ad_gdt_interstitial_id";
    private static final String KEY_POS_ID_INTERSTITIAL_V2 = "ad_gdt_interstitial_id_v2";
    /**
     * Placement for the unified full-screen interstitial; it is only used when
     * isNativeInterstitialAd is false.
     */
    private static String INTERSTITIAL_V2_ID;
    private RewardVideoAD rewardVideoAd;
    /**
     * Most recently loaded native-express interstitial; replaced in
     * adInterstitialListener.onADLoaded and attached to container by showIntersititalAdvert.
     */
    private NativeExpressADView nativeExpressAdView;

    /**
     * Chosen by screen orientation in initInterstitialAd on the native path and stays null until
     * then, so reloadInterstitialAdvert relies on that init having run.
     */
    private ADSize adSize;

    private UnifiedInterstitialAD interstitialAdV2;

    /**
     * Full-size overlay added over the activity's content view on the native path; it hosts the
     * native interstitial view and is hidden with GONE when the ad closes.
     */
    private RelativeLayout container;
    /**
     * Alignment handed to Yodo1BannerAlign when the V2 banner is laid out; only setBannerAlign
     * changes it.
     */
    private int align = 34;
    /**
     * Splash fetch timeout in milliseconds passed to SplashAD; recomputed on every splash from a
     * seconds value in config.
     */
    private int fetchDelay = 3000;

    private UnifiedBannerView unifiedBannerView;
    /**
     * Set by initBannerAd when the unified V2 view was created; show, hide and remove only touch
     * the view while it is true.
     */
    private boolean isUseBannerV2 = false;

    @Override
    public String getAdvertCode() {
        return CHANNEL_CODE;
    }

    /**
     * Both SDK-version getters return the adapter version string; the SDK itself is never queried.
     */
    @Override
    public String getSDKVesion() {
        return getAdapterVersion();
    }

    @Override
    public String getSdkVersion() {
        return getAdapterVersion();
    }

    @Override
    public String getAdapterVersion() {
        return "4.440.1310.2";
    }

    @Override
    public void onCreateApplication(Application application) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    /**
     * Releases the native interstitial view, the unified interstitial and the banner view. The
     * unified interstitial is closed before it is destroyed, and it is cleared, so
     * interstitialAdvertIsLoaded reports false afterwards.
     */
    @Override
    public void onDestroy(Activity activity) {
        if (nativeExpressAdView != null) {
            nativeExpressAdView.destroy();
        }

        if(interstitialAdV2 != null){
            interstitialAdV2.close();
            interstitialAdV2.destroy();
            interstitialAdV2 = null;
        }

        if(unifiedBannerView != null){
            unifiedBannerView.destroy();
        }
    }

    /**
     * Idempotent: a null callback returns without any work, and a call after a successful init
     * just reports success again.
     */
    @Override
    public void initSdk(Activity activity, Yodo1AdInitializeCallback callback) {
        if (callback == null) {
            return;
        }
        if (isInitialized()) {
            callback.onInitializeSuccess(CHANNEL_CODE);
            return;
        }
        // Example: if the interstitial section has no app id but the video section does, the video
        // value is used and the banner section is never consulted.
        APP_ID = Yodo1OnlineConfigAgent.getKeyConfigParam(
                Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_APP_ID);
        if (TextUtils.isEmpty(APP_ID)) {
            APP_ID = Yodo1OnlineConfigAgent.getKeyConfigParam(
                    Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_APP_ID);
        }
        if (TextUtils.isEmpty(APP_ID)) {
            APP_ID = Yodo1OnlineConfigAgent.getKeyConfigParam(
                    Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd, CHANNEL_CODE, KEY_APP_ID);
        }

        if (TextUtils.isEmpty(APP_ID)) {
            YLog.d(TAG, "Initialize sdk failure, APP_ID is null.");
            // The initialized flag stays unset on failure, so the next call reads the
            // configuration again.
            callback.onInitializeFailed(5, 0, "APP_ID is null", CHANNEL_CODE);
            return;
        }
        YLog.d(TAG, "Initialize sdk successful, APP_ID: " + APP_ID);
        // The flag is set only after GDTAdSdk.init returns, so a throwing init leaves the adapter
        // uninitialised.
        GDTAdSdk.init(activity, APP_ID);
        setInitialized(true);
        callback.onInitializeSuccess(CHANNEL_CODE);
    }

    /**
     * Sets up one of two interstitial paths and records which objects later reload and show calls
     * will use.
     */
    @Override
    public void initInterstitialAd(Activity activity, Yodo1AdInitializeCallback callback) {
        super.initInterstitialAd(activity, callback);
        // An early return when already initialized keeps the overlay container from being added to
        // the content view a second time; a null callback also skips all setup.
        if(isInterInitialized() || callback == null){
            return;
        }
        INTERSTITIAL_ID = Yodo1OnlineConfigAgent.getKeyConfigParam(
                Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_POS_ID_INTERSTITIAL);
        INTERSTITIAL_V2_ID = Yodo1OnlineConfigAgent.getKeyConfigParam(
                Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_POS_ID_INTERSTITIAL_V2);

        // Fails only when both IDs are empty; either ID alone is enough to continue.
        if (TextUtils.isEmpty(INTERSTITIAL_ID) && TextUtils.isEmpty(INTERSTITIAL_V2_ID)) {
            YLog.d(TAG, "Initialize interstitial ad failure, INTERSTITIAL_ID and INTERSTITIAL_V2_ID is null");
            callback.onInitializeFailed(5, 0, "INTERSTITIAL_ID is null", CHANNEL_CODE);
            return;
        }
        YLog.d(TAG, "Initialize interstitial ad successful, INTERSTITIAL_ID: "+INTERSTITIAL_ID +", INTERSTITIAL_V2_ID: "+INTERSTITIAL_V2_ID);

        // The native path wins whenever INTERSTITIAL_ID is usable, and then INTERSTITIAL_V2_ID is
        // ignored even if it is configured.
        if(isNativeInterstitialAd()){
            // The container fills and is centred in the content view, so the native ad can later
            // be centred on screen inside it.
            FrameLayout contentFrameLayout = activity.findViewById(android.R.id.content);
            container = new RelativeLayout(activity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            container.setLayoutParams(params);
            contentFrameLayout.addView(container);

            // Landscape uses an ADSize width of 340, portrait a width of -1; the height is
            // WRAP_CONTENT in both cases.
            if(activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT){
                YLog.d(TAG, "initInterstitialAd 横屏广告");
                adSize = new ADSize(340, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                YLog.d(TAG, "initInterstitialAd 竖屏广告");
                adSize = new ADSize(-1, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } else {
            // Unified path, reached when INTERSTITIAL_ID is empty or the text "null". The object
            // is built once here with the shared listener, and every later reload reuses it.
            interstitialAdV2 = new UnifiedInterstitialAD(activity, INTERSTITIAL_V2_ID, adInterstitialV2Listener);
            // This media listener only logs the video lifecycle; none of its events reach the
            // mediation callbacks.
            interstitialAdV2.setMediaListener(new UnifiedInterstitialMediaListener() {
                @Override
                public void onVideoInit() {
                    YLog.d(TAG, "interstitialAdV2 onVideoInit");
                }

                @Override
                public void onVideoLoading() {
                    YLog.d(TAG, "interstitialAdV2 onVideoLoading");
                }

                @Override
                public void onVideoReady(long videoDuration) {
                    YLog.d(TAG, "interstitialAdV2 onVideoReady,l:" + videoDuration);
                }

                @Override
                public void onVideoStart() {
                    YLog.d(TAG, "interstitialAdV2 onVideoStart");
                }

                @Override
                public void onVideoPause() {
                    YLog.d(TAG, "interstitialAdV2 onVideoPause");
                }

                @Override
                public void onVideoComplete() {
                    YLog.d(TAG, "interstitialAdV2 onVideoComplete");
                }

                @Override
                public void onVideoError(AdError adError) {
                    YLog.d(TAG, "interstitialAdV2 onVideoError.adError:" + adError);
                }

                @Override
                public void onVideoPageOpen() {
                    YLog.d(TAG, "interstitialAdV2 onVideoPageOpen");
                }

                @Override
                public void onVideoPageClose() {
                    YLog.d(TAG, "interstitialAdV2 onVideoPageClose");
                }
            });

            // Full-screen video plays with sound and autoplays on any network. The native reload
            // asks for muted autoplay on Wi-Fi only.
            VideoOption.Builder builder = new VideoOption.Builder();
            builder.setAutoPlayMuted(false);
            builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS);
            VideoOption videoOption = builder.build();
            interstitialAdV2.setVideoOption(videoOption);
        }

        setInterInitialized(true);
        callback.onInitializeSuccess(CHANNEL_CODE);
    }

    /**
     * Selects the path in init, reload, show and isLoaded. The literal string "null" counts as
     * unset. INTERSTITIAL_ID is re-read only in initInterstitialAd, so all four calls agree on the
     * path between inits.
     */
    private boolean isNativeInterstitialAd(){
        return !TextUtils.isEmpty(INTERSTITIAL_ID) && !TextUtils.equals(INTERSTITIAL_ID, "null");
    }

    /**
     * The loaded flag is cleared and the reload callback stored before the request, so listener
     * events report to the current caller.
     */
    @Override
    public void reloadInterstitialAdvert(Activity activity, Yodo1ReloadCallback callback) {
        YLog.d(TAG, "Loading interstitial ad...");
        setInterLoaded(false);
        setReloadInterCallback(callback);

        if(isNativeInterstitialAd()){
            // A new NativeExpressAD is built on every reload with the adSize chosen at init, and
            // it requests a single ad.
            NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, adSize, INTERSTITIAL_ID, adInterstitialListener);
            nativeExpressAD.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                    .setAutoPlayMuted(true)
                    .build());
            nativeExpressAD.loadAD(1);
        } else {
            // If interstitialAdV2 is null, for example after onDestroy, no request is made and the
            // reload callback is never called.
            if(interstitialAdV2 != null){
                interstitialAdV2.loadFullScreenAD();
            }
        }
    }

    /**
     * The callback is stored first so that listener exposure, click and close events reach this
     * caller.
     */
    @Override
    public void showIntersititalAdvert(Activity activity, Yodo1AdCallback callback) {
        YLog.d(TAG, "Show interstitial ad...");
        setInterstitialCallback(callback);

        if(isNativeInterstitialAd()){
            if (nativeExpressAdView != null) {
                nativeExpressAdView.setAdSize(adSize);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                nativeExpressAdView.setLayoutParams(params);
                // An Android view can have only one parent, so the view is detached from any
                // earlier parent before it is added to container.
                removeViewFromParent(nativeExpressAdView);
                container.addView(nativeExpressAdView);
                // Rendering starts display; render success or failure and exposure arrive later
                // through adInterstitialListener.
                nativeExpressAdView.render();
            } else {
                if (callback != null) {
                    callback.onAdError(3, "The AD has not been cached successfully, try again later.",
                            getAdvertCode());
                }
            }  
        } else {
            if(interstitialAdV2 != null){
                interstitialAdV2.showFullScreenAD(activity);
            } else {
                if (callback != null) {
                    callback.onAdError(3, "The AD has not been cached successfully, try again later.",
                            getAdvertCode());
                }
            }
        }

        // The loaded flag is cleared whatever the outcome, so the same ad is never reported ready
        // twice; the caller must reload.
        setInterLoaded(false);
    }

    /**
     * Ready requires both the path's ad object and the loaded flag set by the listeners.
     */
    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        if(isNativeInterstitialAd()){
            return nativeExpressAdView != null && isInterLoaded();
        } else {
            return interstitialAdV2 != null && isInterLoaded();
        }
    }

    /**
     * Does nothing for a null or detached child, and only detaches from ViewGroup parents.
     */
    private void removeViewFromParent(View child) {
        if (child == null) {
            return;
        }
        ViewParent parent = child.getParent();
        if (parent == null) {
            return;
        }
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(child);
        }
    }

    /**
     * Listener for the native path: load results go to the reload callback, and render, exposure,
     * click and close go to the interstitial callback.
     */
    private NativeExpressAD.NativeExpressADListener adInterstitialListener = new NativeExpressAD.NativeExpressADListener() {
        @Override
        public void onNoAD(AdError adError) {
            YLog.d(TAG, "InterstitialAd onNoAD, errorCode: " + adError.getErrorCode() +", errorMessage" + adError.getErrorMsg());
            setInterLoaded(false);
            if (getReloadInterCallback() != null) {
                // Unlike the unified path, this forwards the SDK error code as the second
                // argument.
                getReloadInterCallback().onReloadFailed(6, adError.getErrorCode(), adError.getErrorMsg(), getAdvertCode());
            }
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            YLog.d(TAG, "InterstitialAd onADLoaded, list size: " + (list == null ? 0 : list.size()));
            // An empty or null list returns without calling either callback, so the loaded flag
            // stays false from the reload.
            if (list == null || list.size() == 0) {
                return;
            }

            // The reload callback is notified before the loaded flag is set and before the new
            // view is stored.
            if (getReloadInterCallback() != null) {
                getReloadInterCallback().onReloadSuccess(getAdvertCode());
            }

            setInterLoaded(true);
            if (nativeExpressAdView != null) {
                // The previous view is destroyed before it is replaced, and the container is made
                // visible and emptied because onADClosed hides it with GONE.
                nativeExpressAdView.destroy();
            }

            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            nativeExpressAdView = list.get(0);
        }

        // Render happens during show, so failure goes to the interstitial callback, not the reload
        // callback.
        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {
            YLog.d(TAG, "InterstitialAd onRenderFail");

            if (getInterstitialCallback() != null) {
                getInterstitialCallback().onAdError(6, "Interstitial Ad onRenderFail", getAdvertCode());
            }
        }

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            YLog.d(TAG, "InterstitialAd onRenderSuccess");
        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            YLog.d(TAG, "InterstitialAd onADExposure");
            if (getInterstitialCallback() != null) {
                getInterstitialCallback().onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {
            YLog.d(TAG, "InterstitialAd onADClicked");
            if (getInterstitialCallback() != null) {
                getInterstitialCallback().onEvent(2, getAdvertCode());
            }
        }

        // Emptying the container and setting it GONE stops the overlay from being drawn or from
        // taking touches once the ad closes.
        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            YLog.d(TAG, "InterstitialAd onAdClose");
            if (container != null && container.getChildCount() > 0) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }
            if(getInterstitialCallback() != null){
                getInterstitialCallback().onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            YLog.d(TAG, "InterstitialAd onADLeftApplication");
        }
    };

    /**
     * Listener for the unified path. onADReceive marks the ad ready and reports reload success.
     * onVideoCached also sets the flag but calls no callback.
     */
    private UnifiedInterstitialADListener adInterstitialV2Listener = new UnifiedInterstitialADListener() {
        @Override
        public void onADReceive() {
            YLog.d(TAG, "InterstitialAdV2 onADReceive id == " + INTERSTITIAL_V2_ID);
            setInterLoaded(true);
            if (getReloadInterCallback() != null) {
                getReloadInterCallback().onReloadSuccess(getAdvertCode());
            }
        }

        @Override
        public void onVideoCached() {
            setInterLoaded(true);
            YLog.d(TAG, "InterstitialAdV2 onVideoCached");
        }

        @Override
        public void onNoAD(AdError adError) {
            YLog.d(TAG, "InterstitialAdV2 onNoAD, reason: " + adError.getErrorCode() + " " + adError.getErrorMsg());
            setInterLoaded(false);
            if (getReloadInterCallback() != null) {
                // The SDK error code is not forwarded here; 0 is passed in its place.
                getReloadInterCallback().onReloadFailed(6, 0, adError.getErrorMsg(), getAdvertCode());
            }
        }

        @Override
        public void onADOpened() {
            YLog.d(TAG, "InterstitialAdV2 onADOpened");
        }

        @Override
        public void onADExposure() {
            YLog.d(TAG, "InterstitialAdV2 onADExposure");
            if (getInterstitialCallback() != null) {
                getInterstitialCallback().onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onADClicked() {
            YLog.d(TAG, "InterstitialAdV2 onADClicked");
            if (getInterstitialCallback() != null) {
                getInterstitialCallback().onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onADLeftApplication() {
            YLog.d(TAG, "InterstitialAdV2 onADLeftApplication");
        }

        @Override
        public void onADClosed() {
            YLog.d(TAG, "InterstitialAdV2 onADClosed");
            if (getInterstitialCallback() != null) {
                getInterstitialCallback().onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void onRenderSuccess() {
            YLog.d(TAG, "InterstitialAdV2 onRenderSuccess");
        }

        @Override
        public void onRenderFail() {
            YLog.d(TAG, "InterstitialAdV2 onRenderFail");
        }
    };

    /**
     * Creates the RewardVideoAD once but loads nothing; reloadVideoAdvert must be called before an
     * ad can be shown.
     */
    @Override
    public void initVideoAd(Activity activity, Yodo1AdInitializeCallback initializeCallback) {
        if (isVideoInitialized() || initializeCallback == null) {
            return;
        }
        VIDEO_ID = Yodo1OnlineConfigAgent.getKeyConfigParam(
                Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_POS_ID_VIDEO);

        if (TextUtils.isEmpty(VIDEO_ID)) {
            YLog.d(TAG, "Initialize rewarded video ad failure, VIDEO_ID is null");
            initializeCallback.onInitializeFailed(5, 0, "VIDEO_ID is null", CHANNEL_CODE);
            return;
        }
        YLog.d(TAG, "Initialize rewarded video ad successful, VIDEO_ID: " + VIDEO_ID);
        rewardVideoAd = new RewardVideoAD(activity, VIDEO_ID, videoListener);
        setVideoInitialized(true);
        initializeCallback.onInitializeSuccess(CHANNEL_CODE);
    }

    /**
     * Rejects three cases with code 2: not loaded or no ad object, already shown (which also
     * clears the loaded flag), and expired.
     */
    @Override
    public void showVideoAdvert(Activity activity, Yodo1AdCallback callback) {
        setVideoCallback(callback);
        YLog.d(TAG, "Showing rewarded video ad...");
        if (!isVideoLoaded() || rewardVideoAd == null) {
            callback.onAdError(2, "成功加载广告后再进行广告展示", getAdvertCode());
        } else {
            if (rewardVideoAd.hasShown()) {
                setVideoLoaded(false);
                callback.onAdError(2, "此条广告已经展示过，请再次请求广告后进行广告展示！", getAdvertCode());
                return;
            }

            // Example: with an expire timestamp of 50000, showAD runs only while
            // SystemClock.elapsedRealtime() is below 49000, a margin of 1000 ms.
            long delta = 1000;
            if (SystemClock.elapsedRealtime() < (rewardVideoAd.getExpireTimestamp() - delta)) {
                rewardVideoAd.showAD();
            } else {
                callback.onAdError(2, "激励视频广告已过期，请再次请求广告后进行广告展示！", getAdvertCode());
            }
        }
    }

    /**
     * The callback is stored before the request. If the ad object is missing, it is created with
     * whatever VIDEO_ID holds at that moment.
     */
    @Override
    public void reloadVideoAdvert(Activity activity, Yodo1ReloadCallback reloadCallback) {
        setReloadVideoCallback(reloadCallback);
        YLog.d(TAG, "Loading rewarded video ad...");
        if (rewardVideoAd == null) {
            rewardVideoAd = new RewardVideoAD(activity, VIDEO_ID, videoListener);
        }
        // The flag is cleared before loadAD so a stale ready state is not reported while the
        // request is pending.
        setVideoLoaded(false);
        rewardVideoAd.loadAD();
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        // True only when the ad object exists and the loaded flag is set.
        return !(rewardVideoAd == null || !isVideoLoaded());
    }

    /**
     * The loaded flag is set in onVideoCached rather than onADLoad, so "ready" means the video is
     * cached. Close and error both clear it.
     */
    private RewardVideoADListener videoListener = new RewardVideoADListener() {
        @Override
        public void onADLoad() {
            YLog.d(TAG, "RewardVideoAD onADLoad");
        }

        @Override
        public void onVideoCached() {
            setVideoLoaded(true);
            YLog.d(TAG, "RewardVideoAD onVideoCached");
            if (getReloadVideoCallback() != null) {
                getReloadVideoCallback().onReloadSuccess(getAdvertCode());
            }
        }

        @Override
        public void onADShow() {
            YLog.d(TAG, "RewardVideoAD onADShow");
            if(getVideoCallback() != null){
                getVideoCallback().onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onADExpose() {
            YLog.d(TAG, "RewardVideoAD onADExpose");
        }

        // The reward is reported as event 5; the contents of the map are only logged.
        @Override
        public void onReward(Map<String, Object> map) {
            YLog.d(TAG, "RewardVideoAD onReward，map:" + map);
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(5, getAdvertCode());
            }
        }

        @Override
        public void onADClick() {
            YLog.d(TAG, "RewardVideoAD onADClick");
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onVideoComplete() {
            YLog.d(TAG, "RewardVideoAD onVideoComplete");
        }

        @Override
        public void onADClose() {
            // Clearing the flag on close forces a reload before the next show.
            setVideoLoaded(false);
            YLog.d(TAG, "RewardVideoAD onADClose");
            if(getVideoCallback() != null){
                getVideoCallback().onEvent(0, getAdvertCode());
            }
        }

        // Load and playback errors alike go to the reload callback; the video callback is not
        // told.
        @Override
        public void onError(AdError adError) {
            setVideoLoaded(false);
            YLog.d(TAG, "RewardVideoAD onError, errorCode: " + adError.getErrorCode() + ", errorMessage: " + adError.getErrorMsg());
            if (getReloadVideoCallback() != null) {
                getReloadVideoCallback().onReloadFailed(6, adError.getErrorCode(), adError.getErrorMsg(), getAdvertCode());
            }
        }
    };

    @Override
    public void showSplashAdvert(final Activity activity, final Yodo1AdCallback callback) {
        // A splash can be shown without separate setup. initSdk is idempotent, and if it fails
        // the failure is logged and reported to the caller's callback.
        initSdk(activity, new Yodo1AdInitializeCallback() {
            @Override
            public void onInitializeSuccess(String adapter) {
                // SPLASH_ID is re-read from config on every splash, unlike the other placement
                // IDs, which are read once per init.
                SPLASH_ID = Yodo1OnlineConfigAgent.getKeyConfigParam(
                        Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd, CHANNEL_CODE, KEY_POS_ID_SPLASH);
                if (TextUtils.isEmpty(SPLASH_ID)) {
                    YLog.d(TAG, "Initialize splash ad failure, SPLASH_ID is null");
                    callback.onAdError(5, "splash_id is null", getAdvertCode());
                    return;
                }
                // The value is in seconds. "5" gives 5000 ms, and a non-numeric value falls back
                // to 3000.
                String showtime = Yodo1OnlineConfig.getInstance().getConfigParam("Platform_SplashAdShowTime", "3");
                try {
                    fetchDelay = 1000 * Integer.parseInt(showtime);
                } catch (NumberFormatException ex) {
                    fetchDelay = 3000;
                    YLog.w("gdt fetchDelay exception, default data will be used");
                }

                YLog.d(TAG, "Showing splash ad...");
                // The splash is placed in the activity's content view; this local variable hides
                // the container field.
                ViewGroup container = activity.findViewById(android.R.id.content);
                // Dismiss, no-ad, present and click are forwarded to the caller. Tick, exposure
                // and loaded are only logged.
                SplashAD splashAD = new SplashAD(activity, SPLASH_ID, new SplashADListener() {
                    @Override
                    public void onADDismissed() {
                        YLog.d(TAG, "SplashAD onADDismissed");
                        callback.onEvent(0, getAdvertCode());
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        YLog.d(TAG, "SplashAD onNoAD, errorCode: " + adError.getErrorCode() +", errorMessage" + adError.getErrorMsg());
                        callback.onAdError(3, adError.getErrorMsg(), getAdvertCode());
                    }

                    @Override
                    public void onADPresent() {
                        YLog.d(TAG, "SplashAD onADPresent");
                        callback.onEvent(4, getAdvertCode());
                    }

                    @Override
                    public void onADClicked() {
                        YLog.d(TAG, "SplashAD onADClicked");
                        callback.onEvent(2, getAdvertCode());
                    }

                    @Override
                    public void onADTick(long millisUntilFinished) {
                        YLog.d(TAG, "SplashAD onADTick, l: " + millisUntilFinished);

                    }

                    @Override
                    public void onADExposure() {
                        YLog.d(TAG, "SplashAD onADExposure");
                    }

                    @Override
                    public void onADLoaded(long expireTimestamp) {
                        YLog.d(TAG, "SplashAD onADLoaded, l: " + expireTimestamp);
                    }
                }, fetchDelay);
                // Fetches and displays in one call; there is no separate load or ready check for
                // splash ads.
                splashAD.fetchAndShowIn(container);
            }

            @Override
            public void onInitializeFailed(int errorCode, int adErrorCode, String adErrorMsg, String advertCode) {
                YLog.d(TAG, "SplashAD onInitializeFailed, adErrorMsg: " + adErrorMsg);
                callback.onAdError(5, adErrorMsg, getAdvertCode());
            }
        });
    }

    /**
     * Prefers the V2 unified banner and falls back to the V1 ID only when no V2 ID is configured;
     * both paths record which one is in use.
     */
    @Override
    public void initBannerAd(Activity activity, Yodo1AdInitializeCallback initializeCallback) {
        if(isBannerInitialized() || initializeCallback == null){
            return;
        }

        // Parsed without a catch, so a non-numeric value throws NumberFormatException to the
        // caller. The result is passed to the V2 view's setRefresh.
        int refreshTime = Integer.parseInt(Yodo1OnlineConfig.getInstance().getConfigParam("Platform_AdsRefreshInterval", "15"));
        if(initBannerAdV2(activity, refreshTime)){
            isUseBannerV2 = true;
            setBannerInitialized(true);
            initializeCallback.onInitializeSuccess(getAdvertCode());
            return;
        }

        if(initBannerAdV1(activity, refreshTime)){
            isUseBannerV2 = false;
            setBannerInitialized(true);
            initializeCallback.onInitializeSuccess(getAdvertCode());
            return;
        }

        initializeCallback.onInitializeFailed(5, 0, "BANNER ID is null", getAdvertCode());
    }

    /**
     * Only checks that the V1 banner ID exists and logs it; no view is created here.
     */
    private boolean initBannerAdV1(Activity activity, int refreshTime){
        String bannerPosId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd, CHANNEL_CODE, KEY_POS_ID_BANNER);
        if(TextUtils.isEmpty(bannerPosId)){
            return false;
        }

        YLog.d(TAG, "Initialize banner ad successful, bannerPosId: " + bannerPosId);
        return true;
    }

    /**
     * Creates the V2 view only if none exists and starts loading at once, so the banner begins
     * loading at init rather than at show.
     */
    private boolean initBannerAdV2(Activity activity, int refreshTime){
        String bannerPosId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd, CHANNEL_CODE, KEY_POS_ID_BANNER_V2);
        if(TextUtils.isEmpty(bannerPosId)){
            return false;
        }

        YLog.d(TAG, "Initialize banner(V2) ad successful, bannerPosId: " + bannerPosId);
        if(unifiedBannerView == null){
            unifiedBannerView = new UnifiedBannerView(activity, bannerPosId, unifiedBannerAdListener);
            unifiedBannerView.setRefresh(refreshTime);
            unifiedBannerView.loadAD();
        }
        return true;
    }

    /**
     * When loaded, the V2 view is laid out with the current align and exposure is reported at
     * once; otherwise error code 0 is sent with an empty message.
     */
    @Override
    public void showBanner(Activity activity, Yodo1AdCallback callback) {
        setBannerCallback(callback);
        if (isBannerLoaded()) {
            YLog.d(TAG, "Showing banner ad...");
            if(isUseBannerV2){
                Yodo1BannerAlign.setYodo1BannerLayoutForSize(activity, unifiedBannerView, align);
            }
            callback.onEvent(4, getAdvertCode());
        } else {
            callback.onAdError(0, "", getAdvertCode());
        }
    }

    @Override
    public void removeBanner(Activity activity) {
        YLog.d(TAG, "Remove banner ad...");
        setBannerLoaded(false);
        // Only the V2 view is torn down. After removeBanner, unifiedBannerView is null and the
        // banner is marked uninitialised, so a later initBannerAd recreates it.
        if(isUseBannerV2){
            if (unifiedBannerView != null) {
                Yodo1BannerAlign.removeYodo1BannerLayout(activity, unifiedBannerView);
                unifiedBannerView.destroy();
                unifiedBannerView = null;
                setBannerInitialized(false);
            }
        }
    }

    /**
     * Detaches the layout but keeps the view and its loaded flag, so a later showBanner can
     * reattach it without a reload.
     */
    @Override
    public void hideBanner(Activity activity) {
        YLog.d(TAG, "Hide banner ad...");
        if (isUseBannerV2) {
            if (unifiedBannerView != null) {
                Yodo1BannerAlign.removeYodo1BannerLayout(activity, unifiedBannerView);
            }
        }
    }

    /**
     * The new alignment takes effect on the next showBanner; a banner already on screen is not
     * moved.
     */
    @Override
    public void setBannerAlign(Activity activity, int align) {
        this.align = align;
        YLog.d(TAG, "setBannerAlign align: " + align);
    }

    /**
     * Reflects the flag that unifiedBannerAdListener sets and clears.
     */
    @Override
    public boolean hasLoadBanner() {
        return isBannerLoaded();
    }

    /**
     * Describes the adapter to the mediation layer: the adapter version doubles as the SDK
     * version, plus four ad types and the permissions the SDK needs.
     */
    @Override
    public AdvertInfoData getAdvertInfoData() {
        AdvertInfoData advertInfoData = new AdvertInfoData();
        advertInfoData.sdkVersion = this.getSdkVersion();
        advertInfoData.adapterVersion = this.getAdapterVersion();
        advertInfoData.adTypes = new Yodo1OnlineConfigAgent.AdvertType[]{
                Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd,
                Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd,
                Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd,
                Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd
        };
        advertInfoData.permissions = new String[]{
                Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.REQUEST_INSTALL_PACKAGES
        };
        return advertInfoData;
    }

    /**
     * Receiving an ad and getting no ad toggle the loaded flag, which can change with each SDK
     * refresh. Close and click go to the banner callback.
     */
    private UnifiedBannerADListener unifiedBannerAdListener = new UnifiedBannerADListener() {
        @Override
        public void onNoAD(AdError adError) {
            YLog.d(TAG, "BannerAD V2 onNoAD, error code:" + adError.getErrorCode() + ", error message:" + adError.getErrorMsg());
            setBannerLoaded(false);
        }

        @Override
        public void onADReceive() {
            YLog.d(TAG, "BannerAD V2 onADReceiv");
            setBannerLoaded(true);
        }

        @Override
        public void onADExposure() {
            YLog.d(TAG, "BannerAD V2 onADExposure");
        }

        @Override
        public void onADClosed() {
            YLog.d(TAG, "BannerAD V2 onADClosed");
            if(getBannerCallback() != null){
                getBannerCallback().onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void onADClicked() {
            YLog.d(TAG, "BannerAD V2 onADClicked");
            if(getBannerCallback() != null){
                getBannerCallback().onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onADLeftApplication() {
            YLog.d(TAG, "BannerAD V2 onADLeftApplication");
        }
    };
}
