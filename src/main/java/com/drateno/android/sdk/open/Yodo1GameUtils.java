/*
 * Static entry points that a game calls to read device, channel and app values, fetch region and
 * update data from the ops user center, switch language, and open review or in-SDK web pages. Most
 * methods take the current Activity from the Yodo1Builder singleton, so it has to be set before
 * they are called, and only some of them check it for null. The async queries turn the ops
 * callback into a Yodo1ResultCallback and pass the message through unchanged. A key/value store
 * backed by YCacheUtils lets values be saved and read back by key.
 */
package com.drateno.android.sdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.drateno.android.sdk.ops.Yodo1OPSBuilder;
import com.drateno.android.ops.usercenter.Yodo1OpsUserCenter;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.utils.YPrivacyUtils;
import com.drateno.android.sdk.utils.Yodo1LocaleUtils;
import com.drateno.android.sdk.view.Yodo1WebActivity;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.kit.JsonUtils;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.device.YDeviceUtils;
import com.drateno.sdk.kit.Yodo1OperatorUtils;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.kit.Yodo1SdkUtils;
import com.drateno.sdk.kit.store.YSharedPreferences;
import com.drateno.sdk.kit.cache.YCacheUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class Yodo1GameUtils {

    public static String getDeviceId(Context ctx) {
        YLog.d("call Yodo1GameUtils getDeviceId ...");
        return YDeviceUtils.getDeviceId(ctx);
    }

    /**
     * Loads an optional analytics class by name and invokes its static getDeviceId(Context)
     * reflectively, so this code builds and runs without that library. A missing class or method,
     * an invocation error, or a null result (toString on null) all land in the catch and return
     * null.
     */
    public static String getTalkingDataDeviceId(Context ctx) {
        YLog.d("call Yodo1GameUtils getDeviceId ...");
        try {
            Class<?> TalkingDataSDKClass = Class.forName("com.tendcloud.tenddata.TalkingDataGA");
            Method getDeviceIdMethod = TalkingDataSDKClass.getMethod("getDeviceId", Context.class);
            return getDeviceIdMethod.invoke(null, ctx).toString();
        } catch (Exception e) {
            YLog.d("getTalkingDataDeviceId", e);
        	return null;
        }
    }
    public static void getRegionList( String regionGroupCode,
            final Yodo1ResultCallback callback ){
        YLog.d("call Yodo1GameUtils getRegionList ...");
        // The request combines the builder's channel code and the ops builder's game app key with
        // the caller's group code. Any ops result other than Success is reported as Failed, msg is
        // forwarded as is, and with a null callback the result is dropped.
        Yodo1OpsUserCenter.getInstance().getRegionList(
                Yodo1Builder.getInstance().getChannelCode(),
                Yodo1OPSBuilder.getInstance().getGameAppKey(),
                regionGroupCode, new Yodo1OpsCallback() {
                    @Override
                    public void onResult(ResultCode resultCode, String msg) {
                        Yodo1ResultCallback.ResultCode result = Yodo1ResultCallback.ResultCode.Failed;
                        if (resultCode == ResultCode.Success) {
                            result = Yodo1ResultCallback.ResultCode.Success;
                        }

                        if (callback != null) {
                            callback.onResult(result, msg);
                        }

                    }
                 });
    }




    public static void getGameUpdataInfo(final Yodo1ResultCallback callback ){
        YLog.d("call Yodo1GameUtils getGameUpdataInfo ...");
        // Maps results the same way as getRegionList: only ResultCode.Success becomes Success, and
        // the message string is handed over untouched.
        Yodo1OpsUserCenter.getInstance().userCenterGetGameUpdate(new Yodo1OpsCallback() {
            @Override
            public void onResult(ResultCode resultCode, String msg) {
                Yodo1ResultCallback.ResultCode result = Yodo1ResultCallback.ResultCode.Failed;
                if (resultCode == ResultCode.Success) {
                    result = Yodo1ResultCallback.ResultCode.Success;
                }

                if (callback != null) {
                    callback.onResult(result, msg);
                }

            }
         });
    }




    public static String getConfigParameter( String key ){
        String value = Yodo1PropertiesUtils.getInstance().getBasicConfigValue(key);

        // An empty or missing value comes back as the four-letter string "null", never Java null,
        // so a caller checking for an absent key must compare against that text.
        if( TextUtils.isEmpty(value) )value = "null";

        return value;
    }
    
    public static String getChannelCode(){
        return Yodo1SdkUtils.getChannelCode( Yodo1Builder.getInstance().getActivity() );
    }
    /**
     * Alias of getPublishChannelCode.
     */
    public static String getChannelCodePublish(){
    	return getPublishChannelCode();
    }
    public static String getPublishChannelCode(){
    	Activity activity = Yodo1Builder.getInstance().getActivity();
        return Yodo1SdkUtils.getPublishCode( activity );
    }
    
    public static String getVersionName(){
        return YAppUtils.getVersionName(Yodo1Builder.getInstance().getActivity());
    }
    
    public static String getMetaValueForKey( String key ){
        Activity activity = Yodo1Builder.getInstance().getActivity();
        return YAppUtils.getMetedataStr(activity, key);
    }

    public static void openReviewPage(String url) {
        YLog.d("call Yodo1GameUtils openReviewPage ...");
        final Activity activity = Yodo1Builder.getInstance().getActivity();
        // With no activity the page is not opened and nothing is reported back.
        if( activity == null ){
            return ;
        }

        if(!TextUtils.isEmpty(url)){
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                // NEW_TASK lets the view intent start outside the current task. Any failure to
                // launch, such as no app handling the URI, is logged and swallowed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch ( Exception e ){
                YLog.d(Yodo1GameUtils.class.getSimpleName(), e);
            }
        }
    }

    public static String getCountryCode() {
        Activity activity = Yodo1Builder.getInstance().getActivity();
        String code =  YDeviceUtils.getCountryCode(activity);
        YLog.d("call Yodo1GameUtils getCountryCode: " + code);
        return code;
    }
    public static String getSIM() {
    	Activity activity = Yodo1Builder.getInstance().getActivity();
    	int sim =  Yodo1OperatorUtils.getOperatorType(activity);
    	YLog.d("call Yodo1GameUtils getSIM: " + sim);
    	// The operator type integer is returned as its decimal text, e.g. 3 becomes "3".
    	return String.valueOf(sim);
    }

	public static void setLocalLanguage(Context context , String language ) {
        YLog.d("call Yodo1Game saveSelectLanguage ... : " + language);

		// The language is stored under "Yodo1LocalLanguage" and then applied only when
		// Yodo1LocaleUtils reports that the locale must change; otherwise neither the stored value
		// nor the locale is touched.
		if (Yodo1LocaleUtils.needUpdateLocale(context, language)) {
			YSharedPreferences.put(context, "Yodo1LocalLanguage", language);
			Yodo1LocaleUtils.updateLocale(context, language);
		}
	}

    public static String getTermsLink() {
        Activity activity = Yodo1Builder.getInstance().getActivity();
        // With no activity, both link getters return an empty string rather than null.
        if( activity == null ) return "";
        String value = YSharedPreferences.getString(activity, "drateno_terms_link");
        YLog.d("call Yodo1GameUtils getTermsLink: " + value);
        // A link saved under "drateno_terms_link" wins; only when it is empty does the bundled
        // default apply.
        return TextUtils.isEmpty(value) ? YPrivacyUtils.getTermsLicense(activity) : value;
    }

    public static String getPolicyLink() {
        Activity activity = Yodo1Builder.getInstance().getActivity();
        if( activity == null ) return "";
        String value = YSharedPreferences.getString(activity, "drateno_policy_link");
        YLog.d("call Yodo1GameUtils getPolicyLink: " + value);
        // Same precedence as getTermsLink, using "drateno_policy_link".
        return TextUtils.isEmpty(value) ? YPrivacyUtils.getPrivacyLicense(activity) : value;
    }

    public static void openWebPage(String url, String maps) {
        Activity activity = Yodo1Builder.getInstance().getActivity();
        YLog.d("call Yodo1GameUtils openWebPage: " + url + " maps:" + maps);

        // This path has no null check on the activity, and startActivity below is called on it
        // directly.
        Intent intent = new Intent(activity, Yodo1WebActivity.class);
        intent.putExtra("url", url);

        Map<String, String> map = new HashMap<String, String>();
        // Each top-level JSON key becomes a string extra, with values passed through toString, so
        // 5 becomes "5" and a nested object becomes its JSON text. If maps is null or invalid
        // JSON, the exception is logged and the page opens with only the keys copied before the
        // failure.
        try {
            JSONObject jsonObject = JsonUtils.toJSONObject(maps);
            Iterator<String> it = jsonObject.keys();
            while(it.hasNext()) {
                String key = it.next();
                map.put(key, jsonObject.get(key).toString());
            }
        } catch (Exception e) {
            YLog.d(Yodo1GameUtils.class.getSimpleName(), e);
        }

        Set<String> keys = map.keySet();
        // Extras are added after "url", so a "url" key inside maps replaces the url argument.
        for (String key : keys) {
            intent.putExtra(key, map.get(key));
        }
        activity.startActivity(intent);
    }

    public static void saveToNativeRuntime(String key, String value) {
        YLog.d("call Yodo1GameUtils saveToNativeRuntime,key:"+key+" value:"+value);
         // Values live in the shared YCacheUtils instance, and getNativeRuntime reads the same key
         // back as a string.
         YCacheUtils.getInstance().put(key, value);
    }

    public static String getNativeRuntime(String key) {
        YLog.d("call Yodo1GameUtils getNativeRuntime: " + key);
        return YCacheUtils.getInstance().getAsString(key);
    }

    public static boolean IsChineseMainland( String channelCode ){
        Activity activity = Yodo1Builder.getInstance().getActivity();
        YLog.d("call Yodo1GameUtils IsChineseMainland,Android不提供确切的判断结果");
        channelCode = Yodo1SdkUtils.getChannelCode(activity);
        // Any channel code other than "GooglePlay", compared case-insensitively and including
        // null, gives true.
        return !"GooglePlay".equalsIgnoreCase(channelCode);
    }
}
