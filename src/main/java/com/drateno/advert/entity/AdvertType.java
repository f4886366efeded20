/*
 * Names the five ad formats: interstitial, video, banner, native and splash.
 */
package com.drateno.advert.entity;

public enum AdvertType {
    Interstitial, Video, Banner, Native, Splash
}
