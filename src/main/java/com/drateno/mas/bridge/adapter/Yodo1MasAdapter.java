/*
 * Bridges game-side calls to an ad SDK that is reached only through reflection, so this code
 * compiles without the SDK on the classpath. The constructor resolves the SDK class and caches its
 * Method handles by name and parameter types. init stores the Activity that every later ad call
 * needs; until then the show, ready and remove calls return early or report false. Each show call
 * wraps a per-call callback handler, built from a game object and method name, in a dynamic proxy
 * of the SDK's callback interface. The SDK then reports ad events through that handler. Every
 * reflective failure is caught and logged, never rethrown.
 */
package com.drateno.mas.bridge.adapter;

import android.app.Activity;
import android.util.Log;

import com.drateno.mas.bridge.handler.BannerCallbackHandler;
import com.drateno.mas.bridge.handler.InterstitialCallbackHandler;
import com.drateno.mas.bridge.handler.NativeCallbackHandler;
import com.drateno.mas.bridge.handler.RewardGameCallbackHandler;
import com.drateno.mas.bridge.handler.VideoCallbackHandler;
import com.drateno.mas.bridge.utils.UnityYodo1Tools;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class Yodo1MasAdapter {
    /**
     * Fully qualified name handed to Class.forName in the constructor; if the class cannot be
     * loaded, no Method field below gets set.
     */
    private final String MAS_CLAZZ = "com.drateno.advert.open.Yodo1Advert";

    //Method name
    private final String METHOD_INIT = "initSDK";
    private final String METHOD_SET_ON_LOG = "setOnLog";
    private final String METHOD_PRIVACY_GDPR = "setUserConsent";
    private final String METHOD_PRIVACY_COPPA = "setTagForUnderAgeOfConsent";
    private final String METHOD_PRIVACY_CCPA = "setDoNotSell";
    private final String METHOD_AD_SHOW_INTERSTITIAL = "showInterstitial";
    private final String METHOD_AD_READY_INTERSTITIAL = "interstitialIsReady";
    private final String METHOD_AD_SHOW_VIDEO = "showVideo";
    private final String METHOD_AD_READY_VIDEO = "videoIsReady";
    private final String METHOD_AD_SHOW_NATIVE = "showNative";
    private final String METHOD_AD_READY_NATIVE = "nativeIsReady";
    private final String METHOD_AD_REMOVE_NATIVE = "removeNative";
    private final String METHOD_AD_SET_BANNER_ALIGN = "setBannerAlign";
    private final String METHOD_AD_SHOW_BANNER = "showBanner";
    private final String METHOD_AD_HIDE_BANNER = "hideBanner";
    private final String METHOD_AD_REMOVE_BANNER = "removeBanner";
    private final String METHOD_AD_READY_BANNER = "bannerIsReady";
    private final String METHOD_REWARD_GAME_ENABLED = "isRewardGameEnable";
    private final String METHOD_REWARD_GAME_SHOW = "showRewardGame";

    /**
     * Set only by init and read by every ad call; while it is null the show, remove and align
     * calls do nothing and the ready checks return false.
     */
    private Activity mActivity = null;

    /**
     * Sends the JSON message to the Unity object's method (UnityYodo1Advertising's answers).
     */
    public static void sendMessage(String gameObject, String method, String message) {
        // Logs the full target and payload before forwarding, e.g. gameObject "Ads", method
        // "OnEvent" logs "sendMessage: Ads.OnEvent " followed by the message.
        Log.d("[Drateno-MAS-SDK] ", "sendMessage: " + gameObject + "." + method + " " + message);
        UnityYodo1Tools.unitySendMessage(gameObject, method, message);
    }

    /**
     * Cached reflective handles filled in order by the constructor; any field after a failed
     * lookup stays null, and invoking a null handle throws a NullPointerException that the
     * caller's catch block logs.
     */
    private Method mInitMethod;
    private Method mSetOnLogMethod;
    private Method mGDPRMethod;
    private Method mCOPPAMethod;
    private Method mCCPAMethod;
    private Method mShowInterstitialAdMethod;
    private Method mShowInterstitialAdWithPlacementMethod;
    private Method mReadyInterstitialAdMethod;
    private Method mShowVideoAdMethod;
    private Method mShowVideoAdWithPlacementMethod;
    private Method mReadyVideoAdMethod;
    private Method mShowNativeAdMethod;
    private Method mShowNativeAdWithPlacementMethod;
    private Method mReadyNativeAdMethod;
    private Method mRemoveNativeAdMethod;
    private Method mSetBannerAlignMethod;
    private Method mShowBannerAdMethod;
    private Method mShowBannerAdWithPlacementMethod;
    private Method mHideBannerAdMethod;
    private Method mRemoveBannerAdMethod;
    private Method mReadyBannerAdMethod;
    private Method mRewardGameEnabledMethod;
    private Method mRewardGameShowMethod;

    /**
     * Lookups run in one try block in declaration order, so the first missing class or method
     * signature aborts the rest. For example, if the callback interface for video cannot be
     * loaded, everything from mShowVideoAdMethod onward stays null while the earlier handles still
     * work.
     */
    public Yodo1MasAdapter() {
        try {
            Class<?> masClazz = Class.forName(MAS_CLAZZ);
            mInitMethod = masClazz.getMethod(METHOD_INIT, Activity.class, String.class);
            mSetOnLogMethod = masClazz.getMethod(METHOD_SET_ON_LOG, boolean.class);
            mGDPRMethod = masClazz.getMethod(METHOD_PRIVACY_GDPR, boolean.class);
            mCOPPAMethod = masClazz.getMethod(METHOD_PRIVACY_COPPA, boolean.class);
            mCCPAMethod = masClazz.getMethod(METHOD_PRIVACY_CCPA, boolean.class);
            // Two overloads of the same SDK method name are told apart only by parameter types,
            // here with and without a String placement argument; getMethod matches public methods
            // exactly, so any signature change in the SDK makes the lookup fail.
            mShowInterstitialAdMethod = masClazz.getMethod(METHOD_AD_SHOW_INTERSTITIAL, Activity.class, Class.forName("com.drateno.advert.callback.InterstitialCallback"));
            mShowInterstitialAdWithPlacementMethod = masClazz.getMethod(METHOD_AD_SHOW_INTERSTITIAL, Activity.class, String.class, Class.forName("com.drateno.advert.callback.InterstitialCallback"));
            mReadyInterstitialAdMethod = masClazz.getMethod(METHOD_AD_READY_INTERSTITIAL, Activity.class);
            mShowVideoAdMethod = masClazz.getMethod(METHOD_AD_SHOW_VIDEO, Activity.class, Class.forName("com.drateno.advert.callback.VideoCallback"));
            mShowVideoAdWithPlacementMethod = masClazz.getMethod(METHOD_AD_SHOW_VIDEO, Activity.class, String.class, Class.forName("com.drateno.advert.callback.VideoCallback"));
            mReadyVideoAdMethod = masClazz.getMethod(METHOD_AD_READY_VIDEO, Activity.class);
            mShowNativeAdMethod = masClazz.getMethod(METHOD_AD_SHOW_NATIVE, Activity.class, float.class, float.class, float.class, float.class, Class.forName("com.drateno.advert.callback.NativeCallback"));
            mShowNativeAdWithPlacementMethod = masClazz.getMethod(METHOD_AD_SHOW_NATIVE, Activity.class, String.class, float.class, float.class, float.class, float.class, Class.forName("com.drateno.advert.callback.NativeCallback"));
            mReadyNativeAdMethod = masClazz.getMethod(METHOD_AD_READY_NATIVE, Activity.class);
            mRemoveNativeAdMethod = masClazz.getMethod(METHOD_AD_REMOVE_NATIVE, Activity.class);
            mSetBannerAlignMethod = masClazz.getMethod(METHOD_AD_SET_BANNER_ALIGN, Activity.class, int.class);
            mShowBannerAdMethod = masClazz.getMethod(METHOD_AD_SHOW_BANNER, Activity.class, Class.forName("com.drateno.advert.callback.BannerCallback"));
            mShowBannerAdWithPlacementMethod = masClazz.getMethod(METHOD_AD_SHOW_BANNER, Activity.class, String.class, Class.forName("com.drateno.advert.callback.BannerCallback"));
            mHideBannerAdMethod = masClazz.getMethod(METHOD_AD_HIDE_BANNER, Activity.class);
            mRemoveBannerAdMethod = masClazz.getMethod(METHOD_AD_REMOVE_BANNER, Activity.class);
            mReadyBannerAdMethod = masClazz.getMethod(METHOD_AD_READY_BANNER, Activity.class);
            mRewardGameEnabledMethod = masClazz.getMethod(METHOD_REWARD_GAME_ENABLED);
            mRewardGameShowMethod = masClazz.getMethod(METHOD_REWARD_GAME_SHOW, Activity.class, Class.forName("com.drateno.advert.callback.RewardGameCallback"));
        } catch (final Exception e) {
            // Lookup errors are only logged; the adapter is still constructed and later calls fail
            // individually inside their own catch blocks.
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    public void init(Activity activity, String appKey) {
        Log.d("[Drateno-MAS-SDK] ","UnityCall Yodo1MasAdapter -> init");
        // Stored before the handle check, so the Activity is kept and later ad calls proceed even
        // when the SDK init method could not be found.
        mActivity = activity;
        if (mInitMethod == null) {
            Log.w("[Drateno-MAS-SDK] ", "mInitMethod is null !");
        } else {
            try {
                // A null receiver is passed, so the looked-up SDK methods must be static; a
                // non-static target would throw a NullPointerException here, which is caught
                // below.
                mInitMethod.invoke(null, mActivity, appKey);
            } catch (final Exception e) {
                e.printStackTrace();
                Log.e("[Drateno-MAS-SDK] ", e.toString());
            }
        }
    }

    /**
     * No Activity check, so this and the three privacy setters below can be called before init;
     * they reach the SDK as soon as the handles were resolved.
     */
    public void setLogEnable(boolean enable) {
        try {
            mSetOnLogMethod.invoke(null, enable);
        } catch (final Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    public void setUserConsent(boolean consent) {
        try {
            mGDPRMethod.invoke(null, consent);
        } catch (final Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    public void setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
        try {
            mCOPPAMethod.invoke(null, underAgeOfConsent);
        } catch (final Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    public void setDoNotSell(boolean isDoNotSell) {
        try {
            mCCPAMethod.invoke(null, isDoNotSell);
        } catch (final Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    public void showInterstitial(String gameObject, String callbackMethod, String data) {
        // Before init there is no Activity to show on, so the call is dropped silently and no
        // callback is ever delivered to the game object.
        if (mActivity == null) {
            return;
        }
        try {
            // A new handler and proxy are made on every show, so each ad display reports to the
            // game object and method given for that call.
            Class<?> interstitialCallbackClass = Class.forName("com.drateno.advert.callback.InterstitialCallback");
            InterstitialCallbackHandler handler = new InterstitialCallbackHandler(gameObject, callbackMethod);
            // The proxy is defined in the class loader of the callback interface so it can
            // implement that type; calls the SDK makes on it are routed to handler.invoke.
            Object interstitialCallbackClassObj = Proxy.newProxyInstance(interstitialCallbackClass.getClassLoader(), new Class[]{interstitialCallbackClass}, handler);

            // The data string is passed as the placement argument of the String overload.
            mShowInterstitialAdWithPlacementMethod.invoke(null, mActivity, data, interstitialCallbackClassObj);
        } catch (final Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    public boolean interstitialIsReady() {
        boolean isReady = false;
        if (mActivity == null) {
            return isReady;
        }
        try {
            // invoke returns a boxed Boolean that the cast unboxes; a null result throws inside
            // the try, so isReady keeps its false default.
            isReady = (boolean) mReadyInterstitialAdMethod.invoke(null, mActivity);
        } catch (final Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
        return isReady;
    }

    public void showVideo(String gameObject, String callbackMethod, String data) {
        if (mActivity == null) {
            return;
        }
        try {
            Class<?> videoCallbackClass = Class.forName("com.drateno.advert.callback.VideoCallback");
            VideoCallbackHandler handler = new VideoCallbackHandler(gameObject, callbackMethod);
            Object videoCallbackClassObj = Proxy.newProxyInstance(videoCallbackClass.getClassLoader(), new Class[]{videoCallbackClass}, handler);
            mShowVideoAdWithPlacementMethod.invoke(null, mActivity, data, videoCallbackClassObj);
        } catch (final Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    public boolean videoIsReady() {
        boolean isReady = false;
        if (mActivity == null) {
            return isReady;
        }
        try {
            isReady = (boolean) mReadyVideoAdMethod.invoke(null, mActivity);
        } catch (final Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
        return isReady;
    }

    /**
     * Position and size floats are autoboxed for invoke and unboxed again to match the float
     * parameters of the SDK's native show method.
     */
    public void showNative(String gameObject, String callbackMethod, String data, float posX, float posY, float width, float height) {
        if (mActivity == null) {
            return;
        }
        try {
            Class<?> nativeCallbackClass = Class.forName("com.drateno.advert.callback.NativeCallback");
            NativeCallbackHandler handler = new NativeCallbackHandler(gameObject, callbackMethod);
            Object nativeCallbackClassObj = Proxy.newProxyInstance(nativeCallbackClass.getClassLoader(), new Class[]{nativeCallbackClass}, handler);
            mShowNativeAdWithPlacementMethod.invoke(null, mActivity, data, posX, posY, width, height, nativeCallbackClassObj);
        } catch (final Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    public boolean nativeIsReady() {
        boolean isReady = false;
        if (mActivity == null) {
            return isReady;
        }
        try {
            isReady = (boolean) mReadyNativeAdMethod.invoke(null, mActivity);
        } catch (final Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
        return isReady;
    }

    public void removeNative() {
        if (mActivity == null) {
            return;
        }
        // Posted to the UI thread, so the caller returns at once and a failure inside run is
        // logged there rather than reaching the caller; the same holds for hideBanner,
        // removeBanner and showRewardGame.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            try {
                    mRemoveNativeAdMethod.invoke(null, mActivity);
                } catch (final Exception e) {
                    e.printStackTrace();
                    Log.e("[Drateno-MAS-SDK] ", e.toString());
                }
            }
        });
    }

    /**
     * The int is passed unchanged to the SDK; its meaning is defined there, not here.
     */
    public void setBannerAlign(int align) {
        if (mActivity == null) {
            return;
        }

        try {
            mSetBannerAlignMethod.invoke(null, mActivity, align);
        } catch (final Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    public void showBanner(String gameObject, String callbackMethod, String data) {
        if (mActivity == null) {
            return;
        }
        try {
            Class<?> bannerCallbackClass = Class.forName("com.drateno.advert.callback.BannerCallback");
            BannerCallbackHandler handler = new BannerCallbackHandler(gameObject, callbackMethod);
            Object bannerCallbackClassObj = Proxy.newProxyInstance(bannerCallbackClass.getClassLoader(), new Class[]{bannerCallbackClass}, handler);
            mShowBannerAdWithPlacementMethod.invoke(null, mActivity, data, bannerCallbackClassObj);
        } catch (final Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    public void hideBanner() {
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            try {
                    mHideBannerAdMethod.invoke(null, mActivity);
                } catch (final Exception e) {
                    e.printStackTrace();
                    Log.e("[Drateno-MAS-SDK] ", e.toString());
                }
            }
        });
    }

    public void removeBanner() {
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mRemoveBannerAdMethod.invoke(null, mActivity);
                } catch (final Exception e) {
                    e.printStackTrace();
                    Log.e("[Drateno-MAS-SDK] ", e.toString());
                }
            }
        });
    }

    public boolean bannerIsReady() {
        boolean isReady = false;
        if (mActivity == null) {
            return isReady;
        }
        try {
            isReady = (boolean) mReadyBannerAdMethod.invoke(null, mActivity);
        } catch (final Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
        return isReady;
    }

    /**
     * Unlike the other queries, this one does not need init: the SDK method takes no Activity, so
     * it can run whenever its handle resolved.
     */
    public boolean isRewardGameEnable() {
        boolean isRewardGameEnable = false;
        try {
            isRewardGameEnable = (boolean) mRewardGameEnabledMethod.invoke(null);
        } catch (final Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
        return isRewardGameEnable;
    }

    public void showRewardGame(String gameObject, String callbackMethod) {
        if (mActivity == null) {
            return;
        }
        // Proxy creation and the show call both run on the UI thread. The parameters captured by
        // the anonymous Runnable must be effectively final, which they are because they are never
        // reassigned.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The callback interface is loaded again on each call; if it is missing,
                    // ClassNotFoundException is caught and logged and no reward callback is sent.
                    Class<?> rewardGameCallbackClass = Class.forName("com.drateno.advert.callback.RewardGameCallback");
                    RewardGameCallbackHandler handler = new RewardGameCallbackHandler(gameObject, callbackMethod);
                    Object rewardGameCallbackClassObj = Proxy.newProxyInstance(rewardGameCallbackClass.getClassLoader(), new Class[]{rewardGameCallbackClass}, handler);
                    mRewardGameShowMethod.invoke(null, mActivity, rewardGameCallbackClassObj);
                } catch (final Exception e) {
                    e.printStackTrace();
                    Log.e("[Drateno-MAS-SDK] ", e.toString());
                }
            }
        });
    }
}
