/*
 * Sends an activation code together with the builder's channel code to Yodo1VerifyHelper and turns
 * its asynchronous JSON reply into a Yodo1VerifyCodeCallback result. On success the callback
 * receives code 0, the "reward" object and the "comment" text. On failure it receives the reply's
 * error code and message, or -1 and null when the reply is null or unreadable.
 */
package com.drateno.android.sdk.open;

import com.drateno.android.ops.activationcode.Yodo1VerifyHelper;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1VerifyCodeCallback;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.kit.YLog;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1Verify {
    /*用户输入验证码 验证流程：
     * 1.玩家输入激活码。
     * 2.CP调用Yodo1Verify.verifyActivationcode()方法验证，并获取返回值。
     * 3.SDK 检测玩家输入的激活码，获得结果并返回给游戏方。
     *   1).成功情况下，返回JSONObject格式的奖励内容，其他辅助信息。含奖励信息的JSONObject用于cp发放礼物，其他辅助信息用于提示玩家。
     *   2).失败情况下，返回错误码和相应的错误信息,通过错误信息提示玩家输入错误。
     * */
    public static void verifyActivationcode(String activation_code, final Yodo1VerifyCodeCallback  callback) {
        YLog.d("call Yodo1Verify VerifyActivationcode ...activation_code:" + activation_code);
        String channel_code = Yodo1Builder.getInstance().getChannelCode();
        // The callback is invoked without a null check on both branches, so it must be non-null.
        Yodo1VerifyHelper.getInstance().VerifyActivationcode(
                channel_code, activation_code, new Yodo1OpsCallback() {
					@Override
					public void onResult(ResultCode resultCode, String msg) {
		                if(resultCode == Yodo1OpsCallback.ResultCode.Success){                  		
		            		JSONObject userInfo = null;
		            		String comment = "";
		            		// If msg is not valid JSON or lacks a "reward" object, userInfo stays
		            		// null and comment stays "", yet Success is still reported. If only
		            		// "comment" is missing, the reward is kept and the comment stays "".
		            		try {
							 JSONObject obj = new JSONObject(msg);
							 userInfo = obj.getJSONObject("reward");
							 comment = obj.getString("comment");
							} catch (JSONException e) {
								e.printStackTrace();
							}
		            		
		                	callback.onResult(Yodo1ResultCallback.ResultCode.Success, 0, "success", userInfo,comment);
		                }else{
		                	JSONObject jsonObj = null;
		                	int errorCode = -1;
		                	String errorMsg = null;
		                	if (msg != null) {
		                		try {
		                			jsonObj = new JSONObject(msg);
		                		} catch (JSONException e) {
		                			e.printStackTrace();
		                		}
		                	}
		                	if (jsonObj != null) {
		                		// optInt and optString fall back to 0 and an empty string, so a
		                		// readable reply without these keys reports code 0 and "" rather
		                		// than -1 and null.
		                		errorCode = jsonObj.optInt("error_code");
		                		errorMsg = jsonObj.optString("error");
		                	}

		                	YLog.d("verifyActivationcode callback, resultCode = " + resultCode
		                			+ ", errorCode = " + errorCode + ", errorMsg = " + errorMsg);
		                	callback.onResult(Yodo1ResultCallback.ResultCode.Failed,errorCode,
		                			errorMsg, null,"");
		                }
		            }
				});
    }
}
