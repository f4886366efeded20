/*
 * Describes the TXYYB channel with its account, basic and pay adapter classes. Community, extra,
 * push and UI getters are not overridden, so those come from ChannelAdapterBase.
 */
package com.drateno.sdk.channel;

import com.tencent.ysdk.api.YSDKApi;
import com.drateno.sdk.account.AccountAdapterYYB;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.basic.BasicAdapterYYB;
import com.drateno.sdk.pay.PayAdapterYYB;

/**
 * Yodo1SDK.
 * 渠道
 * 腾讯
 * ChannelAdapterTXYYB
 */
public class ChannelAdapterTXYYB extends ChannelAdapterBase {

    @Override
    public String getChannelCode() {
        return "TXYYB";
    }

    @Override
    public String getSDKVersion() {
        // Asked of YSDKApi on each call, so the reported version follows the bundled library.
        return YSDKApi.getVersion();
    }

    @Override
    public Class<?> getAccountAdapterClass() {
        return AccountAdapterYYB.class;
    }

    @Override
    public Class<?> getBasicAdapterClass() {
        return BasicAdapterYYB.class;
    }

    @Override
    public Class<?> getPayAdapterClass() {
        return PayAdapterYYB.class;
    }

}
