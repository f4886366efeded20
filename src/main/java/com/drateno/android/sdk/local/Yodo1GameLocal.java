/*
 * Deprecated static entry point that logs the app key and region code, then passes both unchanged
 * to Yodo1Game.initSDK.
 */
package com.drateno.android.sdk.local;

import android.app.Activity;

import com.drateno.android.sdk.open.Yodo1Game;
import com.drateno.sdk.kit.YLog;

public class Yodo1GameLocal {

	@Deprecated
	public static void initSDK(Activity activity, String appKey, String regionCode){
		YLog.d("Yodo1GameLocal-initSDK appKey: " + appKey + ", region code: " + regionCode);
		Yodo1Game.initSDK(activity, appKey, regionCode);
	}
}
