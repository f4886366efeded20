/*
 * Turns a JSON share request from Unity into a ChannelShareInfo and starts a picture share through
 * Yodo1ShareLocal with the current SDK activity. The result is sent back to the named Unity game
 * object and method as a JSON string built by convertShareToJsonStr.
 */
package com.drateno.android.sdk.unity.local;

import android.app.Activity;

import com.drateno.android.sdk.local.Yodo1ShareLocal;
import com.drateno.android.sdk.unity.UnityFlag;
import com.drateno.android.sdk.unity.UnityYodo1SDK;
import com.drateno.bridge.interfaces.Yodo1ShareInterface;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.share.callback.Yodo1ShareCallback;
import com.drateno.sdk.share.constants.ShareType;
import com.drateno.sdk.share.constants.Yodo1SNSType;
import com.drateno.sdk.share.entry.ChannelShareInfo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityYodo1Share implements Yodo1ShareInterface {

	@Override
	public void share(final String gameObject, final String callbackName, final String sharePicJson) {
		YLog.d("Yodo1SDK, Unity call android, share ---> json = " + sharePicJson);

		ChannelShareInfo channelShareInfo = new ChannelShareInfo();
		try {

			JSONObject object = new JSONObject(sharePicJson);
			String qrText = object.optString("qrText");
			String shareUrl = object.optString("url");
			String imgPath = object.optString("image");
			String iconName = object.optString("qrLogo");
			String shareTitle = object.optString("title");
			String shareDesc= object.optString("desc");
			String shareLogo = object.optString("gameLogo");
			int shareplat = object.optInt("snsType");
			File file = new File(imgPath);
			// If the image file does not exist, the method returns before sharing, and Unity gets
			// no callback.
			if (!file.exists()) {
				YLog.e("wechat  path  不存在 ");
				return;
			}
	    	channelShareInfo.setShareUrl(shareUrl);
			channelShareInfo.setImgPath(imgPath);
			channelShareInfo.setIconName(iconName);
			channelShareInfo.setQrShareLogo(shareLogo);
			channelShareInfo.setQrText(qrText);
			channelShareInfo.setShareTitle(shareTitle);

			channelShareInfo.setShareDesc(shareDesc);

			channelShareInfo.setshareplatform(shareplat);

			// composite defaults to true when absent. An explicit false turns off image
			// compositing.
			if(object.has("composite")){
				boolean isComposite = object.optBoolean("composite");
				channelShareInfo.setNeedCompositeImg(isComposite);
			}else{
				channelShareInfo.setNeedCompositeImg(true);
			}

			channelShareInfo.setIsSharePic(true);

			YLog.d("shareTitle=="+shareTitle+"qrText=="+qrText+"shareLogo=="+shareLogo+"shareDesc=="+shareDesc+"imagePath=="+imgPath+"shareUrl=="+shareUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        Activity activity = UnityYodo1SDK.getActivity();
        Yodo1ShareLocal.share(activity, channelShareInfo, new Yodo1ShareCallback() {
            @Override
            public void onResult(int code, String msg, Yodo1SNSType shareType) {
                // Runs whenever Yodo1ShareLocal reports a result, forwarding its code and network
                // type to Unity.
                UnityYodo1SDK.unitySendMessage(gameObject, callbackName, convertShareToJsonStr(UnityFlag.FLAG_SHARE, code, shareType));
            }
        });
	}

	/**
	 * Builds a JSON object with keys resulType, code and snsType. snsType takes the network's
	 * value, or ShareType.Unkown when no network type was reported. A put failure is swallowed, so
	 * the string may lack later keys.
	 */
	private static String convertShareToJsonStr(int resulType,int code,Yodo1SNSType snsType) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("resulType", resulType);
			jsonObj.put("code", code);
			if (snsType != null) {
				jsonObj.put("snsType", snsType.getValue());
			} else {
				jsonObj.put("snsType", ShareType.Unkown);
			}
		} catch (JSONException e) {

		}

		return jsonObj.toString();
	}
}
