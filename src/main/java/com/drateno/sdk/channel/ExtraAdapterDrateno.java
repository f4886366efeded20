package com.drateno.sdk.channel;

import com.drateno.sdk.adapter.function.ExtraAdapterBase;

/**
 * 
 * Yodo1SDK.
 * 渠道
 * 官方
 * ExtraAdapterDrateno
 */
public class ExtraAdapterDrateno  extends ExtraAdapterBase {
	
}
