/*
 * Tencent YSDK version of the basic adapter. It adds a table from YSDK result codes to readable
 * messages, and a static logout for an account signed in on another device. The logout first ends
 * the YSDK session, then notifies the SDK's account helper.
 */
package com.drateno.sdk.basic;

import android.app.Activity;

import com.tencent.ysdk.api.YSDKApi;
import com.drateno.sdk.adapter.function.BasicAdapterBase;
import com.drateno.sdk.kit.YLog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * [腾讯YSDK基础类]
 **/
public class BasicAdapterYYB extends BasicAdapterBase {
	// YSDK flag对照表
	public static Map<Integer, String> errorCodeMap = new HashMap<Integer, String>();

	static {
		errorCodeMap.put(0, "成功");
		errorCodeMap.put(1001, "用户取消");
		errorCodeMap.put(2002, "用户取消");
		errorCodeMap.put(2003, "用户取消");
		errorCodeMap.put(4001, "渠道返回取消");
		errorCodeMap.put(3100, "登录态为空或已过期，需重新登录");
		errorCodeMap.put(3101, "登录态已过期，需重新登录");
	}

	public BasicAdapterYYB() {
	}

	/**
	 * 账号被踢下线：退出YSDK登录并通知游戏已登出
	 */
	public static void logout(Activity activity) {
		YLog.i("ChannelAdapterTXYYB", "logout 账号已在其他设备登录");
		YSDKApi.logout();
		try {
			// The helper is reached by reflection. If the class or a method is missing, the error
			// is only logged and the YSDK logout above still stands.
			Class<?> clz = Class.forName("com.drateno.android.sdk.helper.Yodo1AccountHelper");
			Object helper = clz.getDeclaredMethod("getInstance").invoke(null);
			Method m = clz.getDeclaredMethod("logoutByChannel", int.class);
			m.invoke(helper, 1);
		} catch (Exception e) {
			YLog.e("ChannelAdapterTXYYB", e);
		}
	}
}
