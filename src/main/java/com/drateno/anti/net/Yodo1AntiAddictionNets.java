/*
 * Sends each anti-addiction request to the server through a lazily created singleton. Every public
 * call builds its URL from AntiUrlBuilder with the current environment code and attaches a header
 * map filled from the app settings and stored user data. It then issues either a GET with string
 * query parameters or a POST with a JSON body. Each outcome goes to the caller's AntiNetCallback,
 * as (200, response JSON text) on success or (error code, message) on failure. init sets up the
 * shared HTTP manager that every request goes through, so it belongs before the first request, and
 * setEnv before any request meant for a non-production root.
 */
package com.drateno.anti.net;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.ops.net.HttpStringListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.entity.CNUserBehaviour;
import com.drateno.anti.entity.Yodo1ProductReceipt;
import com.drateno.anti.manager.AppSettingManager;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.utils.StringUtils;
import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.sdk.kit.YLog;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Yodo1防沉迷网络请求类
 *
 */
public class Yodo1AntiAddictionNets {

	/**
	 * Content type passed with every POST body built here, since all POST payloads are JSON object
	 * strings.
	 */
	public static final String CONTENT_TYPE_JSON = "application/json";

	/**
	 * Same values as AntiUrlBuilder's codes; builderEnv is passed straight to the builder, so the
	 * two sets must stay equal.
	 */
	public static final int ENV_TEST = 0;	// 测试环境
	public static final int ENV_PRODUCT = 1;	// 生产环境
	public static final int ENV_STAG = 2;	// 预发布环境

	private static final String TAG = "[Yodo1AntiAddictionNets]";
	/**
	 * Created on the first getInstance call and returned unchanged afterwards.
	 */
	private static Yodo1AntiAddictionNets instance;

	/**
	 * Lets init call initHttp only once per instance even if init is invoked repeatedly.
	 */
	private boolean isInit;
	/**
	 * Starts at production and is read each time a URL is built, so a change affects only requests
	 * made after it.
	 */
	private int builderEnv = ENV_PRODUCT;

	private Yodo1AntiAddictionNets() {
		isInit = false;
	}

	public static Yodo1AntiAddictionNets getInstance() {
		if (instance == null) {
			instance = new Yodo1AntiAddictionNets();
		}
		return instance;
	}

	/**
	 * Any value other than 0, 1 or 2 is ignored and the previous environment kept, e.g. setEnv(7)
	 * after start-up leaves production in place.
	 */
	public void setEnv(int e) {
		if (e == ENV_TEST) {
			builderEnv = ENV_TEST;
		} else if (e == ENV_PRODUCT) {
			builderEnv = ENV_PRODUCT;
		} else if (e == ENV_STAG) {
			builderEnv = ENV_STAG;
		}
	}

	public void init(Context context) {
		if (!isInit) {
			// Flag is set only after initHttp returns, so if initHttp throws, a later init call
			// will try again.
			Yodo1HttpManage.getInstance().initHttp(context);
			isInit = true;
		}
	}

	/**************************** 实名认证相关接口 ****************************/
	public void queryServerTime(final AntiNetCallback callback) {
		// No query parameters are sent; only the common headers identify the game, device and
		// user.
		String url = AntiUrlBuilder.getQueryServerTimeUrl(builderEnv);
		Map<String, String> jsonObject = new HashMap<>();
		Yodo1HttpManage.getInstance().get(url, getHttpHeader(), jsonObject, new HttpStringListener(url) {
			@Override
			public void onSuccess(int code, String msg, JSONObject responseString) {
				// The reported success code is replaced with 200 whatever the HTTP layer passes
				// in, so callers see either 200 or the failure's error code.
				callback.onResult(200, responseString.toString());
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				callback.onResult(errorCode, msg);
			}
		});

	}

	/**
	 * 实名信息查询
	 */
	public void queryCertificationInfo(final AntiNetCallback callback) {
		String url = AntiUrlBuilder.getQueryCertificationInfoUrl(builderEnv);
		Map<String, String> jsonObject = new HashMap<>();
		Yodo1HttpManage.getInstance().get(url, getHttpHeader(), jsonObject, new HttpStringListener(url) {
			@Override
			public void onSuccess(int code, String msg, JSONObject responseString) {
				callback.onResult(200, responseString.toString());
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				callback.onResult(errorCode, msg);
			}
		});

	}

	/**
	 * 实名信息验证
	 */
	public void verifyCertificationInfo(String idCard, String realName, final AntiNetCallback callback) {
		// Same path as queryCertificationInfo, but sent as a POST whose JSON body carries the ID
		// card number under "idCard" and the real name under "name".
		String url = AntiUrlBuilder.getVerifyCertificationInfoUrl(builderEnv);
		try {
			JSONObject twoFactorAuthInfoJson = new JSONObject();
			twoFactorAuthInfoJson.put("idCard", idCard);
			twoFactorAuthInfoJson.put("name", realName);

			Yodo1HttpManage.getInstance().post(url, getHttpHeader(), twoFactorAuthInfoJson.toString(), CONTENT_TYPE_JSON, new HttpStringListener(url) {
				@Override
				public void onSuccess(int code, String msg, JSONObject responseString) {
					callback.onResult(200, responseString.toString());
				}

				@Override
				public void onFailure(int errorCode, String msg) {
					callback.onResult(errorCode, msg);
				}
			});

		} catch (Exception e) {
			// If building the body or the request throws, the error is only logged and the
			// callback is never called, so the caller receives no result.
			YLog.e(TAG, e);
		}
	}


	/**************************** 游玩时长相关接口 ****************************/

	/**
	 * 提交服务端
	 */
	public void reportPlayedTime(final int playedTime, AntiUserData.PlayerType playerType, Date endDate, final AntiNetCallback callback) {
		String url = AntiUrlBuilder.getReportPlayedTimeUrl(builderEnv);
		try {
			// The sign is the MD5 of "anti" followed by the formatted end date, and the same
			// string is sent as happenDate. Both must come from this one value so the sign matches
			// the date the server sees.
			String _happenDate_str = StringUtils.getDateString(endDate);
			String _sign = YEncodeUtil.MD5Encode("anti" + _happenDate_str);

			JSONObject object = new JSONObject();
			// businessType is the player type's value(), sent as JSON alongside the played time
			// and signed date; a null playerType throws here and ends in the log-only catch.
			object.put("businessType", playerType.value());
			object.put("happenDate", _happenDate_str);
			object.put("playingTime", playedTime);
			object.put("sign", _sign);

			Yodo1HttpManage.getInstance().post(url, getHttpHeader(), object.toString(), CONTENT_TYPE_JSON, new HttpStringListener(url) {
				@Override
				public void onSuccess(int code, String msg, JSONObject responseString) {
					callback.onResult(200, responseString.toString());
				}

				@Override
				public void onFailure(int errorCode, String msg) {
					callback.onResult(errorCode, msg);
				}
			});

		} catch (Exception e) {
			YLog.e(TAG, e);
		}
	}

	/**
	 * 请求已游玩时长
	 */
	public void requestPlayedTime(AntiUserData.PlayerType playerType, final AntiNetCallback callback) {
		String url = AntiUrlBuilder.getRequestPlayedTimeUrl(builderEnv);
		Map<String, String> jsonObject = new HashMap<>();
		// The player type value becomes a string by concatenation, e.g. value 2 is sent as "2",
		// because GET parameters are a string map.
		jsonObject.put("businessType", playerType.value() + "");
		Yodo1HttpManage.getInstance().get(url, getHttpHeader(), jsonObject, new HttpStringListener(url) {
			@Override
			public void onSuccess(int code, String msg, JSONObject responseString) {
				callback.onResult(200, responseString.toString());
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				callback.onResult(errorCode, msg);
			}
		});

	}


	/**************************** 配置相关接口 ****************************/
	/**
	 * 查询节假日列表
	 */
	public void queryHolidayList(final AntiNetCallback callback) {
		String url = AntiUrlBuilder.getQueryHolidayListUrl(builderEnv);
		Map<String, String> jsonObject = new HashMap<>();
		Yodo1HttpManage.getInstance().get(url, getHttpHeader(), jsonObject, new HttpStringListener(url) {
			@Override
			public void onSuccess(int code, String msg, JSONObject responseString) {
				callback.onResult(200, responseString.toString());
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				callback.onResult(errorCode, msg);
			}
		});

	}

	/**
	 * 查询防沉迷规则
	 */
	public void queryAntiRules(final AntiNetCallback callback) {
		String url = AntiUrlBuilder.getQueryAntiRulesUrl(builderEnv);
		Map<String, String> jsonObject = new HashMap<>();
		Yodo1HttpManage.getInstance().get(url, getHttpHeader(), jsonObject, new HttpStringListener(url) {
			@Override
			public void onSuccess(int code, String msg, JSONObject responseString) {
				callback.onResult(200, responseString.toString());
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				callback.onResult(errorCode, msg);
			}
		});
	}

	/**************************** 消费相关接口 ****************************/

	/**
	 * 提交服务端购买信息（订单验证）
	 */
	public void verifyPurchase(int cent, String currency, final AntiNetCallback callback) {
		String url = AntiUrlBuilder.getVerifyPurchaseUrl(builderEnv);
		Map<String, String> jsonObject = new HashMap<>();
		// Amount and currency travel as GET query parameters, not a JSON body; the cent count is
		// stringified, e.g. 600 becomes "600".
		jsonObject.put("money", cent + "");
		jsonObject.put("currency", currency);
		Yodo1HttpManage.getInstance().get(url, getHttpHeader(), jsonObject, new HttpStringListener(url) {
			@Override
			public void onSuccess(int code, String msg, JSONObject responseString) {
				callback.onResult(200, responseString.toString());
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				callback.onResult(errorCode, msg);
			}
		});

	}

	/**
	 * 提交服务端购买成功信息（订单确认）
	 */
	public void reportProductReceipt(List<Yodo1ProductReceipt> receiptList, String regionCode, final AntiNetCallback callback) {
		String url = AntiUrlBuilder.getReportProductReceiptUrl(builderEnv);
		try {
			JSONObject jsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			// One JSON object per receipt, each also tagged with the shared regionCode. An empty
			// list still posts an empty array; a null list throws and is only logged.
			for (Yodo1ProductReceipt receipt : receiptList) {
				JSONObject _receiptObj = new JSONObject();
				_receiptObj.put("currency", receipt.getCurrency());
				_receiptObj.put("itemCode", receipt.getItemCode());
				// itemType is sent as a string while money stays a number, so the two fields take
				// different JSON types.
				_receiptObj.put("itemType", receipt.getItemType().value() + "");
				_receiptObj.put("money", receipt.getCent());
				_receiptObj.put("orderId", receipt.getOrderId());
				_receiptObj.put("region", regionCode);
				_receiptObj.put("spendDate", receipt.getSpendDate());
				jsonArray.put(_receiptObj);
			}
			jsonObject.put("groupReceiptAndGoodsInfo", jsonArray);

			// The timestamp sent and the one signed are the same value, so sign = MD5("anti" +
			// millis), e.g. timestamp 1000 gives MD5("anti1000").
			long timestamp = System.currentTimeMillis();
			jsonObject.put("timestamp", timestamp);
			jsonObject.put("sign", YEncodeUtil.MD5Encode("anti" + timestamp));
			Yodo1HttpManage.getInstance().post(url, getHttpHeader(), jsonObject.toString(), CONTENT_TYPE_JSON, new HttpStringListener(url) {
				@Override
				public void onSuccess(int code, String msg, JSONObject responseString) {
					callback.onResult(200, responseString.toString());
				}

				@Override
				public void onFailure(int errorCode, String msg) {
					callback.onResult(errorCode, msg);
				}
			});

		} catch (Exception e) {
			YLog.e(TAG, e);
		}
	}

	/**************************** 日志采集功能 ****************************/
	public void reportCNUserBehavior(CNUserBehaviour behaviour, final AntiNetCallback callback) {
		// url
		String url = AntiUrlBuilder.getReportCNUserBehaviorUrl(builderEnv);

		// data
		try {
			// The device ID is sent as its 32-character MD5 hash; a null or empty ID is sent as an
			// empty string and is not hashed.
			String _md5DeviceId = "";
			if (!TextUtils.isEmpty(behaviour.getDeviceId())) {
				_md5DeviceId = StringUtils.md5Encode32(behaviour.getDeviceId());
			}
			JSONObject object = new JSONObject();
			object.put("behaviorType", behaviour.getBehaviorType().value());
			object.put("deviceId", _md5DeviceId);
			object.put("happenTimestamp", behaviour.getHappenTimestamp());
			object.put("sessionId", behaviour.getSessionId());
			object.put("userType", behaviour.getPlayerType().value());

			// post
			Yodo1HttpManage.getInstance().post(url, getHttpHeader(behaviour.getSdkVersion(), behaviour.getGameVersion(), behaviour.getUid(), behaviour.getYid()), object.toString(), CONTENT_TYPE_JSON, new HttpStringListener(url) {
				@Override
				public void onSuccess(int code, String msg, JSONObject responseString) {
					callback.onResult(200, responseString.toString());
				}

				@Override
				public void onFailure(int errorCode, String msg) {
					callback.onResult(errorCode, msg);
				}
			});

		} catch (Exception e) {
			YLog.e(TAG, e);
		}
	}

	public void verifyLocalIP() {
	}

	/**************************** 公共方法 ****************************/
	private Map<String, String> getHttpHeader() {
		// Settings and user data are read fresh on every call, so the headers reflect the state at
		// request time. User-Agent is the UserAgent instance string plus an SDK tag carrying the
		// SDK version.
		Map<String, String> header = new HashMap<>();
		header.put("game-id", AppSettingManager.getInstance().getAppKey());
		header.put("channel-id", AppSettingManager.getInstance().getPublishChannelCode());
		header.put("sdk-version", AppSettingManager.getInstance().getSdkVersion());
		header.put("device-id", AppSettingManager.getInstance().getDeviceId());
		header.put("game-version", AppSettingManager.getInstance().getGameVersion());
		// uid and yid come from the stored user data, so they change as soon as that data does,
		// with no caching here.
		header.put("uid", UserDataManager.getInstance().getUserData().getUid());
		header.put("yid", UserDataManager.getInstance().getUserData().getYid());
		header.put("User-Agent", UserAgent.instance() + " drateno-sdk/" + AppSettingManager.getInstance().getSdkVersion());
		return header;
	}

	private Map<String, String> getHttpHeader(String sdkVersion, String gameVersion, String uid, String yid) {
		// Keys match the no-argument version. Game id, channel and device id still come from
		// current settings, while the SDK version, game version, uid and yid come from the
		// arguments, and the SDK version is also used in User-Agent.
		Map<String, String> header = new HashMap<>();
		header.put("game-id", AppSettingManager.getInstance().getAppKey());
		header.put("channel-id", AppSettingManager.getInstance().getPublishChannelCode());
		header.put("sdk-version", sdkVersion);
		header.put("device-id", AppSettingManager.getInstance().getDeviceId());
		header.put("game-version", gameVersion);
		header.put("uid", uid);
		header.put("yid", yid);
		header.put("User-Agent", UserAgent.instance() + " drateno-sdk/" + sdkVersion);
		return header;
	}


}
