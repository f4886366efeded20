/*
 * Implements the analytics bridge interface that Unity calls into. Each method logs and forwards
 * its arguments unchanged to one of two static facades. Yodo1Analytics takes mission, charge,
 * purchase, item, role, reward, level, consent and onValidateInAppPurchase calls.
 * UnityYodo1Analytics takes custom events, validateInAppPurchase, tracks and super properties. The
 * two config getters read values through YOnlineConfigUtils and fall back to the caller's default.
 * Several method pairs reach the same target call, and the GA custom dimension methods only log,
 * so the class keeps no state beyond its log tag.
 */
package com.drateno.android.sdk.unity.local;

import android.text.TextUtils;

import com.drateno.analytics.open.Yodo1Analytics;
import com.drateno.analytics.unity.UnityYodo1Analytics;
import com.drateno.android.sdk.utils.YOnlineConfigUtils;
import com.drateno.bridge.interfaces.Yodo1AnalyticsInterface;
import com.drateno.sdk.kit.YLog;

import java.util.Locale;

import org.json.JSONObject;

public class UnityYodo1AnalyticsLocal implements Yodo1AnalyticsInterface {

	/**
	 * Log tag used by most methods here; createRole and onReward call the one-argument YLog.d
	 * instead.
	 */
	private static String TAG = "UnityYodo1AnalyticsLocal";

	/**
	 * Any value that TextUtils.isEmpty treats as empty, null or "", yields defaultValue. A value
	 * of only spaces is returned as is, untrimmed.
	 */
	@Override
	public String getStringParams(String key, String defaultValue) {
		YLog.d(TAG," Unity call Android --- StringParams ...");
		String value = YOnlineConfigUtils.getYodo1OnlineConfigParams(key);
		// The fallback keys off emptiness only, so a config value that is present but blank does
		// not trigger the default.
		if (TextUtils.isEmpty(value)) {
			value = defaultValue;
		}
		return value;
	}

	/**
	 * Reads the config string, then trims and lowercases it with the default locale before
	 * comparing. " On " gives true and "OFF" gives false. Any other text, such as "yes" or "1",
	 * returns defaultValue, as does a null or empty value.
	 */
	@Override
	public boolean getBoolParams(String key, boolean defaultValue) {
		YLog.d(TAG," Unity call Android --- getBoolParams ...");
		String value = YOnlineConfigUtils.getYodo1OnlineConfigParams(key);
		// The isEmpty check comes before trim() so that a null value never reaches the string
		// calls.
		if(!TextUtils.isEmpty(value) && "on".equals(value.trim().toLowerCase(Locale.getDefault()))) {
			return true;
		} else if(!TextUtils.isEmpty(value) && "off".equals(value.trim().toLowerCase(Locale.getDefault()))) {
			return false;
		} else {
			return defaultValue;
		}
	}

	/**
	 * Mission begin, completed and failed calls pass the mission id straight to Yodo1Analytics.
	 * Failed also passes the cause.
	 */
	@Override
	public void onMissionBegion(String missionId) {
		YLog.d(TAG," Unity call Android --- onMissionBegion ...");
		Yodo1Analytics.onMissionBegion(missionId);
	}

	@Override
	public void onMissionCompleted(String missionId) {
		YLog.d(TAG," Unity call Android --- onMissionCompleted ...");
		Yodo1Analytics.onMissionCompleted(missionId);
	}

	@Override
	public void onMissionFailed(String missionId, String cause) {
		YLog.d(TAG," Unity call Android --- onMissionFailed ...");
		Yodo1Analytics.onMissionFailed(missionId, cause);
	}

	/**
	 * The custom event methods in this block and the customEvent* methods further down forward to
	 * the same four UnityYodo1Analytics calls. The event and params strings are passed as received
	 * and never parsed here.
	 */
	@Override
	public void onCustomEvent(String event, String params) {
		YLog.d(TAG," Unity call Android --- onCustomEvent ...");
		UnityYodo1Analytics.onCustomEvent(event, params);
	}

    @Override
    public void onCustomEventAppsflyer(String event, String params) {
    	YLog.d(TAG," Unity call Android --- onCustomEventAppsflyer ...");
    	UnityYodo1Analytics.onCustomEventAppsflyer(event, params);
    }

    @Override
    public void onCustomEventSwrve(String event, String params) {
    	YLog.d(TAG," Unity call Android --- onCustomEventSwrve ...");
    	UnityYodo1Analytics.onCustomEventSwrve(event, params);
    }

    @Override
    public void onUserUpdateSwrve(String params) {
        YLog.d(TAG," Unity call Android --- onUserUpdateSwrve ...");
        UnityYodo1Analytics.onUserUpdateSwrve(params);
    }

	/**
	 * Passes all six charge fields through in the same order. onRechargeRequest calls this same
	 * target, so either entry point produces an identical event.
	 */
	@Override
	public void onChargeRequest(String order_id, String product_name, double currency_amount, String currency_type, double virtual_amount, int charge_type) {
		YLog.d(TAG," Unity call Android --- onChargeRequest ...");
		Yodo1Analytics.onChargeRequest(order_id, product_name, currency_amount, currency_type, virtual_amount, charge_type);
	}

	/**
	 * onRechargeSuccess and onRechargeFail reach the same two calls as this method and
	 * onChargeFail.
	 */
	@Override
	public void onChargeSuccess(String order_id) {
		YLog.d(TAG," Unity call Android --- onChargeSuccess ...");
		Yodo1Analytics.onChargeSuccess(order_id);
	}

	@Override
	public void onChargeFail(String order_id) {
		YLog.d(TAG," Unity call Android --- onChargeFail ...");
		Yodo1Analytics.onChargeFail(order_id);
	}

	/**
	 * onPurchanseGamecoin forwards to this same Yodo1Analytics.onPurchase call, with
	 * purchaseNumber in the number position.
	 */
	@Override
	public void onPurchase(String item, int number, double gamecoin) {
		YLog.d(TAG," Unity call Android --- onPurchase ...");
		Yodo1Analytics.onPurchase(item, number, gamecoin);
	}

    /**
     * Alias of onCustomEvent. Only the log text differs.
     */
    @Override
    public void customEvent(String event, String params) {
    	YLog.d(TAG," Unity call Android --- customEvent ...");
    	UnityYodo1Analytics.onCustomEvent(event, params);
    }

    @Override
    public void customEventAppsflyer(String event, String params) {
    	YLog.d(TAG," Unity call Android --- customEventAppsflyer ...");
    	UnityYodo1Analytics.onCustomEventAppsflyer(event, params);
    }

    @Override
    public void customEventSwrve(String event, String params) {
    	YLog.d(TAG," Unity call Android --- customEventSwrve ...");
    	UnityYodo1Analytics.onCustomEventSwrve(event, params);
    }

    @Override
    public void userUpdateSwrve(String params) {
        YLog.d(TAG," Unity call Android --- userUpdateSwrve ...");
        UnityYodo1Analytics.onUserUpdateSwrve(params);
    }

	/**
	 * Alias of onChargeRequest. All six arguments go to Yodo1Analytics.onChargeRequest unchanged.
	 */
	@Override
	public void onRechargeRequest(String order_id, String product_name, double currency_amount, String currency_type, double virtual_amount, int charge_type) {
		YLog.d(TAG," Unity call Android --- onRechargeRequest ...");
		Yodo1Analytics.onChargeRequest(order_id, product_name, currency_amount, currency_type, virtual_amount, charge_type);
	}

	@Override
	public void onRechargeSuccess(String orderId) {
		YLog.d(TAG," Unity call Android --- onRechargeSuccess ...");
		Yodo1Analytics.onChargeSuccess(orderId);
	}

	@Override
	public void onRechargeFail(String orderId) {
		YLog.d(TAG," Unity call Android --- onRechargeFail ...");
		Yodo1Analytics.onChargeFail(orderId);
	}

	@Override
	public void onPurchanseGamecoin(String item, int purchaseNumber, double gamecoin) {
		YLog.d(TAG," Unity call Android --- onPurchanseGamecoin ...");
		Yodo1Analytics.onPurchase(item, purchaseNumber, gamecoin);
	}

	@Override
	public void onUseItem(String item, int useNumber, double cost) {
		YLog.d(TAG," Unity call Android --- onUseItem ...");
		Yodo1Analytics.onUseItem(item, useNumber, cost);
	}

	/**
	 * Logs without TAG, then hands the role name to Yodo1Analytics.
	 */
	@Override
	public void createRole(String name) {
		YLog.d("call Yodo1AnalyticsLocal createRole ...");
		Yodo1Analytics.createRole(name);
	}

	/**
	 * onGameReward below makes the same Yodo1Analytics.onReward call with the same argument order.
	 */
	@Override
	public void onReward(double gamecoin, int trigger, String reason) {
		YLog.d("call Yodo1AnalyticsLocal onReward ...");
		Yodo1Analytics.onReward(gamecoin, trigger, reason);
	}

	@Override
	public void onGameReward(double gamecoin, int trigger, String reason) {
		YLog.d(TAG," Unity call Android --- onGameReward ...");
		Yodo1Analytics.onReward(gamecoin, trigger, reason);
	}

	@Override
	public void setPlayerLevel(int level) {
		YLog.d(TAG," Unity call Android --- setPlayerLevel ...");
		Yodo1Analytics.setPlayerLevel(level);
	}

	/**
	 * Two entry points validate a purchase through different facades. This one uses
	 * Yodo1Analytics, while validateInAppPurchase uses UnityYodo1Analytics. Both log the same
	 * message, so the log cannot tell them apart.
	 */
	@Override
	public void onValidateInAppPurchase(String publicKey, String signature, String purchaseData, String price, String currency) {
		YLog.d(TAG," Unity call Android --- onValidateInAppPurchase ...");
		Yodo1Analytics.onValidateInAppPurchase(publicKey, signature, purchaseData, price, currency);
	}

    @Override
    public void validateInAppPurchase(String publicKey, String signature, String purchaseData, String price, String currency) {
        YLog.d(TAG," Unity call Android --- onValidateInAppPurchase ...");
        UnityYodo1Analytics.onValidateInAppPurchase(publicKey, signature, purchaseData, price, currency);
    }

	/**
	 * This method and the three onSetGACustomDimension methods only write a log line. Their
	 * arguments are ignored and nothing is forwarded.
	 */
	@Override
	public void gaCustomDimensions(JSONObject params) {
		YLog.d(TAG," Unity call Android --- gaCustomDimensions ...null");
	}

	@Override
	public void onSetGACustomDimension01(String value) {
		YLog.d(TAG," Unity call Android --- onSetGACustomDimension01 ...null");
	}

	@Override
	public void onSetGACustomDimension02(String value) {
		YLog.d(TAG," Unity call Android --- onSetGACustomDimension02 ...null");
	}

	@Override
	public void onSetGACustomDimension03(String value) {
		YLog.d(TAG," Unity call Android --- onSetGACustomDimension03 ...null");
	}

	/**
	 * The three privacy flags, consent, under-age tagging and do-not-sell, each pass their boolean
	 * straight to Yodo1Analytics.
	 */
	@Override
	public void setUserConsent(boolean consent) {
		YLog.d(TAG," Unity call Android --- setUserConsent ...");
		Yodo1Analytics.setUserConsent(consent);
	}

	@Override
	public void setTagForUnderAgeOfConsent(boolean coppa) {
		YLog.d(TAG," Unity call Android --- setTagForUnderAgeOfConsent ...");
		Yodo1Analytics.setTagForUnderAgeOfConsent(coppa);
	}

	@Override
	public void setDoNotSell(boolean dnt) {
		YLog.d(TAG," Unity call Android --- setDoNotSell ...");
		Yodo1Analytics.setDoNotSell(dnt);
	}

    @Override
    public void onTrack(String titleStr) {
        YLog.d(TAG," Unity call Android --- onTrack ...");
        UnityYodo1Analytics.onTrack(titleStr);
    }

    /**
     * From here to the end of the class, calls are forwarded with no logging. Property values stay
     * strings, and the method name alone selects int, plain, float or double handling in
     * UnityYodo1Analytics.
     */
    @Override
    public void saveTrackWithEventNameIntValue(String eventname, String propertyName, String properyValue) {
        UnityYodo1Analytics.saveTrackWithEventNameIntValue(eventname, propertyName, properyValue);
    }

    @Override
    public void saveTrackWithEventName(String eventname,String propertyName,String properyValue) {
        UnityYodo1Analytics.saveTrackWithEventName(eventname, propertyName, properyValue);
    }

    @Override
    public void saveTrackWithEventNameFloatValue(String eventname,String propertyName,String properyValue) {
        UnityYodo1Analytics.saveTrackWithEventNameFloatValue(eventname, propertyName, properyValue);
    }

    @Override
    public void saveTrackWithEventNameDoubleValue(String eventname,String propertyName,String properyValue) {
        UnityYodo1Analytics.saveTrackWithEventNameDoubleValue(eventname, propertyName, properyValue);
    }

    /**
     * Forwards the event name after the saveTrack* calls have attached properties for it. Any
     * ordering or buffering is up to UnityYodo1Analytics.
     */
    @Override
    public void submitTrack(String eventName) {
        UnityYodo1Analytics.submitTrack(eventName);
    }

    /**
     * The register methods mirror the saveTrack* variants: the name picks the value type, and the
     * value arrives as a string.
     */
    @Override
    public void onRegisterSuperPropertyWithIntValue(String propertyName, String properyValue) {
        UnityYodo1Analytics.onRegisterSuperPropertyWithIntValue(propertyName, properyValue);
    }

    @Override
    public void onRegisterSuperProperty(String propertyName,String properyValue) {
        UnityYodo1Analytics.onRegisterSuperProperty(propertyName, properyValue);
    }

    @Override
    public void onRegisterSuperPropertyWithFloatValue(String propertyName,String properyValue) {
        UnityYodo1Analytics.onRegisterSuperPropertyWithFloatValue(propertyName, properyValue);
    }

    @Override
    public void onRegisterSuperPropertyWithDoubleValue(String propertyName,String properyValue) {
        UnityYodo1Analytics.onRegisterSuperPropertyWithDoubleValue(propertyName, properyValue);
    }

    @Override
    public void onUnregisterSuperProperty(String propertyName) {
        UnityYodo1Analytics.onUnregisterSuperProperty(propertyName);
    }

    /**
     * Returns whatever UnityYodo1Analytics returns for the property name, with no null
     * substitution here.
     */
    @Override
    public String onGetSuperProperty(String propertyName) {
        return UnityYodo1Analytics.onGetSuperProperty(propertyName);
    }

    /**
     * Returns every super property in the single string form that UnityYodo1Analytics builds.
     */
    @Override
    public String onGetSuperPropertys() {
        return UnityYodo1Analytics.onGetSuperPropertys();
    }

    @Override
    public void onClearSuperProperties() {
        UnityYodo1Analytics.onClearSuperProperties();
    }


}
