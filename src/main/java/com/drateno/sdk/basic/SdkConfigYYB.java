/*
 * Keeps YSDK state in static fields. The login-session fields start empty and are filled
 * elsewhere. The payment settings are read once from the basic config when the class first loads.
 */
package com.drateno.sdk.basic;

import com.drateno.sdk.kit.Yodo1PropertiesUtils;

/**
 * [腾讯YSDK配置及登录态]
 * 登录态由AccountAdapterYYB在登录成功时写入；支付配置取自drateno_games_config
 * (ChannelAdapterFactory在加载渠道前已初始化该配置)。
 **/
public class SdkConfigYYB {
	// 登录态
	public static String openid = "";
	public static String pf = "";
	public static String pf_key = "";
	public static String accessToken = "";
	public static String payToken = "";
	// 1:QQ 2:微信
	public static int platform = 0;

	// 支付类型, "virtual"为游戏币充值(recharge), 其他为道具购买(buyGoods)
	public static String PAYTYPE;
	// 米大师 appKey / offerId
	public static String midasAppkey;
	public static String offerId;
	// 支付环境
	public static String MODE;
	// 网游(online)或单机(offline)
	public static boolean ONLINE_NETWORK;

	static {
		Yodo1PropertiesUtils properties = Yodo1PropertiesUtils.getInstance();
		PAYTYPE = properties.getBasicConfigValue("yyb_pay_type");
		midasAppkey = properties.getBasicConfigValue("yyb_midas_appkey");
		offerId = properties.getBasicConfigValue("yyb_offer_id");
		MODE = properties.getBasicConfigValue("yyb_pay_mode");
		// Only the exact string "online" makes this true; a missing value or one with different
		// casing gives false.
		ONLINE_NETWORK = "online".equals(properties.getBasicConfigValue("drateno_sdk_mode"));
	}
}
