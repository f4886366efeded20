package com.drateno.android.sdk.unity;

/**
 * 标示flag.
 */
public class UnityFlag {

	/**
	 * Values are sent to Unity as "resulType" and tell the receiver which kind of result a message
	 * carries, so changing one breaks the matching on the Unity side.
	 */
	public static final int FLAG_PAY = 2001;//支付结果.
	public static final int FLAG_RESTORE_PRODUCT = 2002;//恢复购买
	public static final int FLAG_QUERY_PRODUCT = 2003; //google play 商品信息查询
	public static final int FLAG_VERIFY_PRODUCT = 2004;  // 商家自行验证接口
	public static final int FLAG_MISS_ORDER = 2005;  // 丢单补单接口
	public static final int FLAG_QUERYSUBSCRIPTIONS= 2006;  // 订阅商品查询
	public static final int FALG_SENDGOODS = 2013;//发货回调对象.
	public static final int FALG_SENDGOODSFAIL = 2014;//发货失败回调对象


	/**
	 * Share results use the 4000 range, apart from payment (2000) and account (3000) codes.
	 */
	public static final int FLAG_SHARE = 4001;//分享结果.

	// 账户相关
	public static final int FLAG_LOGIN = 3001;//登录接口
	public static final int FLAG_LOGOUT = 3002;//登出接口
	public static final int FLAG_CHANGE_ACCOUNT = 3003;//加入切换账户接口.
	public static final int FLAG_CHANGE_REGIST = 3004;//注册账户

	public static final int FLAG_CLOUD = 6001;//云存档
	public static final int FLAG_VERIFY = 7001;//验证
	public static final int FLAG_PRIVATE = 8001;//用户隐私协议接口
	public static final int FLAG_PRIVATE_UPDATE = 8002;//用户隐私协议编辑接口

	/**
	 * Unity object and method kept for results that arrive later without them (UnityYodo1SDK.unitySendMessage(String)).
	 */
	public static class UnitySend {
		private static String objectName;
		private static String methodName;

		public static void setObjectName(String name) {
			objectName = name;
		}

		public static String getObjectName() {
			return objectName;
		}

		public static void setMethodName(String name) {
			methodName = name;
		}

		public static String getMethodName() {
			return methodName;
		}
	}
}
