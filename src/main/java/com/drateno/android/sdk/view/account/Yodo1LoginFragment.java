/*
 * Builds the account login screen and turns taps into login requests, each ending in a call to
 * activity.callback or a switch to another view of the hosting activity. onCreateView inflates the
 * layout and initView looks up every widget, attaches the listeners, prefills saved credentials
 * and sets guest-button visibility from static fields on Yodo1AccountActivity. Password login and
 * device (guest) login both send the app key, region code and channel code to the user-center
 * singleton. Each shows a loading dialog before the request and hides it first thing in the reply
 * callback, then parses the JSON body for error_code and data. On a successful password or device
 * login the yid and raw reply go into the static LoginYid and LoginMsg, and the yid is passed to
 * the account helper.
 */
package com.drateno.android.sdk.view.account;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.drateno.android.sdk.ops.Yodo1OPSBuilder;
import com.drateno.android.ops.usercenter.Yodo1OpsUserCenter;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.helper.Yodo1AccountHelper;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.utils.YOnlineConfigUtils;
import com.drateno.android.sdk.view.UIUtils;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.kit.store.YSharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every resource lookup, toast, view switch and callback goes through the inherited activity
 * field, so that field must be set before onCreateView runs.
 */
public class Yodo1LoginFragment extends Yodo1Fragment {

    private EditText et_username, et_password;
    private Button btn_login, btn_guestlogin, btn_guestconvert, btn_guestloginbig;
    private TextView tv_guestname;
    private Button btn_getback;

    private ImageButton btn_third_qq, btn_third_wechat, btn_third_sina;
    /**
     * Static, so the values outlive this fragment and are visible to any reader of the class. They
     * start empty and are overwritten only when deviceLogin or login gets a reply with error_code
     * 0; third-party login leaves them untouched.
     */
    public static String LoginMsg = "";
    public static String LoginYid = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so layout_ attributes on its root are not
        // resolved against container.
        View view = inflater.inflate(RR.layout(this.activity, "drateno_games_layout_login"), null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        et_username = view.findViewById(RR.id(this.activity, "drateno_login_et_username"));
        et_password = view.findViewById(RR.id(this.activity, "drateno_login_et_password"));
        btn_login = view.findViewById(RR.id(this.activity, "drateno_account_login_btn"));
        btn_guestlogin = view.findViewById(RR.id(this.activity, "drateno_account_guestlogin_btn"));
        btn_guestconvert = view.findViewById(RR.id(this.activity, "drateno_account_guestconvert_btn"));
        btn_guestloginbig = view.findViewById(RR.id(this.activity, "drateno_account_guestlogin_big_btn"));
        tv_guestname = view.findViewById(RR.id(this.activity, "drateno_account_guestlogin_txt"));
        btn_getback = view.findViewById(RR.id(this.activity, "drateno_account_getback_btn"));

        btn_third_qq = view.findViewById(RR.id(this.activity, "drateno_account_btn_third_qq"));
        btn_third_wechat = view.findViewById(RR.id(this.activity, "drateno_account_btn_third_wechat"));
        btn_third_sina = view.findViewById(RR.id(this.activity, "drateno_account_btn_third_sina"));

        // Runs before any listener is attached. Nothing later in initView changes the third-party
        // buttons, so the visibility chosen there is final for this view.
        checkThirdPartyLogin();

        et_username.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Any edit to the username clears the password, so a prefilled password is never sent
            // with a different account name. The prefill below also triggers this. Because it sets
            // the username before the password, the saved password survives; swapping those two
            // steps would clear it again.
            @Override
            public void afterTextChanged(Editable s) {
                if (et_password != null)
                    et_password.setText("");
            }
        });

        btn_guestlogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Prefers the device id saved by an earlier successful guest login, so the same
                // guest account is reached again. It falls back to a freshly read device id when
                // nothing is saved.
                String tmp_deviceid = YSharedPreferences.getString(activity, "drateno_account_guest_device_id");
                if (TextUtils.isEmpty(tmp_deviceid)) {
                    tmp_deviceid = Yodo1GameUtils.getDeviceId(activity);
                }
                // false means success reports straight back without offering conversion.
                deviceLogin(tmp_deviceid, false);
            }
        });

        // The big guest button is hidden here, and the branches below only ever set it GONE again.
        // Its handler therefore runs only if other code makes it visible. When it does run, it
        // always reads a fresh device id and passes isFirst true, so the conversion dialog follows
        // a successful login.
        btn_guestloginbig.setVisibility(View.GONE);
        btn_guestloginbig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tmp_deviceid = Yodo1GameUtils.getDeviceId(activity);
                deviceLogin(tmp_deviceid, true);
            }
        });

        btn_guestconvert.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deviceConvert();
            }
        });

        btn_third_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginByThirdParty("QQ");
            }
        });

        btn_third_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginByThirdParty("WECHAT");
            }
        });

        btn_third_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginByThirdParty("SINA");
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                login();
            }
        });

        btn_getback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.selectView(2);
            }
        });

        // On transport success, login writes an empty password to preferences, so after such a
        // login only the username comes back here.
        String save_username = YSharedPreferences.getString(activity, "drateno_account_username");
        String save_password = YSharedPreferences.getString(activity, "drateno_account_password");
        if (!TextUtils.isEmpty(save_username)) {
            et_username.setText(save_username);
        }
        if (!TextUtils.isEmpty(save_password)) {
            et_password.setText(save_password);
        }

        // deviceId and isGuestConvert are static on the account activity, and deviceLogin sets
        // deviceId on success. When isGuestConvert is true, all guest controls are hidden whether
        // or not a device id exists. With a device id and no conversion, the guest name, small
        // guest button and convert button show. With neither, only the big button is changed and
        // the rest keep their layout visibility.
        if (!TextUtils.isEmpty(Yodo1AccountActivity.deviceId)) {   // 本地存储的登录信息有guestuid则使用guest登录
            if (Yodo1AccountActivity.isGuestConvert) {
                btn_guestloginbig.setVisibility(View.GONE);
                btn_guestlogin.setVisibility(View.GONE);
                btn_guestconvert.setVisibility(View.GONE);
                tv_guestname.setVisibility(View.GONE);
            } else {
                tv_guestname.setText(Yodo1AccountActivity.getGuestName(Yodo1AccountActivity.deviceId));
                btn_guestloginbig.setVisibility(View.GONE);
                btn_guestlogin.setVisibility(View.VISIBLE);
                btn_guestconvert.setVisibility(View.VISIBLE);
            }
        } else {    //本地存储的登录信息没有guestuid则显示默认登录
            if (Yodo1AccountActivity.isGuestConvert) {
                btn_guestloginbig.setVisibility(View.GONE);
                btn_guestlogin.setVisibility(View.GONE);
                btn_guestconvert.setVisibility(View.GONE);
                tv_guestname.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Logs in as a guest keyed by deviceid. isFirst true makes a success show a dialog offering
     * conversion before anything is reported. Every outcome path starts by hiding the loading
     * dialog that was shown before the request.
     */
    private void deviceLogin(final String deviceid, final boolean isFirst) {
        YLog.i("device login begin ...");
        UIUtils.showLoadingDialog(activity);
        Yodo1OpsUserCenter.getInstance().userCenterDeviceLogin(deviceid,
                Yodo1OPSBuilder.getInstance().getGameAppKey(),
                Yodo1OPSBuilder.getInstance().getGameRegionCode(),
                Yodo1Builder.getInstance().getChannelCode(),
                new Yodo1OpsCallback() {

                    @Override
                    public void onResult(ResultCode resultCode, final String msg) {
                        UIUtils.hideLoadingDialog();
                        // A transport success still needs error_code 0 in the body. optInt returns
                        // 0 when the key is missing, so a reply without error_code is treated as a
                        // success.
                        if (resultCode == Yodo1OpsCallback.ResultCode.Success) {
                            try {
                                JSONObject jsonObj = new JSONObject(msg);
                                int errorCode = jsonObj.optInt("error_code");
                                if (errorCode == 0) {
                                    // data is read as text and parsed again. If it is missing or
                                    // not a JSON object, the constructor throws and the catch
                                    // below reports failure with the raw reply.
                                    final JSONObject jsonData = new JSONObject(jsonObj.optString("data"));
                                    LoginYid = jsonData.optString("yid");
                                    final String uid = jsonData.optString("uid");
                                    LoginMsg = msg;
                                    Yodo1AccountHelper.getInstance().setYid(LoginYid);

                                    // Saves the id that worked, so the small guest button reuses
                                    // it next time, and marks the guest as not converted. The
                                    // static fields written just after this drive the guest-button
                                    // choices the next time initView runs.
                                    YSharedPreferences.put(activity, "drateno_account_guest_device_id", deviceid);
                                    YSharedPreferences.put(activity, "drateno_account_guest_isconvert", false);
                                    Yodo1AccountHelper.getInstance().setGuest(true);
                                    Yodo1AccountActivity.guestUid = uid;
                                    Yodo1AccountActivity.deviceId = deviceid;

                                    if (isFirst) {
                                        // 首次游客登录时提示是否转为正式账号
                                        View view = LayoutInflater.from(activity)
                                                .inflate(RR.layout(activity, "drateno_games_layout_dialog_guest"), null, false);
                                        // The dialog cannot be cancelled, so the user must choose
                                        // a button. Confirm dismisses it and moves to conversion
                                        // without calling back. Cancel shows the success toast and
                                        // reports CODE_SUCCESS with the original reply.
                                        final Dialog dialog = new Dialog(
                                                activity, RR.style(activity, "Yodo1Dialog"));
                                        dialog.setContentView(view);
                                        Button btn_confirm = view.findViewById(RR.id(activity, "drateno_dialog_guest_confirm"));
                                        Button btn_cancel = view.findViewById(RR.id(activity, "drateno_dialog_guest_cancel"));
                                        btn_confirm.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                deviceConvert();
                                            }
                                        });
                                        btn_cancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                activity.showToast(RR.stringTo(activity, "drateno_string_account_msg_login_suc"));
                                                dialog.dismiss();
                                                activity.callback(Yodo1AccountActivity.CODE_SUCCESS, msg);
                                            }
                                        });
                                        dialog.setCancelable(false);
                                        dialog.show();

                                    } else {
                                        activity.showToast(RR.stringTo(activity, "drateno_string_account_msg_login_suc"));
                                        activity.callback(Yodo1AccountActivity.CODE_SUCCESS, msg);
                                    }

                                } else {
                                    // A nonzero error_code, a parse failure and a transport
                                    // failure all end the same way: a failure toast and
                                    // CODE_FAILED carrying the raw reply.
                                    activity.showToast(RR.stringTo(activity, "drateno_string_account_msg_login_failed"));
                                    activity.callback(Yodo1AccountActivity.CODE_FAILED, msg);
                                }
                            } catch (JSONException e) {
                                YLog.d("json解析异常 " + e.getMessage() + "   " + e.getCause());
                                activity.showToast(RR.stringTo(activity, "drateno_string_account_msg_login_failed"));
                                activity.callback(Yodo1AccountActivity.CODE_FAILED, msg);
                            }

                        } else {
                            activity.showToast(RR.stringTo(activity, "drateno_string_account_msg_login_failed"));
                            activity.callback(Yodo1AccountActivity.CODE_FAILED, msg);
                        }

                    }
                });
    }

    private void deviceConvert() {
        // Conversion is handled by another view of the activity; this method only switches to view
        // 4.
        activity.selectView(4);
    }

    private void checkThirdPartyLogin() {
        // A button shows only when its config value is exactly the lowercase text true. A missing
        // value, TRUE or any other text hides it, because the comparison is done on the literal
        // and tolerates null.
        String str_used_wechat = Yodo1PropertiesUtils.getInstance().getBasicConfigValue("thirdlogin_import_wechat");
        String str_used_qq = Yodo1PropertiesUtils.getInstance().getBasicConfigValue("thirdlogin_import_qq");
        String str_used_sina = Yodo1PropertiesUtils.getInstance().getBasicConfigValue("thirdlogin_import_sina");
        if ("true".equals(str_used_wechat)) {
            btn_third_wechat.setVisibility(View.VISIBLE);
        } else {
            btn_third_wechat.setVisibility(View.GONE);
        }
        if ("true".equals(str_used_sina)) {
            btn_third_sina.setVisibility(View.VISIBLE);
        } else {
            btn_third_sina.setVisibility(View.GONE);
        }
        if ("true".equals(str_used_qq)) {
            btn_third_qq.setVisibility(View.VISIBLE);
        } else {
            btn_third_qq.setVisibility(View.GONE);
        }
    }

    /**
     * Password login through the user center. Unlike deviceLogin, a failure here only shows a
     * toast and never calls activity.callback, so the screen stays open for another try.
     */
    private void login() {
        YLog.i("login begin ...");
        if (et_username != null && et_username.getText() != null) {
            String username = et_username.getText().toString();
            if (et_password != null && et_password.getText() != null) {
                String password = et_password.getText().toString();
                // No request is sent unless both texts are non-empty; the loading dialog is shown
                // only once a request is about to go out.
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    UIUtils.showLoadingDialog(activity);
                    Yodo1OpsUserCenter.getInstance().userCenterGameUserLogin(username, password,
                            Yodo1OPSBuilder.getInstance().getGameAppKey(),
                            Yodo1OPSBuilder.getInstance().getGameRegionCode(),
                            Yodo1Builder.getInstance().getChannelCode(), new Yodo1OpsCallback() {

                                @Override
                                public void onResult(ResultCode resultCode, String msg) {
                                    UIUtils.hideLoadingDialog();
                                    YLog.i("login, code = " + resultCode + ", msg = " + msg);
                                    if (resultCode == Yodo1OpsCallback.ResultCode.Success) {
                                        // This runs on transport success before error_code is
                                        // checked, so the username is remembered even when the
                                        // body then reports an error.
                                        YSharedPreferences.put(activity, "drateno_account_username", et_username.getText().toString());
                                        YSharedPreferences.put(activity, "drateno_account_password", ""); // the password is not kept on the device
                                        try {
                                            JSONObject jsonObj = new JSONObject(msg);
                                            int errorCode = jsonObj.optInt("error_code");

                                            if (errorCode == 0) {
                                                JSONObject jsonData = new JSONObject(jsonObj.optString("data"));
                                                String isRealName = jsonData.optString("isRealName");
                                                String isOLRealName = jsonData.optString("isOLRealName");
                                                YLog.d("login  是否完成实名制: " + isRealName);
                                                YLog.d("login  是否完成联网实名制: " + isOLRealName);
                                                LoginYid = jsonData.optString("yid");
                                                LoginMsg = msg;
                                                Yodo1AccountHelper.getInstance().setYid(LoginYid);
                                                // The success toast is shown before the verification
                                                // checks below, so it also appears when the flow
                                                // ends in view 3 instead of a callback.
                                                activity.showToast(RR.stringTo(activity, "drateno_string_account_msg_login_suc"));

                                                // Worked case: online verification on, isOLRealName
                                                // "0", user-center switch off, isRealName "1" ends
                                                // in CODE_SUCCESS. The same case with isRealName "0"
                                                // switches to view 3, and no callback is sent at
                                                // that point.
                                                if (!YOnlineConfigUtils.isTrunOnNameVerifiedOnline()) {//联网实名制未打开则回调登录成功
                                                    activity.callback(Yodo1AccountActivity.CODE_SUCCESS, msg);
                                                } else {//联网实名制打开
                                                    if (!TextUtils.isEmpty(isOLRealName) && "1".equals(isOLRealName)) {//联网实名制返回成功则回调登录成功
                                                        activity.callback(Yodo1AccountActivity.CODE_SUCCESS, msg);
                                                    } else {//联网实名制返回失败
                                                        boolean realNameCheckOn = YOnlineConfigUtils.isTrunOnRealNameVerified();
                                                        if (realNameCheckOn) {//用户中心的实名制开关打开则进入实名制界面
                                                            activity.selectView(3);
                                                        } else {//用户中心的实名制开关未打开则判断是否已实名制
                                                            if (!TextUtils.isEmpty(isRealName) && "1".equals(isRealName)) {//已实名制则回调登录成功
                                                                activity.callback(Yodo1AccountActivity.CODE_SUCCESS, msg);
                                                            } else {//未实名制则进入实名制界面
                                                                activity.selectView(3);
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                activity.showToast(RR.stringTo(activity, "drateno_string_account_msg_login_failed"));
                                            }
                                        } catch (JSONException e) {
                                            YLog.d("json解析异常 " + e.getMessage() + "   " + e.getCause());
                                            activity.showToast(RR.stringTo(activity, "drateno_string_account_msg_login_failed"));
                                        }
                                    } else {
                                        // On transport failure, the body's error_code picks the
                                        // message, and 1011 gets its own account toast. If the
                                        // body is not JSON, or error_code is missing or not a
                                        // number, parsing throws. The catch then shows the generic
                                        // failure toast.
                                        try {
                                            JSONObject jsonObj = new JSONObject(msg);
                                            String errorCodeText = jsonObj.optString("error_code");
                                            int error_code = Integer.parseInt(errorCodeText);
                                            switch (error_code) {
                                                case 1011:
                                                    activity.showToast(RR.stringTo(activity, "drateno_string_account_msg_login_failed_account"));

                                                    break;
                                                default:
                                                    activity.showToast(RR.stringTo(activity, "drateno_string_account_msg_login_failed"));

                                                    break;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            activity.showToast(RR.stringTo(activity, "drateno_string_account_msg_login_failed"));

                                        }

                                    }

                                }
                            });
                }
            } else {
                Toast.makeText(activity, RR.stringTo(activity, "drateno_string_account_msg_notnull"), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity, RR.stringTo(activity, "drateno_string_account_msg_notnull"), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Delegates to the account helper with the given channel code. Only Success reports back; any
     * other result is just logged, leaving the screen open with no toast.
     */
    private void loginByThirdParty(String channelCode) {
        Yodo1AccountHelper.getInstance().loginByThirdparty(activity, channelCode, new Yodo1OpsCallback() {
            @Override
            public void onResult(ResultCode resultCode, String msg) {
                YLog.i("login, code = " + resultCode + ", msg = " + msg);
                if (resultCode == Yodo1OpsCallback.ResultCode.Success) {
                    activity.callback(Yodo1AccountActivity.CODE_SUCCESS, msg);
                    activity.showToast(RR.stringTo(activity, "drateno_string_account_msg_login_suc"));
                }

            }

        });
    }

    /**
     * A back press reports CODE_CANCEL with an empty message through the fragment's own activity
     * field; the activity parameter passed in is not used.
     */
    @Override
    public void onBack(Activity activity) {
        this.activity.callback(Yodo1AccountActivity.CODE_CANCEL, "");
    }
}
