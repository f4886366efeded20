/*
 * Forwards exit, more-games, community, BBS and feedback requests to the UI adapter of the active
 * channel, and runs a consent flow that asks for the user's age and for agreement to terms and
 * privacy links. The flow starts in dialogShowUserConsent, which calls dialogShowUserConsent2.
 * That method reads the stored age and agreed versions from shared preferences, then gets the
 * switch, age limit, links and versions from a signed POST in getOnlineUserConsent. Depending on
 * those values it shows the age dialog or the agreement dialog, or answers at once. Both dialogs
 * write the accepted versions and links back under the preference keys declared here, and later
 * runs compare the server's versions against them.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drateno.android.ops.net.HttpStringListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1LicenseCallback;
import com.drateno.android.sdk.callback.Yodo1UserContentCallback;
import com.drateno.android.sdk.utils.YPrivacyUtils;
import com.drateno.android.sdk.utils.Yodo1LocaleUtils;
import com.drateno.android.sdk.view.seekbar.OnRangeChangedListener;
import com.drateno.android.sdk.view.seekbar.RangeSeekBar;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.adapter.function.UIAdapterBase;
import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.sdk.kit.RR;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.sdk.kit.toast.YToastUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1SdkUtils;
import com.drateno.sdk.kit.store.YSharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state besides the single instance, and every call looks the channel adapter up again,
 * so each call uses whatever adapter the factory returns at that moment.
 */
public class Yodo1UIHelper {

    /**
     * Shared-preference keys for the age picked in the age dialog and for the terms and privacy
     * versions and links the user last confirmed. Changing a key hides answers saved under the old
     * one, so for example a stored age is no longer found and the age dialog appears again.
     */
    public static String USERCONTENT_AGE = "drateno_usercontent_age";
    public static String TERMSAGREEMENT = "drateno_terms_version";
    public static String TERMSAGREEMENT_LINK = "drateno_terms_link";
    public static String PLOICYAGREEMENT = "drateno_policy_version";
    public static String PLOICYAGREEMENT_LINK = "drateno_policy_link";
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static Yodo1UIHelper instance = null;

    private Yodo1UIHelper() {
    }

    public static Yodo1UIHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1UIHelper();
        }
        return instance;
    }

    /**
     * Reports through callback only codes 1 or 2, always with error 0 and an empty message: 2 when
     * no channel adapter or UI adapter exists, otherwise 1 only when the adapter's own exit result
     * is 1. If the adapter's exit throws, the exception is logged and callback is never called.
     */
    public void exit(final Activity activity, final ChannelSDKCallback callback) {
        YLog.d("Yodo1UIHelper", " exit call ...");

        final Runnable exitRun = new Runnable() {
            @Override
            public void run() {
                // Takes the channel code from the activity, whereas the other methods here use the
                // code held by the builder.
                String channelCode = Yodo1SdkUtils.getChannelCode(activity);
                ChannelAdapterBase mChannelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode);
                if (mChannelAdapter == null) {
                    callback.onResult(2, 0, "");
                    return;
                }

                UIAdapterBase mUIAdapterBase = mChannelAdapter.getUIAdapter();
                if (mUIAdapterBase == null) {
                    callback.onResult(2, 0, "");
                    return;
                }

                try {
                    mUIAdapterBase.exit(activity, new ChannelSDKCallback() {
                        @Override
                        public void onResult(int code, int error, String message) {
                            YLog.d("Yodo1UIHelper", " exit callback, status = " + code + ", errorCode = " + error + ", params = " + message);
                            // Any adapter code other than 1 (for example 0 or 3) is reported as 2.
                            if (code == 1) {
                                callback.onResult(1, 0, "");
                            } else {
                                callback.onResult(2, 0, "");
                            }
                        }
                    });
                } catch (Exception e) {
                    // No result is delivered on this path, so a caller waiting on callback gets no
                    // answer.
                    YLog.e("Yodo1UIHelper", e);
                }

            }
        };

        // On the main thread the runnable runs synchronously, so callback may fire before exit
        // returns; from any other thread it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            exitRun.run();
        } else {
            activity.runOnUiThread(exitRun);
        }
    }

    /**
     * Only the UI adapter is checked for null; the channel adapter for the builder's channel code
     * is dereferenced directly, so one must be registered for that code.
     */
    public void moreGame(final Activity activity) {
        YLog.d("Yodo1UIHelper", " moreGame call ...");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIAdapterBase mUIAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1Builder.getInstance().getChannelCode()).getUIAdapter();
                if (mUIAdapterBase != null) {
                    mUIAdapterBase.moreGame(activity);
                }
            }
        });
    }

    /**
     * Runs on the calling thread and returns false when the channel has no UI adapter.
     */
    public boolean hasMoreGame() {
        YLog.d("Yodo1UIHelper", " hasMoreGame call ...");
        UIAdapterBase mUIAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1Builder.getInstance().getChannelCode()).getUIAdapter();
        if (mUIAdapterBase != null) {
            return mUIAdapterBase.hasMoreGame();
        }
        return false;
    }

    /**
     * When the channel has no UI adapter, nothing is opened and callback is never called.
     */
    public void openCommunity(final Activity activity, final ChannelSDKCallback callback) {
        YLog.d("Yodo1UIHelper", " openCommunity call ...");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIAdapterBase mUIAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1Builder.getInstance().getChannelCode()).getUIAdapter();
                if (mUIAdapterBase != null) {
                    mUIAdapterBase.openCommunity(activity, callback);
                }
            }
        });
    }

    public boolean hasCommunity() {
        YLog.d("Yodo1UIHelper", " hasCommunity call ...");
        UIAdapterBase mUIAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1Builder.getInstance().getChannelCode()).getUIAdapter();
        if (mUIAdapterBase != null) {
            return mUIAdapterBase.hasCommunity();
        }
        return false;
    }
    /**
     * Returns false whether or not the adapter opened anything, so the result carries no
     * information; it runs on the calling thread, not through runOnUiThread.
     */
    public boolean openBBS(final Activity activity){
        YLog.d("Yodo1UIHelper", " hasCommunity call ...");
        UIAdapterBase mUIAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1Builder.getInstance().getChannelCode()).getUIAdapter();
        if (mUIAdapterBase != null) {
            mUIAdapterBase.openBBS(activity);
        }
        return false;
    }
    /**
     * Like openBBS, it returns false in every case and runs on the calling thread.
     */
    public boolean openFeedback(final Activity activity){
        YLog.d("Yodo1UIHelper", " openFeedback call ...");
        UIAdapterBase mUIAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1Builder.getInstance().getChannelCode()).getUIAdapter();
        if (mUIAdapterBase != null) {
            mUIAdapterBase.openFeedback(activity);
        }
        return false;
    }



    //通过网络获取开关，年龄限制
    public void getOnlineUserConsent(String mAppkey, final Context mContext, final Yodo1UserContentCallback callback) {
        // Builds a request body with app, version and channel fields plus a timestamp and an MD5
        // sign, posts it, and converts the reply into one callback: the switch, 0 in the age slot,
        // the age limit, then terms link, terms version, privacy link, privacy version.
        String onlineConfigUrl = "https://olc.yodo1api.com/config/userLicense/getInfo";
        final JSONObject dataJson = new JSONObject();
        try {
            // The same millisecond string goes into both the signed key and the timestamp field,
            // so the two always match.
            String stamp = "" + System.currentTimeMillis();
            // The key is the app key, SDK version, publish code, timestamp and a fixed suffix
            // joined with no separators; its MD5 becomes the sign field.
            String keyString = mAppkey + Yodo1SdkUtils.getSdkVersion(mContext) + Yodo1SdkUtils.getPublishCode(mContext) + stamp + "drateno";
            String mSign = YEncodeUtil.MD5Encode(keyString);
            dataJson.put("game_appkey", mAppkey);
            dataJson.put("game_version", YAppUtils.getVersionName(mContext));
            dataJson.put("channel_code", Yodo1Builder.getInstance().getPublishChannelCode());
            dataJson.put("sdk_version", Yodo1SdkUtils.getSdkVersion(mContext));
            dataJson.put("sdk_type", Yodo1SdkUtils.getSdkType(mContext));
            dataJson.put("timestamp", stamp);
            dataJson.put("sign", mSign);
        } catch (JSONException e) {
            // A JSON error is only logged, and the request is still posted with whatever fields
            // were set before the failure.
            YLog.d("getOnlineUserConsent", e);
        }

        Yodo1HttpManage.getInstance().post(onlineConfigUrl, dataJson, new HttpStringListener(null) {
            @Override
            public void onSuccess(int code, String msg, JSONObject obj) {
                // Missing fields fall back to the org.json defaults: 0 for child_age_limit and
                // false for open_switch.
                JSONObject mJSONObject = obj.optJSONObject("data");
                int license_child_age = mJSONObject.optInt("child_age_limit");
                boolean license_switch = mJSONObject.optBoolean("open_switch");
                JSONArray jArray = mJSONObject.optJSONArray("license_info");
                String license_info_term = "";
                String license_info_privacy = "";
                String license_term_version = "";
                String license_privacy_version = "";
                // Only entries named "default" (terms) and "privacy" are used, and any other name
                // is ignored. If the same name appears twice, the later entry overwrites the
                // earlier one.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject temp = null;
                    try {
                        temp = jArray.getJSONObject(i);
                    } catch (Exception e) {
                        YLog.d("getOnlineUserConsent", e);
                    }
                    // An element that is not a JSON object leaves temp null and is skipped.
                    if (temp == null) {
                        continue;
                    }
                    String license_name = temp.optString("license_name");
                    if (license_name.equals("default")) {
                        license_term_version = temp.optString("license_version");
                        JSONObject mTermJb = temp.optJSONObject("links");
                        // A TW or HK country selects the "zh-hant" link; any other locale uses its
                        // language code. For example zh_TW looks up "zh-hant" and fr_FR looks up
                        // "fr". An empty result then falls back to the "default" link.
                        String currentLanguage = Yodo1LocaleUtils.getCurrentLocale(mContext).getCountry();
                        if (currentLanguage.equals("TW") || currentLanguage.equals("HK")) {
                            license_info_term = mTermJb.optString("zh-hant");
                        } else {
                            license_info_term = mTermJb.optString(Yodo1LocaleUtils.getCurrentLocale(mContext).getLanguage());
                        }
                        if (TextUtils.isEmpty(license_info_term)) {
                            license_info_term = mTermJb.optString("default");
                        }
                    }

                    // Uses the same locale selection and "default" fallback as the terms link,
                    // applied to the privacy entry.
                    if (license_name.equals("privacy")) {
                        license_privacy_version = temp.optString("license_version");
                        JSONObject mPolicyJb = temp.optJSONObject("links");
                        String currentLanguage = Yodo1LocaleUtils.getCurrentLocale(mContext).getCountry();
                        if (currentLanguage.equals("TW") || currentLanguage.equals("HK")) {
                            license_info_privacy = mPolicyJb.optString("zh-hant");
                        } else {
                            license_info_privacy = mPolicyJb.optString(Yodo1LocaleUtils.getCurrentLocale(mContext).getLanguage());
                        }
                        if (TextUtils.isEmpty(license_info_privacy)) {
                            license_info_privacy = mPolicyJb.optString("default");
                        }
                    }
                }
                // An empty array reports empty links and versions. A non-empty array reports what
                // the loop found, which is still empty strings when neither name appeared.
                if (jArray.length() == 0) {
                    callback.onResult(license_switch, 0, license_child_age, "", "", "", "");
                } else {
                    callback.onResult(license_switch, 0, license_child_age, license_info_term, license_term_version, license_info_privacy, license_privacy_version);
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                // When the request fails, the switch is forced on with a limit of 16 and version
                // "1.0" for both documents, and the links come from the local YPrivacyUtils
                // values.
                String license_info_term = YPrivacyUtils.getTermsLicense(mContext);
                String license_info_privacy = YPrivacyUtils.getPrivacyLicense(mContext);

                // Because both versions are "1.0", a user who already stored "1.0" for both passes
                // without seeing a dialog while offline.
                callback.onResult(true, 0, 16, license_info_term, "1.0", license_info_privacy, "1.0");
            }
        });

    }


    //请求服务器的开关和年龄限制
    public void dialogShowUserConsent(String mAppkey, final Context mContext, final Yodo1LicenseCallback callback) {
        // Reduces the full result to three values: the age, whether it is at or under the limit,
        // and true. For example age 12 with limit 16 gives (12, true, true), and age 18 gives (18,
        // false, true). When the switch is off the result is (100, false, true).
        dialogShowUserConsent2(mAppkey, mContext, new Yodo1UserContentCallback() {
            @Override
            public void onResult(boolean license_switch, int license_age, int license_age_setted, String license_info_term, String license_term_version, String license_info_privacy, String license_info_privacy_version) {
                if (license_switch) {
                    callback.onResult(license_age, (license_age <= license_age_setted), true);
                } else {
                    callback.onResult(100, false, true);
                }
            }
        });

    }

    //依次弹出当地法规的Dialog
    private void dialogShowUserConsent2(String mAppkey, final Context mContext, final Yodo1UserContentCallback callback) {
        //是否有年的记录
        final String local_age = YSharedPreferences.getString(mContext, USERCONTENT_AGE);
        // All stored values are read once, before the request, so the branches below compare
        // against what was saved when the flow started.
        final String local_terms_version = YSharedPreferences.getString(mContext, TERMSAGREEMENT);
        final String local_privacy_version = YSharedPreferences.getString(mContext, PLOICYAGREEMENT);
        //老版本协议的记录
        final String local_terms_old = YSharedPreferences.getString(mContext, "drateno_policy_agreement");
        // Decides between the agreement dialog, the age dialog and an immediate result. Only the
        // dialogs write preferences, and neither immediate path stores anything.
        getOnlineUserConsent(mAppkey, mContext, new Yodo1UserContentCallback() {
            @Override
            public void onResult(boolean open_switch, int age, int limitAge, String term, String term_version, String privacy, String privacy_version) {
                YLog.d("Yodo1UIHelper getOnlineUserConsent open_switch: " + open_switch);
                YLog.d("Yodo1UIHelper getOnlineUserConsent age: " + age);
                YLog.d("Yodo1UIHelper getOnlineUserConsent limitAge: " + limitAge);
                YLog.d("Yodo1UIHelper getOnlineUserConsent license_info_term: " + term);
                YLog.d("Yodo1UIHelper getOnlineUserConsent license_info_privacy: " + privacy);
                YLog.d("Yodo1UIHelper getOnlineUserConsent license_term_version: " + term_version);
                YLog.d("Yodo1UIHelper getOnlineUserConsent license_privacy_version: " + privacy_version);
                //判断本地是否存在老的协议的记录
                if (!TextUtils.isEmpty(local_terms_old)) {
                    // A non-empty value under the older agreement key sends the user to the
                    // agreement dialog, whatever the switch or stored age say, so no age is asked
                    // on this path.
                    dialogShowPloicyAgreement(mContext, limitAge, term, term_version, privacy, privacy_version, callback);
                } else {
                    if (open_switch) {//已开启
                        // With no stored age, the age dialog is shown, and it also records both
                        // versions.
                        if (TextUtils.isEmpty(local_age)) {//没有年龄保存的记录
                            dialogShowAgeConsent(mContext, limitAge, term, term_version, privacy, privacy_version, callback);
                        } else {//有年龄保存的记录
                            // local_age is non-empty in this branch, so ageLocal comes from the
                            // stored text. Integer.valueOf throws NumberFormatException if that
                            // text is not numeric.
                            int ageLocal = 100;
                            if (!TextUtils.isEmpty(local_age)) {
                                ageLocal = Integer.valueOf(local_age);
                            }
                            // The agreement dialog is shown only when both versions are stored and
                            // at least one differs from the server. For example, stored 1.0/1.0
                            // against server 1.0/1.1 shows it. If either stored version is empty,
                            // the stored age is returned without a dialog.
                            if (!TextUtils.isEmpty(local_terms_version) && !TextUtils.isEmpty(local_privacy_version)) {
                                if (local_terms_version.equals(term_version) && local_privacy_version.equals(privacy_version)) {
                                    callback.onResult(true, ageLocal, limitAge, term, term_version, privacy, privacy_version);
                                } else {
                                    dialogShowPloicyAgreement(mContext, limitAge, term, term_version, privacy, privacy_version, callback);
                                }
                            } else {
                                callback.onResult(true, ageLocal, limitAge, term, term_version, privacy, privacy_version);
                            }
                        }
                    } else {//未开启
                        // With the switch off, age 100 and limit 0 are reported and nothing is
                        // shown or saved.
                        callback.onResult(false, 100, 0, "", "", "", "");
                    }
                }

            }
        });
    }

    //弹出年龄选择的dialog
    private void dialogShowAgeConsent(final Context mContext, final int limitAge, final String term, final String term_version, final String privacy, final String privacy_version, final Yodo1UserContentCallback callback) {
        // Shows the age picker and the message with its two clickable links. The result is
        // delivered only from the confirm button, so callback fires at most once and only after
        // the user picks a non-zero age.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(RR.layout(mContext, "drateno_games_dialog_usercontent"), null);
        TextView uc_age = (TextView) v.findViewById(RR.id(mContext, "drateno_dialog_uc_year"));
        TextView uc_msg = (TextView) v.findViewById(RR.id(mContext, "drateno_dialog_uc_msg"));
        Button uc_confrim = (Button) v.findViewById(RR.id(mContext, "drateno_dialog_uc_confrim"));
        Dialog dialog = builder.create();
        // The dialog is shown before its content view is set, because the window content can only
        // be replaced once the dialog has a window. Like the update dialog, this call is
        // guarded against a finished activity.
        try {
            dialog.show();
            dialog.getWindow().setContentView(v);
            dialog.getWindow().setGravity(Gravity.CENTER);
        } catch (Exception e) {
            YLog.e("Yodo1UIHelper dialog can't,activiy not exist.");
            return;
        }
        // Set after show, this keeps back presses and outside taps from closing the dialog, so
        // confirm is the only way out.
        dialog.setCancelable(false);
        RangeSeekBar mseekbar = (RangeSeekBar) v.findViewById(RR.id(mContext, "drateno_dialog_uc_seekbar"));

        uc_confrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "0" is the unpicked marker set below, so a slider value that rounds to 0 counts
                // as no choice and the dialog stays open.
                if (uc_age.getText().toString().equals("0")) {
                    YToastUtils.showToast(mContext, RR.stringTo(mContext, "drateno_string_uc_selectage"));
                } else {
                    dialog.dismiss();
                    int age = Integer.valueOf(uc_age.getText().toString());
                    // The callback runs before the preferences are written, so code inside it that
                    // reads these keys still sees the old values.
                    callback.onResult(true, age, limitAge, term, term_version, privacy, privacy_version);
                    YSharedPreferences.put(mContext, USERCONTENT_AGE, uc_age.getText().toString());
                    //点击选择年龄阅读之后
                    YSharedPreferences.put(mContext, TERMSAGREEMENT, term_version);
                    YSharedPreferences.put(mContext, TERMSAGREEMENT_LINK, term);
                    YSharedPreferences.put(mContext, PLOICYAGREEMENT, privacy_version);
                    YSharedPreferences.put(mContext, PLOICYAGREEMENT_LINK, privacy);
                }
            }
        });

        // Set before the listener is attached, so the label starts at the unpicked marker.
        uc_age.setText("0");
        mseekbar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // The slider's float is rounded to a whole age. For example 12.6 shows "13" and
                // 0.4 shows "0".
                uc_age.setText("" + Math.round(leftValue));
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        //拼接字符串
        String str_txt = RR.stringTo(mContext, "drateno_string_uc_msg");
        // Both labels must appear in the message, terms first. Otherwise temp1 or temp2 lacks the
        // element read below and indexing throws ArrayIndexOutOfBoundsException.
        String str_trems = RR.stringTo(mContext, "drateno_string_protocol_term").trim();
        String str_privacy = RR.stringTo(mContext, "drateno_string_protocol_privacy").trim();
        // String.split treats each label as a regular expression and drops trailing empty parts.
        // With message "Read A and B now" and labels "A" and "B", the parts are "Read ", " and "
        // and " now". If the message ends with the privacy label, temp2 has one element and str4
        // stays empty.
        String[] temp1 = str_txt.split(str_trems);
        String st1 = temp1[0];
        String[] temp2 = temp1[1].split(str_privacy);
        String str3 = temp2[0];
        String str4 = "";
        if (temp2.length > 1) {
            str4 = temp2[1];
        }
        uc_msg.setText(st1);

        // The terms label is re-inserted as a span covering its whole length, so only the label
        // text is clickable.
        SpannableString clickString = new SpannableString(str_trems);
        clickString.setSpan(new ClickableSpan() {
            public void onClick(View v) {
                // An empty server link falls back to the local terms link.
                String link = term;
                if (TextUtils.isEmpty(term)) {
                    link = YPrivacyUtils.getTermsLicense(mContext);
                }
                goWebView(mContext, link);
            }

            // Draws the link red and underlined. setFlags replaces all of the paint's existing
            // flags, so anti-aliasing is set again right after.
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.RED);
                ds.setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
                ds.setAntiAlias(true);
            }
        }, 0, clickString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The message is rebuilt in its original order: text before terms, terms link, middle
        // text, privacy link, then any trailing text.
        uc_msg.append(clickString);
        uc_msg.append(new SpannableString(str3));
        SpannableString clickString2 = new SpannableString(str_privacy);
        clickString2.setSpan(new ClickableSpan() {
            public void onClick(View v) {
                String link = privacy;
                if (TextUtils.isEmpty(privacy)) {
                    link = YPrivacyUtils.getPrivacyLicense(mContext);
                }
                goWebView(mContext, link);
            }

            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.RED);
                ds.setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
                ds.setAntiAlias(true);
            }
        }, 0, clickString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        uc_msg.append(clickString2);
        if (!TextUtils.isEmpty(str4)) {
            uc_msg.append(str4);
        }
        //支持超链接
        uc_msg.setMovementMethod(LinkMovementMethod.getInstance());
        // Without LinkMovementMethod the spans would receive no clicks. Returning true marks a
        // long press as handled, so it does nothing further.
        uc_msg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
    }


    //协议版本更新的dialog
    private void dialogShowPloicyAgreement(final Context mContext, final int limitAge, final String term, final String term_version, final String privacy, final String privacy_version, final Yodo1UserContentCallback callback) {
        // Reuses the age dialog's link building with a different layout and no age picker. Here
        // the builder is set non-cancelable before create, so the dialog cannot be dismissed by
        // back press either.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Must run before create, because create copies the builder's cancelable setting into the
        // dialog.
        builder.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(RR.layout(mContext, "drateno_games_dialog_agreement"), null);
        TextView uc_msg = (TextView) v.findViewById(RR.id(mContext, "drateno_dialog_agree_prompt"));
        Button uc_confrim = (Button) v.findViewById(RR.id(mContext, "drateno_dialog_agree_confrim"));
        Dialog dialog = builder.create();
        try {
            dialog.show();
            dialog.getWindow().setContentView(v);
            dialog.getWindow().setGravity(Gravity.CENTER);
        } catch (Exception e) {
            YLog.e("Yodo1UIHelper dialog can't,activiy not exist.");
            return;
        }
        // The stored age is read when confirm is clicked, not when the dialog opens.
        uc_confrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Integer.valueOf throws on a non-numeric stored age; an empty one counts as 100,
                // since this dialog is also reached from the old-agreement branch, where no age check was made before.
                String localAge = YSharedPreferences.getString(mContext, USERCONTENT_AGE);
                int age = TextUtils.isEmpty(localAge) ? 100 : Integer.valueOf(localAge);
                // The callback runs before the versions are written. The age is not written here,
                // so an empty stored age stays empty.
                callback.onResult(true, age, limitAge, term, term_version, privacy, privacy_version);
                // The newly stored versions match the server, so a later run with unchanged
                // versions skips this dialog.
                YSharedPreferences.put(mContext, TERMSAGREEMENT, term_version);
                YSharedPreferences.put(mContext, TERMSAGREEMENT_LINK, term);
                YSharedPreferences.put(mContext, PLOICYAGREEMENT, privacy_version);
                YSharedPreferences.put(mContext, PLOICYAGREEMENT_LINK, privacy);
            }
        });


        //拼接字符串
        String str_txt = RR.stringTo(mContext, "drateno_string_uc_msg");
        // Same splitting rules as in the age dialog: both labels must appear in the message, terms
        // first, and they are matched as regular expressions.
        String str_trems = RR.stringTo(mContext, "drateno_string_protocol_term").trim();
        String str_privacy = RR.stringTo(mContext, "drateno_string_protocol_privacy").trim();
        // The parts are set as plain text and the labels are appended as clickable spans in
        // between.
        String[] temp1 = str_txt.split(str_trems);
        String st1 = temp1[0];
        String[] temp2 = temp1[1].split(str_privacy);
        String str3 = temp2[0];
        String str4 = "";
        if (temp2.length > 1) {
            str4 = temp2[1];
        }
        uc_msg.setText(st1);
        SpannableString clickString = new SpannableString(str_trems);
        clickString.setSpan(new ClickableSpan() {
            public void onClick(View v) {
                String link = term;
                if (TextUtils.isEmpty(term)) {
                    link = YPrivacyUtils.getTermsLicense(mContext);
                }
                goWebView(mContext, link);
            }

            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.RED);
                ds.setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
                ds.setAntiAlias(true);
            }
        }, 0, clickString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        uc_msg.append(clickString);
        uc_msg.append(new SpannableString(str3));
        SpannableString clickString2 = new SpannableString(str_privacy);
        clickString2.setSpan(new ClickableSpan() {
            public void onClick(View v) {
                String link = privacy;
                if (TextUtils.isEmpty(privacy)) {
                    link = YPrivacyUtils.getPrivacyLicense(mContext);
                }
                goWebView(mContext, link);
            }

            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.RED);
                ds.setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
                ds.setAntiAlias(true);
            }
        }, 0, clickString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        uc_msg.append(clickString2);
        if (!TextUtils.isEmpty(str4)) {
            uc_msg.append(str4);
        }

        //支持超链接
        uc_msg.setMovementMethod(LinkMovementMethod.getInstance());
        uc_msg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
    }

    /**
     * Opens the link with a VIEW intent and uses the local terms link when link is empty.
     */
    private void goWebView(Context mContext, String link) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // Both callers already replace an empty link with their own fallback. This check covers
        // any other caller and falls back to the terms link only.
        Uri uri = Uri.parse(TextUtils.isEmpty(link) ? YPrivacyUtils.getTermsLicense(mContext) : link);
        intent.setData(uri);
        // Any exception from startActivity, such as no app able to handle the URI, is logged at
        // debug level and otherwise ignored.
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            YLog.d("查看隐私信息失败," + e.getMessage());
        }
    }
}
