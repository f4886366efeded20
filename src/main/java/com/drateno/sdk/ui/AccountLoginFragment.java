package com.drateno.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.drateno.android.ops.usercenter.Yodo1OpsUserCenter;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.helper.Yodo1AccountHelper;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.ops.Yodo1OPSBuilder;
import com.drateno.android.sdk.view.UIUtils;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.kit.store.YSharedPreferences;

/**
 * Login page: account and password, guest (device) login, and the third-party logins the config
 * turns on. A login the user center accepts closes the screen with result 1 and its reply.
 */
public class AccountLoginFragment extends AccountFragment {

    private static final String TAG = "[AccountLoginFragment]";

    private EditText usernameText;
    private EditText passwordText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RR.layout(accountActivity, "drateno_games_layout_login"), container, false);
        usernameText = (EditText) view.findViewById(RR.id(accountActivity, "drateno_login_et_username"));
        passwordText = (EditText) view.findViewById(RR.id(accountActivity, "drateno_login_et_password"));

        String savedUsername = YSharedPreferences.getString(accountActivity, "drateno_account_username");
        String savedPassword = YSharedPreferences.getString(accountActivity, "drateno_account_password");
        if (!TextUtils.isEmpty(savedUsername)) {
            usernameText.setText(savedUsername);
        }
        if (!TextUtils.isEmpty(savedPassword)) {
            passwordText.setText(savedPassword);
        }

        view.findViewById(RR.id(accountActivity, "drateno_account_login_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        view.findViewById(RR.id(accountActivity, "drateno_account_guestlogin_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guestLogin();
            }
        });
        view.findViewById(RR.id(accountActivity, "drateno_account_getback_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountActivity.switchTab(2);
            }
        });
        // guest conversion is not part of this screen
        view.findViewById(RR.id(accountActivity, "drateno_account_guestconvert_btn")).setVisibility(View.GONE);
        view.findViewById(RR.id(accountActivity, "drateno_account_guestlogin_big_btn")).setVisibility(View.GONE);

        initThirdParty(view, "drateno_account_btn_third_qq", "thirdlogin_import_qq", "QQ");
        initThirdParty(view, "drateno_account_btn_third_wechat", "thirdlogin_import_wechat", "WECHAT");
        initThirdParty(view, "drateno_account_btn_third_sina", "thirdlogin_import_sina", "SINA");
        return view;
    }

    private void initThirdParty(View view, String buttonId, String configKey, final String channelCode) {
        View button = view.findViewById(RR.id(accountActivity, buttonId));
        if (!"true".equals(Yodo1PropertiesUtils.getInstance().getBasicConfigValue(configKey))) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Yodo1AccountHelper.getInstance().loginByThirdparty(accountActivity, channelCode, new Yodo1OpsCallback() {
                    @Override
                    public void onResult(ResultCode resultCode, String msg) {
                        YLog.d(TAG, "third party login " + channelCode + ", resultCode = " + resultCode + ", msg = " + msg);
                        if (resultCode == ResultCode.Success) {
                            loginDone(msg);
                        } else if (resultCode != ResultCode.Cancel && isShowing()) {
                            showMessage("drateno_string_account_msg_login_failed");
                        }
                    }
                });
            }
        });
    }

    private void login() {
        final String username = textOf(usernameText);
        final String password = textOf(passwordText);
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            showMessage("drateno_string_account_msg_notnull");
            return;
        }
        UIUtils.showLoadingDialog(accountActivity);
        Yodo1OpsUserCenter.getInstance().userCenterGameUserLogin(username, password,
                Yodo1OPSBuilder.getInstance().getGameAppKey(),
                Yodo1OPSBuilder.getInstance().getGameRegionCode(),
                Yodo1Builder.getInstance().getChannelCode(), new Yodo1OpsCallback() {
                    @Override
                    public void onResult(ResultCode resultCode, String msg) {
                        UIUtils.hideLoadingDialog();
                        YLog.d(TAG, "login, resultCode = " + resultCode + ", msg = " + msg);
                        if (resultCode == ResultCode.Success) {
                            YSharedPreferences.put(accountActivity, "drateno_account_username", username);
                            YSharedPreferences.put(accountActivity, "drateno_account_password", password);
                            loginDone(msg);
                        } else if (isShowing()) {
                            showMessage(errorCodeOf(msg) == 1011 ? "drateno_string_account_msg_login_failed_account"
                                    : "drateno_string_account_msg_login_failed");
                        }
                    }
                });
    }

    private void guestLogin() {
        String deviceId = YSharedPreferences.getString(accountActivity, "drateno_account_guest_device_id");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Yodo1GameUtils.getDeviceId(accountActivity);
        }
        final String guestDeviceId = deviceId;
        UIUtils.showLoadingDialog(accountActivity);
        Yodo1OpsUserCenter.getInstance().userCenterDeviceLogin(guestDeviceId,
                Yodo1OPSBuilder.getInstance().getGameAppKey(),
                Yodo1OPSBuilder.getInstance().getGameRegionCode(),
                Yodo1Builder.getInstance().getChannelCode(), new Yodo1OpsCallback() {
                    @Override
                    public void onResult(ResultCode resultCode, String msg) {
                        UIUtils.hideLoadingDialog();
                        YLog.d(TAG, "guest login, resultCode = " + resultCode + ", msg = " + msg);
                        if (resultCode == ResultCode.Success) {
                            YSharedPreferences.put(accountActivity, "drateno_account_guest_device_id", guestDeviceId);
                            Yodo1AccountHelper.getInstance().setGuest(true);
                            loginDone(msg);
                        } else if (isShowing()) {
                            showMessage("drateno_string_account_msg_login_failed");
                        }
                    }
                });
    }

    /**
     * msg is the user center's login reply, which the account helper reads the user from.
     */
    private void loginDone(String msg) {
        if (accountActivity == null || accountActivity.isFinishing()) {
            return;
        }
        showMessage("drateno_string_account_msg_login_suc");
        accountActivity.finishWithResult(1, msg);
    }

    @Override
    public void handleBackPressed(Activity activity) {
        accountActivity.finishWithResult(2, "");
    }
}
