package com.drateno.sdk.adapter.function;

import android.app.Activity;

import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKImpubicProtectPaymentCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.kit.YLog;

import org.w3c.dom.Element;

import java.util.List;

/**
 * Payment functions of a channel. A channel without its own payment cannot pay, so pay answers
 * with a failure; the boolean calls answer false ("not handled by the channel").
 */
public class PayAdapterBase {

    /**
     * Returns an empty array rather than null, so callers need no null check.
     */
    public String[] getPayPermissions() {
        return new String[0];
    }

    public boolean needLogin(Activity activity) {
        return false;
    }

    /**
     * Empty means the SDK keeps its own value.
     */
    public String getSdkMode(Activity activity) {
        return "";
    }

    /**
     * Empty means the SDK keeps its own value.
     */
    public String getChannelVersion(Activity activity) {
        return "";
    }

    /**
     * Returns empty, never null, when the channel adds nothing to the order.
     */
    public String createOrderExtra(ChannelPayInfo payInfo, User user) {
        return "";
    }

    /**
     * True when the adapter keeps the OPS create-order result for itself.
     */
    public boolean createOrderByOpsCallback(int resultCode, String msg, Activity activity, ChannelPayInfo payInfo, Element payElement, String extra, User user) {
        return false;
    }

    public void pay(Activity activity, ChannelPayInfo payInfo, Element payElement, String extra, User user, ChannelSDKCallback callback) {
        // Logged at error level, which YLog prints even when logging is switched off.
        YLog.e("PayAdapterBase", "pay, this channel has no payment");
        if (callback != null) {
            // Status 0 reports the failure synchronously; a null callback gets nothing.
            callback.onResult(0, 0, "");
        }
    }

    public boolean needQueryOrder(Activity activity) {
        return false;
    }

    public boolean needVerifyOrder(Activity activity) {
        return false;
    }

    /**
     * True when the adapter keeps the OPS query-order result for itself.
     */
    public boolean queryOrderByOpsCallback(int resultCode, String msg, Activity activity, ChannelPayInfo payInfo, Element payElement, String extra, User user) {
        return false;
    }

    /**
     * The callback is not invoked when this returns false.
     */
    public boolean checkImpubicProtectPayRequest(Activity activity, ChannelPayInfo payInfo, Element payElement, ChannelSDKImpubicProtectPaymentCallback callback) {
        return false;
    }

    /**
     * Unlike restorePurchases, this returns false without invoking the callback.
     */
    public boolean requestProductInfo(Activity activity, List<Element> products, ChannelSDKRequestProductCallback callback) {
        return false;
    }

    /**
     * The SDK has no fallback for restore, so a channel without it answers a failure.
     */
    public boolean restorePurchases(Activity activity, List<Element> products, ChannelSDKRequestProductCallback callback) {
        // This call still answers the callback, so a caller waiting on it is released.
        if (callback != null) {
            // The product list is null, not empty, so a handler must check for null.
            callback.onResult(0, null);
        }
        return false;
    }

    /**
     * The callback is not invoked when this returns false.
     */
    public boolean queryMissOrder(Activity activity, ChannelSDKRequestProductCallback callback) {
        return false;
    }

    public void querySubscriptions(Activity activity, List<Element> products, ChannelSDKRequestProductCallback callback) {
        // Reports failure with a null list, synchronously; a null callback gets nothing.
        if (callback != null) {
            callback.onResult(0, null);
        }
    }

    public void inAppPurchasesVerify(Activity activity, List<Element> products, ChannelSDKRequestProductCallback callback) {
        // Reports failure with a null list, synchronously; a null callback gets nothing.
        if (callback != null) {
            callback.onResult(0, null);
        }
    }
}
