package com.drateno.sdk.channel;

import com.drateno.sdk.adapter.function.UIAdapterBase;

/**
 * 
 * Yodo1SDK.
 * 渠道
 * 官方
 * UIAdapterDrateno
 */
public class UIAdapterDrateno extends UIAdapterBase {
}
