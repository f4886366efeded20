/*
 * Empty interface that declares no methods.
 */
package com.drateno.sdk.adapter.callback;

public interface ChannelSDKImpubicProtectPaymentCallback {
}
