package com.drateno.sdk.channel;

import com.drateno.sdk.adapter.function.PushAdapterBase;

/**
 * 
 * Yodo1SDK.
 * 渠道
 * 官方
 * PushAdapterDrateno
 */
public class PushAdapterDrateno extends PushAdapterBase {
}
