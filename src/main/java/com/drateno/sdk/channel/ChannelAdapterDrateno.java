/*
 * Describes the Drateno channel to the SDK. It returns the code "Drateno" and a fixed version
 * string. For each of the seven function areas it returns the adapter Class rather than an
 * instance, so the caller decides when, or whether, to create one.
 */
package com.drateno.sdk.channel;

import com.drateno.sdk.account.AccountAdapterDrateno;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.pay.PayAdapterDrateno;

/**
 * 
 * Yodo1SDK.
 * 渠道
 * 官方
 * ChannelAdapterDrateno
 */
public class ChannelAdapterDrateno extends ChannelAdapterBase {

    @Override
    public String getChannelCode() {
        return "Drateno";
    }

    @Override
    public String getSDKVersion() {
        // The version is a literal rather than being read from a library, so it must be changed by
        // hand.
        return "9.1.0";
    }

    @Override
    public Class<?> getAccountAdapterClass() {
        return AccountAdapterDrateno.class;
    }

    @Override
    public Class<?> getBasicAdapterClass() {
        return BasicAdapterDrateno.class;
    }

    @Override
    public Class<?> getCommunityAdapterClass() {
        return CommunityAdapterDrateno.class;
    }

    @Override
    public Class<?> getExtraAdapterClass() {
        return ExtraAdapterDrateno.class;
    }

    @Override
    public Class<?> getPayAdapterClass() {
        return PayAdapterDrateno.class;
    }

    @Override
    public Class<?> getPushAdapterClass() {
        return PushAdapterDrateno.class;
    }

    @Override
    public Class<?> getUIAdapterClass() {
        return UIAdapterDrateno.class;
    }


}
