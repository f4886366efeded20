/*
 * Static share entry points that log each call and delegate to the Yodo1ShareHelper singleton.
 * share passes the share info and callback straight through, and getYodo1Poster returns whatever
 * string the helper builds from the picture path, asset names, URL, text and network type.
 */
package com.drateno.android.sdk.local;

import android.app.Activity;

import com.drateno.android.sdk.helper.Yodo1ShareHelper;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.share.callback.Yodo1ShareCallback;
import com.drateno.sdk.share.constants.Yodo1SNSType;
import com.drateno.sdk.share.entry.ChannelShareInfo;

public class Yodo1ShareLocal {

	private static final Yodo1ShareHelper helper = Yodo1ShareHelper.getInstance();

	public static void share(Activity activity, ChannelShareInfo channelShareInfo, Yodo1ShareCallback callback){
		YLog.d("call Yodo1ShareLocal share ...");
		helper.share(activity, channelShareInfo, callback);
	}

	public static String getYodo1Poster(Activity activity, String picturePath, String logoAssetName, String iconAssetName, String url, String txt, Yodo1SNSType type) {
		YLog.d("call Yodo1ShareLocal getYodo1Poster ...");
		return helper.getYodo1Poster(activity, picturePath, logoAssetName, iconAssetName, url, txt, type);
	}
}
