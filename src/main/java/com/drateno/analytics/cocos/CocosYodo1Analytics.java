/*
 * Static bridge that passes analytics setup and privacy choices straight through to
 * Yodo1Analytics. initSDK also keeps the activity in a public static field that other code can
 * read.
 */
package com.drateno.analytics.cocos;

import android.app.Activity;

import com.drateno.analytics.open.Yodo1Analytics;

public class CocosYodo1Analytics {

	/**
	 * Set only by initSDK, and null until that call has run.
	 */
	public static Activity mainActivity;

	public static void initSDK(final Activity activity, final String appkey) {
		mainActivity = activity;
		Yodo1Analytics.initSDK(activity, appkey);
	}

	/**
	 * 	设置用户是否同意
	 */
	public static void setUserConsent(final boolean userConsent) {
		// Forwards the consent flag unchanged; this class keeps no copy of it.
		Yodo1Analytics.setUserConsent(userConsent);
	}

	/**
	 * 	设置是否未达到同意年龄
	 */
	public static void setTagForUnderAgeOfConsent(final boolean underAgeOfConsent) {
		Yodo1Analytics.setTagForUnderAgeOfConsent(underAgeOfConsent);
	}

	/**
	 * 	设置是否禁止出售用户数据
	 */
	public static void setDoNotSell(final boolean isOptOut) {
		Yodo1Analytics.setDoNotSell(isOptOut);
	}

}
