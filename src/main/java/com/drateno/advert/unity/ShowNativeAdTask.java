/*
 * Holds a native ad request, including where and how large to draw it, until the UI thread runs
 * it. run passes the placement and x, y, width and height unchanged to the helper's showNativeAd,
 * with a NativeAdCallback that answers Unity through this task's game object and method.
 */
package com.drateno.advert.unity;

import com.drateno.advert.helper.AdvertHelper;

class ShowNativeAdTask implements Runnable {

    final UnityYodo1Advertising advertising;
    final String placement;
    final float x;
    final float y;
    final float width;
    final float height;
    final String gameObject;
    final String method;

    ShowNativeAdTask(UnityYodo1Advertising advertising, String placement, float x, float y, float width, float height, String gameObject, String method) {
        this.advertising = advertising;
        this.placement = placement;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.gameObject = gameObject;
        this.method = method;
    }

    @Override
    public void run() {
        AdvertHelper.getInstance().showNativeAd(advertising.activity, placement, x, y, width, height, new NativeAdCallback(this));
    }

}
