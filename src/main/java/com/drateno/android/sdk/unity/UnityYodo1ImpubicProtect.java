/*
 * Adapts the static API for Unity. Each public method takes a game object name and a method name
 * and registers a callback. When the result arrives, the callback turns it into a JSON string and
 * sends it to that object and method with UnityYodo1SDK.unitySendMessage. Every message carries a
 * fixed "resulType" number naming the call it answers: 9001 identify, 9002 and 9003 playtime
 * progress and end, 9004 payment check, 9005 remaining time, 9006 remaining cost, 9007 config and
 * 9008 system creation. This lets one Unity handler tell the messages apart. Calls needing an
 * Activity take it from UnityYodo1SDK.getActivity and, when it is null, do nothing and send no
 * message.
 */
package com.drateno.android.sdk.unity;

import android.app.Activity;

import com.drateno.android.sdk.callback.Yodo1ImpubicProtectListener;
import com.drateno.android.sdk.callback.Yodo1IndentifyUserCallback;
import com.drateno.android.sdk.callback.Yodo1PaymentLimitCallback;
import com.drateno.android.sdk.callback.Yodo1QueryImpubicProtectConfigCallback;
import com.drateno.android.sdk.callback.Yodo1QueryPlayerRemainingCallback;
import com.drateno.android.sdk.entity.Yodo1ImpubicProtectConfig;
import com.drateno.android.sdk.helper.Yodo1ImpubicProtectHelper;
import com.drateno.android.sdk.open.Yodo1ImpubicProtect;
import com.drateno.bridge.interfaces.Yodo1ImpubicProtectInterface;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityYodo1ImpubicProtect {

	public static void indentifyUser(String playerId, final String objectName, final String callbackMethod) {
		Activity activity = UnityYodo1SDK.getActivity();
		if (activity != null) {
			// The anonymous callback captures objectName and callbackMethod, so each reply goes to
			// the object and method named in this particular request.
			Yodo1ImpubicProtect.indentifyUser(activity, playerId, new Yodo1IndentifyUserCallback() {
				
				@Override
				public void onResult(Yodo1ResultCallback.ResultCode code, Yodo1ImpubicProtectHelper.Indentify type, int id, int age) {

					// The code and type enums are sent as their value() integers, so Unity
					// receives plain numbers rather than names.
					UnityYodo1SDK.unitySendMessage(objectName, callbackMethod,
							convertToJsonString_IndentifyUser(9001, code.value(),type.value(), id, age));
				}
			});
		}
	}

	/**
	 * Builds {"resulType":funType,"code":code,"data":{"age":age,"type":type,"level":id}}; the id
	 * argument is stored under "level", not "id". On a JSONException the empty string is returned
	 * and sent as it is.
	 */
	private static String convertToJsonString_IndentifyUser(int funType, int code, int type, int id, int age){
		String result = "";
		try {
			JSONObject object = new JSONObject();
			JSONObject deviceObject = new JSONObject();
            deviceObject.put("age", age);
			deviceObject.put("type", type);
			deviceObject.put("level", id);
            object.put("resulType", funType);
			object.put("code", code);
			object.put("data", deviceObject);
			
            result = object.toString();
		} catch (JSONException e) {
		}
		return result;
	}
    public static void startPlaytimeKeeper(final String objectName, final String callbackMethod) {
        Activity activity = UnityYodo1SDK.getActivity();
        if (activity != null) {
                // Both listener methods send to the same object and method, so Unity can tell
                // periodic progress (9002) from the time-over event (9003) only by resulType.
                Yodo1ImpubicProtect.startPlaytimeKeeper(activity, new Yodo1ImpubicProtectListener() {

                @Override
                public void onPlaytimeOver(int code, String message, long played) {

                    UnityYodo1SDK.unitySendMessage(objectName, callbackMethod,
                            convertToJsonString_PlaytimeOver(9003, code, message, played));
                }

                @Override
                public void onConsumePlaytime(long played, long remaining) {
                    UnityYodo1SDK.unitySendMessage(objectName, callbackMethod,
                            convertToJsonString_ConsumePlaytime(9002, played, remaining));
                }


            });
        }
    }

    /**
     * Progress messages carry no code or error key, only played_time and remaining_time under
     * data.
     */
    private static String convertToJsonString_ConsumePlaytime(int funType, long played, long remaining){
        String result = "";
        try {
            JSONObject object = new JSONObject();
            JSONObject deviceObject = new JSONObject();
            deviceObject.put("played_time", played);
            deviceObject.put("remaining_time", remaining);
            object.put("resulType", funType);
            object.put("data", deviceObject);

            result = object.toString();
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * A null message makes JSONObject.put leave out the "error" key, so Unity may receive this
     * event without it.
     */
    private static String convertToJsonString_PlaytimeOver(int funType, int code, String error, long played){
        String result = "";
        try {
            JSONObject object = new JSONObject();
            JSONObject deviceObject = new JSONObject();
            deviceObject.put("played_time", played);
            object.put("resulType", funType);
            object.put("code", code);
            object.put("error", error);
            object.put("data", deviceObject);

            result = object.toString();
        } catch (JSONException e) {
        }
        return result;
    }

    public static void setPlaytimeNotifyTime(long seconds) {
        Yodo1ImpubicProtect.setPlaytimeNotifyTime(seconds);
    }

    /**
     * Needs no Activity, so unlike the identify, playtime and create calls it always reaches the
     * helper.
     */
    public static void verifyPaymentAmount(double money, final String objectName, final String callbackMethod) {
        Yodo1ImpubicProtect.verifyPaymentAmount(money, new Yodo1PaymentLimitCallback() {
            @Override
            public void onResult(int code, String error) {
                UnityYodo1SDK.unitySendMessage(objectName, callbackMethod,
                        convertToJsonString_VerifyPayment(9004, code, error));
            }
        });

    }

/**
 * This result has no data object and is shaped {"resulType":9004,"code":code,"error":error}.
 */
private static String convertToJsonString_VerifyPayment(int funType, int code, String error){
        String result = "";
        try {
            JSONObject object = new JSONObject();

            object.put("resulType", funType);
            object.put("code", code);
            object.put("error", error);
            result = object.toString();
        } catch (JSONException e) {}
        return result;
    }
    public static void queryPlayerRemainingTime(final String objectName, final String callbackMethod) {
        Yodo1ImpubicProtect.queryPlayerRemainingTime(new Yodo1QueryPlayerRemainingCallback() {
            @Override
            public void onResult(int code, double remaining, String error) {
                UnityYodo1SDK.unitySendMessage(objectName, callbackMethod,
                        convertToJsonString_QueryRemainingTime(9005, code, error, remaining));
            }
        });
    }

    /**
     * The remaining time is a double. JSONObject.put rejects NaN and infinities with a
     * JSONException, and in that case the empty string is sent instead of a result.
     */
    private static String convertToJsonString_QueryRemainingTime(int funType, int code, String error, double time){
        String result = "";
        try {
            JSONObject object = new JSONObject();
            JSONObject deviceObject = new JSONObject();
            deviceObject.put("remaining_time", time);
            object.put("resulType", funType);
            object.put("code", code);
            object.put("error", error);
            object.put("data", deviceObject);
            result = object.toString();
        } catch (JSONException e) {}
        return result;
    }

    public static void queryPlayerRemainingCost(final String objectName, final String callbackMethod) {
        Yodo1ImpubicProtect.queryPlayerRemainingCost(new Yodo1QueryPlayerRemainingCallback() {
            @Override
            public void onResult(int code, double remaining, String error) {
                UnityYodo1SDK.unitySendMessage(objectName, callbackMethod,
                        convertToJsonString_QueryRemainingCost(9006, code, error, remaining));
            }
        });
    }

    /**
     * Same shape as the remaining-time message, with the value under "remaining_cost" instead.
     */
    private static String convertToJsonString_QueryRemainingCost(int funType, int code, String error, double remaining_cost){
        String result = "";
        try {
            JSONObject object = new JSONObject();
            JSONObject deviceObject = new JSONObject();
            deviceObject.put("remaining_cost", remaining_cost);
            object.put("resulType", funType);
            object.put("code", code);
            object.put("error", error);
            object.put("data", deviceObject);
            result = object.toString();
        } catch (JSONException e) {}
        return result;
    }

    public static void queryImpubicProtectConfig(final String objectName, final String callbackMethod) {
        Yodo1ImpubicProtect.queryImpubicProtectConfig(new Yodo1QueryImpubicProtectConfigCallback() {

            @Override
            public void onResult(Yodo1ResultCallback.ResultCode code, Yodo1QueryImpubicProtectConfigCallback.TodayType today, Yodo1ImpubicProtectConfig config, String error) {
                UnityYodo1SDK.unitySendMessage(objectName, callbackMethod,
                        convertToJsonString_QueryTempleteConfig(9007, code.value(), error, today, config));
            }
        });
    }

    /**
     * data stays an empty object unless config is non-null and reports an existing limit; only
     * then are today_type and the three template values added. A success with no limits and a
     * failure therefore both arrive with data {} and differ only in code and error.
     */
    private static String convertToJsonString_QueryTempleteConfig(int funType, int code, String error, Yodo1QueryImpubicProtectConfigCallback.TodayType type, Yodo1ImpubicProtectConfig config){
        String result = "";
        try {
            JSONObject object = new JSONObject();
            JSONObject deviceObject = new JSONObject();
            if (config != null && config.isExistLimit() == true)
            {
                deviceObject.put("today_type", type.value());
                deviceObject.put("template_playtime", config.getPlaytimeTemplate().getJson());
                deviceObject.put("template_playhours", config.getPlayhoursTemplate().getJson());
                deviceObject.put("template_payment", config.getPaymentTemplate().getJson());

            }
            object.put("resulType", funType);
            object.put("code", code);
            object.put("error", error);
            object.put("data", deviceObject);
            result = object.toString();
        } catch (JSONException e) {}
        return result;
    }
    public static void createImpubicProtectSystem(int age, final String objectName, final String callbackMethod) {
        Activity activity = UnityYodo1SDK.getActivity();
        if (activity != null) {
            Yodo1ImpubicProtect.createImpubicProtectSystem(activity, age, new Yodo1ResultCallback() {
                @Override
                public void onResult(Yodo1ResultCallback.ResultCode code, String message) {
                    // The message is stored under "error" even when the code reports success,
                    // keeping the key the other messages use.
                    UnityYodo1SDK.unitySendMessage(objectName, callbackMethod,
                        convertToJsonString_CreateSystem(9008, code.value(), message));
                }
            });
        }
    }
    private static String convertToJsonString_CreateSystem(int funType, int code, String error){
        String result = "";
        try {
            JSONObject object = new JSONObject();
            object.put("resulType", funType);
            object.put("code", code);
            object.put("error", error);
            result = object.toString();
        } catch (JSONException e) {}
        return result;
    }

    /**
     * The bridge's instance (Yodo1BridgeUtils.impublic()): the interface over the static calls above,
     * which Unity also calls directly.
     */
    public static class Bridge implements Yodo1ImpubicProtectInterface {
        /**
         * The interface's first argument, named type here, is passed on as the player's age.
         */
        @Override
        public void createImpubicProtectSystem(int type, String gameObjcetName, String callbackName) {
            UnityYodo1ImpubicProtect.createImpubicProtectSystem(type, gameObjcetName, callbackName);
        }

        @Override
        public void setPlaytimeNotifyTime(long time) {
            UnityYodo1ImpubicProtect.setPlaytimeNotifyTime(time);
        }

        @Override
        public void queryImpubicProtectConfig(String gameObjcetName, String callbackName) {
            UnityYodo1ImpubicProtect.queryImpubicProtectConfig(gameObjcetName, callbackName);
        }

        @Override
        public void queryPlayerRemainingCost(String gameObjcetName, String callbackName) {
            UnityYodo1ImpubicProtect.queryPlayerRemainingCost(gameObjcetName, callbackName);
        }

        @Override
        public void queryPlayerRemainingTime(String gameObjcetName, String callbackName) {
            UnityYodo1ImpubicProtect.queryPlayerRemainingTime(gameObjcetName, callbackName);
        }

        @Override
        public void verifyPaymentAmount(double amount, String gameObjcetName, String callbackName) {
            UnityYodo1ImpubicProtect.verifyPaymentAmount(amount, gameObjcetName, callbackName);
        }

        @Override
        public void indentifyUser(String userID, String gameObjcetName, String callbackName) {
            UnityYodo1ImpubicProtect.indentifyUser(userID, gameObjcetName, callbackName);
        }

        @Override
        public void startPlaytimeKeeper(String gameObjcetName, String callbackName) {
            UnityYodo1ImpubicProtect.startPlaytimeKeeper(gameObjcetName, callbackName);
        }
    }
}
