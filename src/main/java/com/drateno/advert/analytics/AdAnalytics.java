/*
 * Turns ad lifecycle and privacy-setting events into JSON payloads and hands them to
 * ReflectionMethodManager.trackCustomEvent under fixed event names such as "adInit", "adRequest",
 * "adImpression", "onlineParameter" and "setGDPR". resultName and adTypeName map enums to the
 * string values written into payloads, and getAdapterSdkVersion adds the ad network's SDK version
 * taken from the adapter factory. init must run first: trackCustomEvent drops every event until
 * ReflectionMethodManager holds a Context. appendImpressionAction is the one stateful path:
 * callers pass the same JSONObject through several calls for one impression, and it fills fields
 * step by step before sending.
 */
package com.drateno.advert.analytics;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.factory.Yodo1AdvertAdapterFactory;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;

import org.json.JSONException;
import org.json.JSONObject;

public class AdAnalytics {

    public enum AdResultState {
        SUCCESS, FAIL
    }

    public static void logEvent(String event, String advertCode, String result) {
        doNothing(event, advertCode, result);
    }

    public static void recordEvent(String event, String advertCode, String result) {
        doNothing(event, advertCode, result);
    }

    /**
     * Only logs the flag; none of the tracking methods in this class reads an enabled, debug or
     * test setting.
     */
    public static void setEnabled(boolean enabled) {
        YLog.d("[AnalyticsManager] setEnabled: " + enabled);
    }

    public static void setDebugMode(boolean debugMode) {
        YLog.d("[AnalyticsManager] setDebugMode: " + debugMode);
    }

    public static void setTestMode(boolean testMode) {
        YLog.d("[AnalyticsManager] setTestMode: " + testMode);
    }

    // AdResultState -> resultName
    private static String resultName(AdResultState resultStateType) {
        if (resultStateType == AdResultState.SUCCESS) {
            return "success";
        } else if (resultStateType == AdResultState.FAIL) {
            return "fail";
        }
        // A null state gives null, and org.json's put with a null value removes the key, so the
        // payload then has no "adResult".
        return null;
    }

    // AdvertType -> adTypeName
    private static String adTypeName(AdvertType advertType) {
        if (advertType == AdvertType.Interstitial) {
            return "interstitialAd";
        } else if (advertType == AdvertType.Video) {
            return "videoAd";
        } else if (advertType == AdvertType.Banner) {
            return "bannerAd";
        }
        // Splash, Native and null fall through to null here, so those payloads carry no "adType"
        // key.
        return null;
    }

    /**
     * Returns null for an empty key or one the factory does not know, "" when the key maps to a
     * null adapter, otherwise the adapter's version string.
     */
    private static String getAdapterSdkVersion(String adNetworkKey) {
        if (TextUtils.isEmpty(adNetworkKey))
            return null;
        // Keys are lowercased before lookup, so "AdMob" and "ADMOB" both find the adapter stored
        // under "admob".
        if (!Yodo1AdvertAdapterFactory.getInstance().getAdapters().containsKey(adNetworkKey.toLowerCase()))
            return null;
        AdapterAdvertBase adapterAdvertBase = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(adNetworkKey.toLowerCase());
        // An empty string is kept in the payload as "adNetworkVersion": "", while the null results
        // above remove that key.
        if (adapterAdvertBase == null)
            return "";
        String sdkVersion = adapterAdvertBase.getSdkVersion();
        if (TextUtils.isEmpty(sdkVersion)) {
            // Falls back to the second version getter when the first one returns null or an empty
            // string.
            sdkVersion = adapterAdvertBase.getSDKVesion();
        }
        return sdkVersion;
    }

    /**
     * 埋点：拉取在线参数结果
     *
     * @param resultErrorcode 拉取结果状态码
     */
    public static void trackOnlineConfigResult(int resultErrorcode) {

        JSONObject maps = new JSONObject();
        try {
            maps.put("errorCode", resultErrorcode + "");
            // Only codes 0 and 10 count as success: 10 gives {"errorCode": "10", "result":
            // "success"}, while 3 gives "fail". The code is sent as a string.
            if (resultErrorcode == 0 || resultErrorcode == 10) {
                maps.put("result", resultName(AdResultState.SUCCESS));
            } else {
                maps.put("result", resultName(AdResultState.FAIL));
            }

            // Any failure, including one thrown inside the reflective send, is caught and logged
            // so the caller is never interrupted.
            ReflectionMethodManager.trackCustomEvent("onlineParameter", maps);
        } catch (Exception e) {
            YLog.d("[AnalyticsManager] ", e);
            YLog.d("[AnalyticsManager] getOnlineConfig upload sensor : " + e.getMessage());
        }
    }

    /**
     * 埋点：Sensor初始化
     *
     * @param gameKey 渠道key
     */
    public static void init(final Activity activity, final String gameKey, final Yodo1Privacy privacy) {
        ReflectionMethodManager.init(activity, gameKey, privacy);
    }

    /**
     * 埋点：广告结果
     *
     * @param adNetworkName    广告平台
     * @param advertType       广告类型
     * @param impressionAction 广告展示状态 -1:失败 0:关闭 2:点击 4:成功 5:完成播放
     * @param skyScreenName    广告场景
     * @param json             数据
     */
    public static void appendImpressionAction(String adNetworkName, AdvertType advertType, int impressionAction, String skyScreenName, JSONObject json) {
        // The caller owns this object and keeps it between calls; it is changed in place, so a
        // null here means there is nothing to add fields to.
        if (json == null) {
            YLog.d("[AnalyticsManager] appendImpressionAction4Sensor error : impressionJsonObject is null");
            return;
		}
		
		YLog.d("[AnalyticsManager] appendImpressionAction4Sensor impressionJsonObject : " + json.toString());

		// An empty name or "default" is replaced by a per-type placement, e.g. a Video ad with
		// "default" is reported as "defaultRV".
		if(TextUtils.isEmpty(skyScreenName) || skyScreenName.equals("default")){
			if (advertType == AdvertType.Interstitial) {
				skyScreenName = "defaultINTER";
			}
			if (advertType == AdvertType.Video) {
				skyScreenName = "defaultRV";
			}
			if (advertType == AdvertType.Banner) {
				skyScreenName = "defaultBanner";
			}
			if (advertType == AdvertType.Splash) {
				skyScreenName = "defaultSplash";
			}
			if (advertType == AdvertType.Native) {
				skyScreenName = "defaultNative";
			}
		}

        // Only -1, 0, 2, 4 and 5 change the object; any other value leaves it as it is. Only -1
        // and 0 send for every type; 2 and 4 send only for banners, and 5 never sends.
        switch (impressionAction) {
            case -1: // failed to load
                try {
                    json.put("adResult", resultName(AdResultState.FAIL));
                    json.put("adNetwork", adNetworkName);
                    json.put("adType", adTypeName(advertType));
                    json.put("adPlacement", skyScreenName);
                    trackAdImpression(json, adNetworkName);
                } catch (JSONException e) {
                    e.printStackTrace();
				}
                break;
            case 0: // close
                try {
                    // Keys are set only when absent, so a click (2) or reward (5) recorded earlier
                    // on the same object survives; a close with no earlier reward still reports
                    // adComplete true.
                    if (!json.has("adClick"))
                        json.put("adClick", false);
                    if (!json.has("adComplete"))
                        json.put("adComplete", true);

                    // The close step is the send point for interstitial and video impressions, so
                    // fields gathered by earlier calls on this object go out here.
                    json.put("adClose", true);
                    json.put("adNetwork", adNetworkName);
                    json.put("adType", adTypeName(advertType));
                    json.put("adPlacement", skyScreenName);
                    trackAdImpression(json, adNetworkName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2: // onClick
                try {
                    json.put("adClick", true);
                    // Banners send the click at once; other types keep adClick in the object until
                    // the close call sends it.
                    if (advertType == AdvertType.Banner) {
                        trackAdImpression(json, adNetworkName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4: // loaded success
                try {
                    json.put("adResult", resultName(AdResultState.SUCCESS));
                    // A banner load is sent immediately; for other types adResult stays in the
                    // object and is sent with the close.
                    if (advertType == AdvertType.Banner) {
                        trackAdImpression(json, adNetworkName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 5: // reward
                try {
                    // Recorded on the object only; it is sent later by the close call.
                    json.put("adComplete", true);
                } catch (JSONException e) {
                    e.printStackTrace();
				}
				break;
			default:
                break;
        }
    }

    /**
     * 埋点：广告初始化结果
     *
     * @param adNetworkKey 广告平台Key
     * @param advertType   广告类型
     * @param AdResult     结果
     */
    public static void trackAdInit(String adNetworkKey, AdvertType advertType, AdResultState AdResult) {
        // adNetworkVersion is looked up from the adapter factory, so a network key the factory
        // does not know leaves that field out.
        JSONObject maps = new JSONObject();
        try {
            maps.put("adNetwork", adNetworkKey);
            maps.put("adType", adTypeName(advertType));
            maps.put("adNetworkVersion", getAdapterSdkVersion(adNetworkKey));
            maps.put("adResult", resultName(AdResult));
            YLog.d("[AnalyticsManager] track event: adInit");
            ReflectionMethodManager.trackCustomEvent("adInit", maps);
        } catch (Exception e) {
            YLog.d("[AnalyticsManager] ", e);
            YLog.d("[AnalyticsManager] track trackAdInit error to sensor: " + e.getMessage());
        }
    }

    /**
     * 埋点：广告请求耗时
     *
     * @param adNetworkKey 广告平台Key
     * @param advertType   广告类型
     * @param AdResult     结果
     * @param useTime      耗时
     */
    public static void trackAdRequest(String adNetworkKey, AdvertType advertType, AdResultState AdResult, long useTime) {
        JSONObject maps = new JSONObject();
        try {
            maps.put("adNetwork", adNetworkKey);
            maps.put("adType", adTypeName(advertType));
            maps.put("adResult", resultName(AdResult));
            maps.put("adNetworkVersion", getAdapterSdkVersion(adNetworkKey));
            // useTime is stored as a number without conversion, so its unit is whatever the caller
            // measured.
            maps.put("adLoadTime", useTime);

            YLog.d("[AnalyticsManager] track event: adRequest");
            ReflectionMethodManager.trackCustomEvent("adRequest", maps);
        } catch (Exception e) {
            YLog.d("[AnalyticsManager] ", e);
            YLog.d("[AnalyticsManager] track trackAdRequest error to sensor: " + e.getMessage());
        }
    }

    public static void doNothing(String adPlatform, String adType, String adScene) {
    }

    /**
     * 埋点：AdImpression
     *
     * @param impressionJsonObj 数据
     */
    public static void trackAdImpression(JSONObject impressionJsonObj, String adNetworkKey) throws JSONException {
        if (impressionJsonObj == null) {
            YLog.d("[AnalyticsManager] track trackAdImpression error to sensor: impressionJsonObj is null");
            return;
        }
        // Set just before sending, replacing any adNetworkVersion already in the object.
        impressionJsonObj.put("adNetworkVersion", getAdapterSdkVersion(adNetworkKey));

        YLog.d("[AnalyticsManager] track event: adImpression");
        ReflectionMethodManager.trackCustomEvent("adImpression", impressionJsonObj);
    }

    /**
     * set CCPA
     *
     * @param value true -> yes   false -> no
     */
    public static void trackSetCCPA(boolean value) {
        JSONObject maps = new JSONObject();
        // The boolean is sent as the string "Yes" or "No", e.g. true gives {"result": "Yes"}.
        String realValue = value ? "Yes" : "No";
        try {
            maps.put("result", realValue);
            YLog.d("[AnalyticsManager] track event: setCCPA");
            ReflectionMethodManager.trackCustomEvent("setCCPA", maps);
        } catch (Exception e) {
            YLog.d("[AnalyticsManager] ", e);
            YLog.d("[AnalyticsManager] track trackSetCCPA error to sensor: " + e.getMessage());
        }
    }

    /**
     * set COPPA
     *
     * @param value true -> yes   false -> no
     */
    public static void trackSetCOPPA(boolean value) {
        JSONObject maps = new JSONObject();
        String realValue = value ? "Yes" : "No";
        try {
            maps.put("result", realValue);
            YLog.d("[AnalyticsManager] track event: setCOPPA");
            ReflectionMethodManager.trackCustomEvent("setCOPPA", maps);
        } catch (Exception e) {
            YLog.d("[AnalyticsManager] ", e);
            YLog.d("[AnalyticsManager] track trackSetCOPPA error to sensor: " + e.getMessage());
        }
    }

    /**
     * set GDPR
     *
     * @param value true -> yes   false -> no
     */
    public static void trackSetGDPR(boolean value) {
        JSONObject maps = new JSONObject();
        String realValue = value ? "Yes" : "No";
        try {
            maps.put("result", realValue);
            YLog.d("[AnalyticsManager] track event: setGDPR");
            ReflectionMethodManager.trackCustomEvent("setGDPR", maps);
        } catch (Exception e) {
            YLog.d("[AnalyticsManager] ", e);
            YLog.d("[AnalyticsManager] track trackSetGDPR error to sensor: " + e.getMessage());
        }
    }
}
