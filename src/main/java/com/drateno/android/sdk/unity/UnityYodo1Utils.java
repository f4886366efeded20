/*
 * Lets Unity script calls reach the SDK's static helpers through the Yodo1UtilsInterface bridge.
 * Getters answer at once with a string or boolean. Asynchronous operations take a Unity game
 * object name and method name, and answer later by passing a string, usually JSON, to
 * UnityYodo1SDK.unitySendMessage. Dialog work is posted to the activity's UI thread. The class has
 * no fields. showAlert, exit and queryUserAgreementHasUpdate return silently when UnityYodo1SDK
 * has no activity, so Unity then gets no reply.
 */
package com.drateno.android.sdk.unity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.ContextThemeWrapper;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1LicenseCallback;
import com.drateno.android.sdk.callback.Yodo1QueryUserAgreementCallback;
import com.drateno.android.sdk.callback.Yodo1VerifyCodeCallback;
import com.drateno.android.sdk.open.Yodo1Game;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.open.Yodo1Verify;
import com.drateno.bridge.interfaces.Yodo1UtilsInterface;
import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge from Unity to the Drateno Android SDK. Each method logs the call and delegates. Async
 * results reach Unity through UnityYodo1SDK.unitySendMessage as a JSON or plain string sent to the
 * given game object and method.
 */
public class UnityYodo1Utils implements Yodo1UtilsInterface {

    /**
     * Holds no state, so any number of instances behave the same; all work goes to static SDK
     * helpers.
     */
    public UnityYodo1Utils(){}

    @Override
    public String getDeviceId() {
        YLog.d("UnityYodo1Utils", "Unity call Android --- getDeviceId ...");
        return Yodo1GameUtils.getDeviceId(UnityYodo1SDK.getActivity());
    }

    @Override
    public String getTalkingDataDeviceId() {
        YLog.d("UnityYodo1Utils", "Unity call Android --- getTalkingDataDeviceId ...");
        // Takes the activity from the Yodo1Builder singleton, unlike the other methods here, which
        // use UnityYodo1SDK.getActivity().
        Activity activity = Yodo1Builder.getInstance().getActivity();
        return Yodo1GameUtils.getTalkingDataDeviceId(activity);
    }

    @Override
    public String getConfigParameter(final String key) {
        YLog.d("UnityYodo1Utils", "Unity call Android --- getConfigParameter ...");
        return Yodo1GameUtils.getConfigParameter(key);
    }

    @Override
    public void moreGame() {
        YLog.d("UnityYodo1Utils", "Unity call Android --- moreGame ...");
        Yodo1Game.moreGame(UnityYodo1SDK.getActivity());
    }

    @Override
    public boolean hasMoreGame() {
        YLog.d("UnityYodo1Utils", "Unity call Android --- hasMoreGame ...");
        return Yodo1Game.hasMoreGame();
    }

    @Override
    public void openCommunity() {
        YLog.d("UnityYodo1Utils", "Unity call Android --- openCommunity ...");
        Yodo1Game.openCommunity(UnityYodo1SDK.getActivity(), null);
    }

    @Override
    public boolean hasCommunity() {
        YLog.d("UnityYodo1Utils", "Unity call Android --- hasCommunity ...");
        return Yodo1Game.hasCommunity();
    }

    @Override
    public void openBBS() {
        YLog.d("UnityYodo1Utils", "Unity call Android --- openBBS ...");
        Yodo1Game.openBBS(UnityYodo1SDK.getActivity());
    }

    @Override
    public void openFeedback() {
        YLog.d("UnityYodo1Utils", "Unity call Android --- openFeedback ...");
        Yodo1Game.openFeedback(UnityYodo1SDK.getActivity());
    }

    @Override
    public String getVersion() {
        YLog.d("UnityYodo1Utils", "Unity call Android --- getVersion ...");
        return Yodo1GameUtils.getVersionName();
    }

    @Override
    public String getMetaValueForKey(String key) {
        YLog.d("UnityYodo1Utils", "Unity call Android --- getMetaValueForKey ...");
        return Yodo1GameUtils.getMetaValueForKey(key);
    }

    @Override
    public String getPublishChannelCode() {
        YLog.d("UnityYodo1Utils", "Unity call Android --- getPublishChannelCode ...");
        return Yodo1GameUtils.getPublishChannelCode();
    }

    @Override
    public String getSdkcode() {
        YLog.d("UnityYodo1Utils", "Unity call Android --- getSdkcode ...");
        // Reads the "sdk_code" entry of the basic properties config directly instead of going
        // through Yodo1GameUtils.
        return Yodo1PropertiesUtils.getInstance().getBasicConfigValue("sdk_code");
    }

    @Override
    public void openReviewPage(final String reviewUrl) {
        YLog.d("UnityYodo1Utils", "Unity call Android --- openReviewPage ...");
        Yodo1GameUtils.openReviewPage(reviewUrl);
    }

    @Override
    public void openWebPage(String webUrl, final String valuePaireJson) {
        YLog.d("UnityYodo1Utils", "Unity call Android --- openWebPage ...");
        Yodo1GameUtils.openWebPage(webUrl, valuePaireJson);
    }

    @Override
    public void showAlert(final String title, final String message, final String positiveButton, final String negativeButton, final String neutralButton, final String objectName, final String callbackMethod) {
        YLog.d("UnityYodo1Utils", "Unity call Android --- showAlert ...");
        final Activity activity = UnityYodo1SDK.getActivity();
        // With no activity no dialog is built and Unity's callback method is never called.
        if (activity==null) return;
        // AlertDialog must be built and shown on the UI thread, so the work is posted there and
        // showAlert returns before the dialog appears.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ContextThemeWrapper context = new ContextThemeWrapper(activity,
                        android.R.style.Theme_DeviceDefault_Light);
                AlertDialog.Builder builder = null;
                // ICE_CREAM_SANDWICH is API level 14. From 14 up, the builder uses a light
                // device-default theme wrapper. Below it, the builder uses the "Yodo1Dialog" style
                // resolved through RR.style as its theme id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    builder = new AlertDialog.Builder(context);
                } else {
                    int dialogId = RR.style( activity, "Yodo1Dialog");
                    builder = new AlertDialog.Builder(activity, dialogId);
                }
                // Title and message are skipped only when null, while buttons are also skipped
                // when empty, so an empty title still gets set.
                if (title != null) {
                    builder.setTitle(title);
                }
                if (message != null) {
                    builder.setMessage(message);
                }
                if (positiveButton != null && !positiveButton.isEmpty()) {
                    builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UnityYodo1SDK.unitySendMessage(objectName, callbackMethod, "1");
                        }
                    });
                }
                if (neutralButton != null && !neutralButton.isEmpty()) {
                    builder.setNeutralButton(neutralButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UnityYodo1SDK.unitySendMessage(objectName, callbackMethod, "2");
                        }
                    });
                }
                if (negativeButton != null && !negativeButton.isEmpty()) {
                    builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UnityYodo1SDK.unitySendMessage(objectName, callbackMethod, "0");
                        }
                    });
                }
                // Sends the same "0" as the negative button, so Unity handles a cancel as a
                // refusal.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        UnityYodo1SDK.unitySendMessage(objectName, callbackMethod, "0");
                    }
                });
                // Non-cancelable means the back key and touches outside cannot close the dialog,
                // so only a button closes it. If all three labels are null or empty, the user
                // cannot close the dialog and no message reaches Unity.
                builder.setCancelable(false).show();
            }
        });
    }

    @Override
    public void exit(final String gameObject, final String callbackName) {
        YLog.d("UnityYodo1Utils", "Unity call Android --- exit ...");
        final Activity activity = UnityYodo1SDK.getActivity();
        if (activity==null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The exit flow runs on the UI thread. Only the result code goes back to Unity, so
                // parentCode and msg are dropped; code 1 becomes {"code":1}.
                Yodo1Game.exit(activity, new ChannelSDKCallback() {
                    @Override
                    public void onResult(int code, int parentCode, String msg) {
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("code", code);
                            UnityYodo1SDK.unitySendMessage(gameObject, callbackName, obj.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public String getCountryCode() {
        YLog.d("UnityYodo1Utils", "Unity call Android --- getCountryCode ...");
        return Yodo1GameUtils.getCountryCode();
    }

    @Override
    public void verifyActivationcode(final String code, final String gameObject, final String callbackName) {
        YLog.d("UnityYodo1Utils", "Unity call Android --- verifyActivationcode ...");
        // Needs no activity and is not posted to the UI thread. The reply is built on whatever
        // thread the SDK calls onResult from, and channelCode is not forwarded.
        Yodo1Verify.verifyActivationcode(code, new Yodo1VerifyCodeCallback() {
            @Override
            public void onResult(Yodo1ResultCallback.ResultCode resultCode, int channelCode, String msg, JSONObject object, String rewardDetail) {
                try {
                    JSONObject obj = new JSONObject();
                    // The "resulType" tag (spelled that way) lets the Unity side tell this reply
                    // apart from the FLAG_PRIVATE and FLAG_PRIVATE_UPDATE messages built below, if
                    // one callback method receives several of them.
                    obj.put("resulType", UnityFlag.FLAG_VERIFY);
                    obj.put("code", resultCode.value());
                    // org.json's put removes the key when the value is null, so a null reward,
                    // rewardDes or errorMsg is simply missing from the JSON rather than sent as
                    // null.
                    obj.put("reward", object);
                    obj.put("rewardDes", rewardDetail);
                    obj.put("errorMsg", msg);
                    UnityYodo1SDK.unitySendMessage(gameObject, callbackName, obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public String getSIM() {
        YLog.d("UnityYodo1Utils", "Unity call Android --- getSIM ...");
        return Yodo1GameUtils.getSIM();
    }

    @Override
    public void setLocalLanguage(String language) {
        YLog.d("UnityYodo1Utils", "Unity call Android --- saveSelectLanguage ...");
        // The language is applied with UnityYodo1SDK's activity as context; the activity is not
        // checked for null here.
        Yodo1GameUtils.setLocalLanguage(UnityYodo1SDK.getActivity(), language);
    }

    @Override
    public void showUserPrivateInfoUI(final String gameObject, final String callbackName, final String appKey) {
        YLog.d("UnityYodo1Utils", "Unity call Android --- dialogShowUserConsent ...");
        // Passes the activity straight through without the null check used by showAlert and exit.
        // The reply carries the user's answer; for age 12, a child, declined, Unity receives
        // resulType FLAG_PRIVATE with "age":12, "isChild":true, "accept":false.
        Yodo1Game.showUserPrivateInfoUI(UnityYodo1SDK.getActivity(), appKey, new Yodo1LicenseCallback() {
            @Override
            public void onResult(int age, boolean isChild, boolean accept) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("resulType", UnityFlag.FLAG_PRIVATE);
                    obj.put("age", age);
                    obj.put("isChild", isChild);
                    obj.put("accept", accept);
                    UnityYodo1SDK.unitySendMessage(gameObject, callbackName, obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public String getTermsLink() {
        YLog.d("UnityYodo1Utils", "Unity call Android --- getTermsLink ...");
        return Yodo1GameUtils.getTermsLink();
    }

    @Override
    public String getPolicyLink() {
        YLog.d("UnityYodo1Utils", "Unity call Android --- getPolicyLink ...");
        return Yodo1GameUtils.getPolicyLink();
    }

    @Override
    public void saveToNativeRuntime(String key, String valuePaireJson) {
        YLog.d("UnityYodo1Utils", "Unity call Android --- saveToNativeRuntime ...v:" + valuePaireJson);
        // The key and its JSON value are handed to Yodo1GameUtils as given; getNativeRuntime below
        // reads back by the same key.
        Yodo1GameUtils.saveToNativeRuntime(key, valuePaireJson);
    }

    @Override
    public boolean IsChineseMainland(String token) {
        YLog.d("UnityYodo1Utils", "Unity call Android --- IsChineseMainland ...v:" + token);
        return Yodo1GameUtils.IsChineseMainland(token);
    }

    @Override
    public String getNativeRuntime(String key) {
        YLog.d("UnityYodo1Utils", "Unity call Android --- getNativeRuntime ...v:" + key);
        return Yodo1GameUtils.getNativeRuntime(key);
    }

    @Override
    public void queryUserAgreementHasUpdate(final String gameObject, final String callbackName) {
        YLog.d("UnityYodo1Utils", "Unity call Android --- queryUserAgreementHasUpdate ...v:"+gameObject+" c:"+callbackName);
        final Activity activity = UnityYodo1SDK.getActivity();
        // Without an activity the query is not made and Unity's callback never runs.
        if (activity==null) return;
        Yodo1Game.queryUserAgreementHasUpdate(activity, new Yodo1QueryUserAgreementCallback() {

            @Override
            public void onResult(boolean is_update, int child_age_limit, String url_terms, String url_privacy) {
                try {
                    // Unlike the other replies, the result fields sit in a nested "data" object
                    // under the "resulType" tag. Unity must therefore read object.data.is_update
                    // rather than a top-level field.
                    JSONObject data = new JSONObject();
                    data.put("is_update", is_update);
                    data.put("child_age_limit", child_age_limit);
                    // A null url_terms or url_privacy is dropped from data by put, so Unity should
                    // treat a missing URL key as absent.
                    data.put("url_terms", url_terms);
                    data.put("url_privacy", url_privacy);

                    JSONObject object = new JSONObject();
                    object.put("resulType", UnityFlag.FLAG_PRIVATE_UPDATE);
                    object.put("data", data);

                    UnityYodo1SDK.unitySendMessage(gameObject, callbackName, object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }                    
        });
    }

}
