/*
 * Builds the address for each anti-addiction server call by appending a fixed path to a root
 * chosen from an environment code. The test and staging codes map to the same root. Code 1, and
 * any value other than 0 or 2, yields the production root.
 */
package com.drateno.anti.net;

/**
 * Yodo1防沉迷的urls管理
 *
 */
public class AntiUrlBuilder {

	public static final int ENV_TEST = 0;	// 测试环境
	public static final int ENV_PRODUCT = 1;	// 生产环境
	public static final int ENV_STAG = 2;	// 预发布环境

	private static final String API_URL_ROOT_TEST			= "http://staging.example/ais";	// test environment
	private static final String API_URL_ROOT_STAG			= "http://staging.example/ais";	// staging environment
	private static final String API_URL_ROOT				= "https://service.example/ais";	// product environment

	/**
	 * Unknown codes fall through to production rather than failing, e.g. getUrlRoot(5) and
	 * getUrlRoot(-1) both return the production root.
	 */
	public static String getUrlRoot(int env) {
		if (env == ENV_TEST) {
			return API_URL_ROOT_TEST;
		} else if (env == ENV_STAG) {
			return API_URL_ROOT_STAG;
		} else {
			return API_URL_ROOT;
		}
	}

	public static String getQueryCertificationInfoUrl(int env) {
		return getUrlRoot(env) + "/certification/info";
	}

	/**
	 * Returns the same path as getQueryCertificationInfoUrl; the network class tells the two apart
	 * by method, sending a GET for the query and a POST for the verification.
	 */
	public static String getVerifyCertificationInfoUrl(int env) {
		return getUrlRoot(env) + "/certification/info";
	}

	public static String getQueryAntiRulesUrl(int env) {
		return getUrlRoot(env) + "/config/info";
	}

	public static String getQueryHolidayListUrl(int env) {
		return getUrlRoot(env) + "/config/holidays";
	}

	public static String getQueryServerTimeUrl(int env) {
		return getUrlRoot(env) + "/time/getAppTime";
	}

	public static String getReportPlayedTimeUrl(int env) {
		return getUrlRoot(env) + "/time/reportPlayingTime";
	}

	public static String getRequestPlayedTimeUrl(int env) {
		return getUrlRoot(env) + "/time/getPlayingTime";
	}

	public static String getVerifyPurchaseUrl(int env) {
		return getUrlRoot(env) + "/money/info";
	}

	public static String getReportProductReceiptUrl(int env) {
		return getUrlRoot(env) + "/money/receipt";
	}

	public static String getReportCNUserBehaviorUrl(int env) {
		return getUrlRoot(env) + "/behavior/info";
	}


}
