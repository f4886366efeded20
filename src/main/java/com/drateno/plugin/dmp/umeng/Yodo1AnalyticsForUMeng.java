/*
 * Forwards analytics callbacks to the UMeng SDK. onCreateApplication configures and initializes
 * the SDK. onCreate then records the activity as context, restores saved super properties and sets
 * result_init. Event, payment, account and reward methods return without sending anything until
 * result_init is set. Mission events gather attributes in one shared map until a completion or
 * failure sends them. Named tracks gather key-value pairs per name until submitTrack sends them.
 * Super properties live in a static JSONObject that is written to shared preferences after each
 * change.
 */
package com.drateno.plugin.dmp.umeng;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.drateno.android.dmp.AdapterAnalyzeBase;
import com.drateno.android.dmp.Yodo1DMPAccount;
import com.drateno.android.dmp.Yodo1DMPPay;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.sdk.kit.store.YSharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1AnalyticsForUMeng extends AdapterAnalyzeBase {
	public static final String TAG = "[Yodo1AnalyticsForUMeng] ";
	/**
	 * Shared-preferences key under which the super-property JSON is kept across launches.
	 */
	private static final String SUPER = "Yodo1AnalyticsForUMeng";
	@Override
	public String getSdkVersion() {
		return "9.4.4.0";
	}

	@Override
	public String getAdapterVersion() {
		return "9.4.4.0";
	}

	@Override
	public void onCreate(Activity activity) {
		// The activity is kept as the context for later event calls and preference reads. Before
		// this runs the field is null.
		context = activity;
		String superProperty = YSharedPreferences.getString(context, SUPER);
		// An empty stored string, which onClearSuperProperties writes, is skipped. Malformed JSON
		// is only logged, and in both cases the current object is kept.
		if (!TextUtils.isEmpty(superProperty)) {
			try {
				jsonObject = new JSONObject(superProperty);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		result_init = true;
		YLog.i(TAG + "onCreate Initialize UMeng SDK...");
	}

	@Override
	public void onCreateApplication(Application application) {
		YLog.i(TAG + "onCreateApplication Initialize UMeng...");
		umengInitConfig();
		String channel = YAppUtils.getMetedataStr(application, "UMENG_CHANNEL");
		String appkey = YAppUtils.getMetedataStr(application, "UMENG_APPKEY");
		String key = Yodo1OnlineConfig.getInstance().getConfigParam("UMENG_APPKEY", "");
		String CHANNEL = Yodo1OnlineConfig.getInstance().getConfigParam("UMENG_CHANNEL", "");
		// A non-empty online key replaces both the manifest key and the manifest channel, even
		// when the online channel is empty. For example, an online key "abc" with channel ""
		// initializes with "abc" and "".
		if(!TextUtils.isEmpty(key)){
			channel = CHANNEL;
			appkey = key;
		}
		UMConfigure.init(application, appkey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
		YLog.e(TAG, "onCreateApplication Initialize UMeng.channel:" + channel + " key:" + appkey);
	}

	/**
	 * Called before UMConfigure.init in onCreateApplication. UMeng's catching of uncaught
	 * exceptions is turned off, and UMeng logging is on whenever either YLog log or debug mode is
	 * on.
	 */
	public static void umengInitConfig() {
		//umeng初始化动作
		boolean isOnLog = YLog.isOnLog() || YLog.isOnDebug();
		MobclickAgent.setCatchUncaughtExceptions(false);
		UMConfigure.setLogEnabled(isOnLog);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
		YLog.i(TAG, " umengInitConfig done." + "isLogEnable:" + isOnLog);
	}
	
	@Override
	public void onStart(Activity activity) {
		
	}

	@Override
	public void onResume(Activity activity) {
		
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent activityResult) {
	}

	@Override
	public void onNewIntent(Activity activity,Intent intent) {
	}

	@Override
	public void onEvent(Context context, String eventId, HashMap<String, Object> parameters) {
		com.drateno.sdk.kit.YLog.i("Umeng  event  " + eventId);
		// Events sent before onCreate has run are dropped, not queued.
		if (!result_init) {
			return;
		}
		// Every value is converted to a string and null becomes "", so {"level":3,"x":null} is
		// sent as {"level":"3","x":""}.
		HashMap<String, String> paramters = new HashMap<String, String>();
		if (parameters != null) {
			Set<Entry<String, Object>> entrys = parameters.entrySet();
			for (Entry<String, Object> item : entrys) {
				String key = item.getKey();
				Object obj = item.getValue();
				String val = "";
				if (obj != null) {
					val = obj.toString();
				}
				paramters.put(key, val);
			}
		}
		// A null or empty parameter map sends the event with no attributes.
		if (paramters.size() > 0) {
			MobclickAgent.onEvent(context, eventId, paramters);
		} else {
			MobclickAgent.onEvent(context, eventId);
		}
	}

	@Override
	public String getAnalyzeCode() {
		return "UMeng";
	}

	@Override
	public void missionBegin(String missionId) {
		com.drateno.sdk.kit.YLog.i("Umeng  missionBegin   " + missionId);
		if (!result_init) {
			return;
		}
		// Only records the id. Nothing is sent until missionCompleted or missionFailed, and a
		// second begin overwrites the first.
		events.put("missionBegin", "" + missionId);

	}
	@Override
	public void missionCompleted(String missionId) {
		com.drateno.sdk.kit.YLog.i("Umeng  missionCompleted   " + missionId);
		if (!result_init) {
			return;
		}
		events.put("missionCompleted", "" + missionId);
		// The sent map also carries the missionBegin id if one was recorded. Clearing it
		// afterwards keeps its entries out of the next mission's event.
		MobclickAgent.onEvent(this.context, "mission", events);
		events.clear();
	}

	@Override
	public void missionFailed(String missionId, String cause) {
		if (!result_init) {
			return;
		}
		events.put("missionFailed", "" + missionId);
		MobclickAgent.onEvent(this.context, "mission", events);
		events.clear();
	}

	@Override
	public void onChargeSuccess(Yodo1DMPPay payinfo) {
		if (!result_init) {
			return;
		}
		double cash = payinfo.getProductPrice();
		double coin = payinfo.getCoin();
		int payChannel = payinfo.getPayChannel();
		int source = 1;
		// Maps pay channel to UMeng source: 1 becomes 4, 2 stays 2, 4 becomes 5, and any other
		// channel, 3 included, becomes 1.
		switch (payChannel) {
		case 1:
			source = 4;
			break;
		case 2:
			source = 2;
			break;
		case 4:
			source = 5;
			break;
		default:
			source = 1;
			break;
		}
		// Negative amounts are clamped to 0 before scaling, so the reported cash and coin are
		// never negative.
		if (cash < 0) {
			cash = 0;
		}
		if (coin < 0) {
			coin = 0;
		}
		HashMap<String, String> payMap = new HashMap<String, String>();
		// Amounts are scaled by 100 and rounded, so 19.99 becomes 1999 and 1.5 becomes 150.
		payMap.put("cash", "" + Math.round(cash * 100));
		payMap.put("coin", "" + Math.round(coin * 100));
		payMap.put("source", "" + source);
		// The level comes from the preference that setPlayerLevel stores, not from the payment
		// object.
		payMap.put("userlevel", "" + YSharedPreferences.getInt(context, "userlevel"));
		MobclickAgent.onEvent(this.context, "pay", payMap);
	}

	@Override
	public void setAccount(Yodo1DMPAccount account) {
		if (!result_init) {
			return;
		}
		String accountId = account.getAccountId();
		String channelName = account.getAccountType();
		int level = account.getLevel();
		// A "REGISTERED" account signs in without a provider. Any other type, null included, is
		// passed as the provider name.
		if ("REGISTERED".equals(channelName)) {
            MobclickAgent.onProfileSignIn(accountId);
		} else {
            MobclickAgent.onProfileSignIn(channelName, accountId);
		}
		// A level of -100 means no level is supplied, so the stored user level is left unchanged.
		if (level != -100) {
			setPlayerLevel(level);
		}
	}

	@Override
	public void logout() {
		if (!result_init) {
			return;
		}
        MobclickAgent.onProfileSignOff();
	}

	@Override
	public void setPlayerLevel(int playerlevel) {
		if (!result_init) {
			return;
		}
		YSharedPreferences.put(context, "userlevel", playerlevel);
	}

	@Override
	public void onReward(double coin, int trigger, String reason) {
		if (!result_init) {
			return;
		}
		if (coin < 0) {
			coin = 0;
		}
		// A trigger outside 1 to 10 is reset to 1, so both 0 and 11 become 1. coin is sent as
		// double text, for example "5.0".
		if (trigger < 1 || trigger > 10) {
			trigger = 1;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("coin", "" + coin);
		map.put("trigger", "" + trigger);
		map.put("reason", "" + reason);
		MobclickAgent.onEvent(this.context, "onReward", map);
	}

	@Override
	public void onPurchanse(String item, int itemNumber, double priceInvirtualCurrency) {
		if (!result_init) {
			return;
		}
		// Negative counts and prices are clamped to 0 before being sent as text.
		if (itemNumber < 0) {
			itemNumber = 0;
		}
		if (priceInvirtualCurrency < 0) {
			priceInvirtualCurrency = 0;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("item", item);
		map.put("itemNumber", "" + itemNumber);
		map.put("coin", "" + priceInvirtualCurrency);
		MobclickAgent.onEvent(this.context, "onPurchanse", map);
	}

	@Override
	public void onUse(String item, int itemNumber, double priceInvirtualCurrency) {
		if (!result_init) {
			return;
		}
		if (itemNumber < 0) {
			itemNumber = 0;
		}
		if (priceInvirtualCurrency < 0) {
			priceInvirtualCurrency = 0;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("item", item);
		map.put("itemNumber", "" + itemNumber);
		map.put("coin", "" + priceInvirtualCurrency);
		MobclickAgent.onEvent(this.context, "onUse", map);
	}

	private boolean result_init = false;
	private Context context;
	/**
	 * Static, so every instance shares and edits the same super-property object.
	 */
	private static JSONObject jsonObject = new JSONObject();
	/**
	 * Pending track attributes keyed by track name, filled by saveTrack and emptied by
	 * submitTrack.
	 */
	private Map<String, Map<String, Object>> track_map = new HashMap<String, Map<String, Object>>();
	/**
	 * Mission attributes held between missionBegin and missionCompleted or missionFailed.
	 */
	private HashMap<String, String> events = new HashMap<String, String>();


	@Override
	public void onTrack(Context context, String trackName) {
        MobclickAgent.onEvent(context, trackName);
	}

	@Override
	public void saveTrack(String trackName, String key, Object value) {
		// The map for trackName is created on first use. Saving a key that is already present
		// overwrites its value.
		Map<String, Object> map = track_map.get(trackName);
		if (null == map) {
			map = new HashMap<String, Object>();
			track_map.put(trackName, map);
		}
		map.put(key, value);
	}

	@Override
	public void submitTrack(Context context, String trackName) {
		Map<String, String> map = new HashMap<String, String>();
		Map<String, Object> eventMap = track_map.get(trackName);
		if (null != eventMap) {
			for (Map.Entry<String, Object> m : eventMap.entrySet()) {
				// Values are joined with "" + so a null value is sent as the text "null".
				map.put(m.getKey(), "" + m.getValue());
				YLog.i("Umeng, submitTrack, submit key : " + m.getKey() + ", value : " + m.getValue());
			}
            MobclickAgent.onEvent(context, trackName, map);
			// Removing the entry after sending means a second submit for the same name logs an
			// error and sends nothing.
			track_map.remove(trackName);
		} else {
			YLog.e("Umeng, submitTrack error, event not find, eventName = " + trackName);
		}
	}

	@Override
	public void onRegisterSuperProperty(Context context, String name, Object value) {
		try {
			// In org.json, putting a null value removes the key. The whole object is then saved
			// again.
			jsonObject.put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		YSharedPreferences.put(context, SUPER, jsonObject.toString());

	}

	@Override
	public void onUnregisterSuperProperty(Context context, String name) {
		jsonObject.remove(name);
		YSharedPreferences.put(context, SUPER, jsonObject.toString());
	}

	@Override
	public String onGetSuperProperty(Context context, String name) {
		// The value of name as text, or null when it is not registered.
		String result = jsonObject.optString(name, null);
		YLog.i("Umeng, onGetSuperProperty, result = " + result);
		return result;
	}
	
	@Override
	public String onGetSuperPropertys(Context context) {
		String result = jsonObject.toString();
		YLog.i("Umeng, onGetSuperProperty, result = " + result);
		return result;
	}

	@Override
	public void onClearSuperProperties(Context context) {
		// Storing an empty string makes the next onCreate skip parsing and keep the fresh empty
		// object.
		jsonObject = new JSONObject();
		YSharedPreferences.put(context, SUPER, "");
	}
	
}
