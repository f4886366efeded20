/*
 * Holds integer codes that tag ad formats (banner, interstitial, rewarded video, in-app-purchase
 * interstitial, native and splash), numbered one after another from 1001 to 1006 so each format
 * has its own value.
 */
package com.drateno.advert.unity;

public class UnityFlag {
    /**
     * Banner
     */
    public static final int FLAG_BANNER = 1001;
    /**
     * Interstitial
     */
    public static final int FLAG_INTERSTITIAL = 1002;
    /**
     * RewardedVideo
     */
    public static final int FLAG_VIDEO = 1003;
    /**
     * iapInterstitialAds
     */
    public static final int FLAG_IapInterstitial = 1004;
    /**
     * Native
     */
    public static final int FLAG_NATIVE = 1005;
    /**
     * Splash
     */
    public static final int FLAG_SPLASH = 1006;
}
