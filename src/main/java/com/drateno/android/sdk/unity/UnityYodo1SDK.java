/*
 * Implements the bridge SDK interface for Unity by forwarding initialisation, consent, debug and
 * lifecycle calls to Yodo1Game. It keeps the Activity in a static field that the Unity payment
 * class reads. onCreate stores that activity and creates the payment and account singletons. The
 * init methods use the stored activity, so they should run after onCreate. unitySendMessage hands
 * JSON results to Yodo1BridgeUtils for delivery to a Unity object.
 */
package com.drateno.android.sdk.unity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.sdk.open.Yodo1Game;
import com.drateno.bridge.api.Yodo1BridgeUtils;
import com.drateno.bridge.interfaces.Yodo1SDKInterface;
import com.drateno.sdk.kit.YLog;

/**
 * Unity Sdk 实例
 */

public class UnityYodo1SDK implements Yodo1SDKInterface {

	/**
	 * Assigned only in onCreate, so it is null until then. The init methods and the payment class
	 * read it.
	 */
	private static Activity activity = null;

	@Override
	public void initSDK(String appKey, String regionCode) {
		YLog.d("UnityYodo1SDK", "UnityYodo1SDK initSDK ...");
		// Passes the static activity, which is still null if onCreate has not run yet.
		Yodo1Game.initSDK(activity, appKey, regionCode);
	}

	@Override
	public void initSDK(String appKey) {
		YLog.d("UnityYodo1SDK", "UnityYodo1SDK initSDK ...appKey:" + appKey);
		Yodo1Game.initSDK(activity, appKey);
	}

	@Override
	public void initWithConfig(String config) {
		YLog.d("UnityYodo1SDK", "UnityYodo1SDK initSDK ...");
		Yodo1Game.initWithConfig(activity, config);
	}

	@Override
	public void setUserConsent(boolean isConsent) {
		YLog.d("UnityYodo1SDK", "UnityYodo1SDK setUserConsent ...");
		Yodo1Game.setUserConsent(isConsent);
	}

	@Override
	public void setTagForUnderAgeOfConsent(boolean isConsent) {
		YLog.d("UnityYodo1SDK", "UnityYodo1SDK setTagForUnderAgeOfConsent ...");
		Yodo1Game.setTagForUnderAgeOfConsent(isConsent);
	}

	@Override
	public void setDoNotSell(boolean state) {
		YLog.d("UnityYodo1SDK", "UnityYodo1SDK setDoNotSell ...");
		Yodo1Game.setDoNotSell(state);
	}

	@Override
	public void setDebug(boolean isdebug) {
		YLog.d("UnityYodo1SDK", "UnityYodo1SDK setDebug ...");
		YLog.setDebugMode(isdebug);
		YLog.setOnLog(isdebug);
		Yodo1HttpManage.getInstance().debug(isdebug, YLog.getTAG());
	}

	@Override
	public void onCreate(Activity activity) {
		// The activity must be stored before UnityYodo1Payment.getInstance runs, because the
		// constructor copies it and registers the purchase listener with it. A later onCreate
		// replaces this field, but the existing payment singleton keeps the activity it copied the
		// first time.
		UnityYodo1SDK.activity = activity;
		// 初始化购买实例
		UnityYodo1Payment.getInstance();
        // 用户实例
		UnityYodo1UserAccount.getInstance();
		Yodo1Game.onCreate(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		Yodo1Game.onDestroy(activity);
	}

	@Override
	public void onResume(Activity activity) {
		Yodo1Game.onResume(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		Yodo1Game.onRestart(activity);
	}

	@Override
	public void onPause(Activity activity) {
		Yodo1Game.onPause(activity);
	}

	@Override
	public void onStart(Activity activity) {
		Yodo1Game.onStart(activity);
	}

	@Override
	public void onStop(Activity activity) {
		Yodo1Game.onStop(activity);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Yodo1Game.onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		Yodo1Game.onNewIntent(activity, intent);
	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		Yodo1Game.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
	}

	@Override
	public void attachBaseContextApplication(Application application, Context context) {
		Yodo1Game.attachBaseContextApplication(application, context);
	}

	@Override
	public void onCreateApplication(Application application) {
		Yodo1Game.onCreateApplication(application);
	}


	@Override
	public void onConfigurationChanged(Application application, Configuration configuration) {
		Yodo1Game.onConfigurationChanged(application, configuration);
	}

	@Override
	public void onLowMemoryApplication(Application application) {
		Yodo1Game.onLowMemoryApplication(application);
	}

	@Override
	public void onTrimMemoryApplication(Application application, int level) {
		Yodo1Game.onTrimMemoryApplication(application, level);
	}

	/**
	 * Read at call time by several payment methods, so they see the latest activity passed to
	 * onCreate.
	 */
	public static Activity getActivity() {
		return activity;
	}

	/**
	 * Every result path in the payment class goes through this overload.
	 */
	public static void unitySendMessage(String gameObjectName, String methodName, String message){
		Yodo1BridgeUtils.sendMessage(gameObjectName, methodName, message);
	}

	/**
	 * Sends to the object and method last stored in UnityFlag.UnitySend.
	 */
	public static void unitySendMessage(String message){
		unitySendMessage(UnityFlag.UnitySend.getObjectName(), UnityFlag.UnitySend.getMethodName(), message);
	}

}
