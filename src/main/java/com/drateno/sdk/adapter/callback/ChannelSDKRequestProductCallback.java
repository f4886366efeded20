package com.drateno.sdk.adapter.callback;

import com.drateno.sdk.adapter.entity.ChannelPayInfo;

import java.util.List;

/**
 * Product list answered by a channel. Status 1 is success.
 */
public interface ChannelSDKRequestProductCallback {

    void onResult(int status, List<ChannelPayInfo> products);
}
