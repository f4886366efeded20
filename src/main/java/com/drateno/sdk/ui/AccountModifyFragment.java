package com.drateno.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drateno.android.ops.usercenter.Yodo1OpsUserCenter;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.ops.Yodo1OPSBuilder;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.store.YSharedPreferences;

/**
 * Modify (get back) password page: the account's mobile number, an SMS code and a new password
 * of 6 to 18 characters. A changed password returns to the login page with it filled in.
 */
public class AccountModifyFragment extends AccountFragment {

    private static final String TAG = "[AccountModifyFragment]";

    private EditText phoneText;
    private EditText passwordText;
    private EditText codeText;
    private Button sendCodeButton;
    private Button modifyButton;
    private TextView errorText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RR.layout(accountActivity, "drateno_games_layout_getback"), container, false);
        phoneText = (EditText) view.findViewById(RR.id(accountActivity, "drateno_getback_et_username"));
        passwordText = (EditText) view.findViewById(RR.id(accountActivity, "drateno_getback_et_password"));
        codeText = (EditText) view.findViewById(RR.id(accountActivity, "drateno_account_getback_et_code"));
        sendCodeButton = (Button) view.findViewById(RR.id(accountActivity, "drateno_account_getback_btn_sendcode"));
        modifyButton = (Button) view.findViewById(RR.id(accountActivity, "drateno_account_getback_btn_modify"));
        errorText = (TextView) view.findViewById(RR.id(accountActivity, "drateno_getback_error_txt"));

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });
        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modify();
            }
        });
        return view;
    }

    private void requestCode() {
        String phone = textOf(phoneText);
        if (!YAppUtils.isMobile(phone)) {
            errorText.setText(RR.stringTo(accountActivity, "drateno_string_account_msg_phonenumber"));
            return;
        }
        errorText.setText("");
        startCodeCountdown(sendCodeButton);
        Yodo1OpsUserCenter.getInstance().userCenterGetVerificationCode(phone,
                Yodo1OPSBuilder.getInstance().getGameAppKey(),
                Yodo1OPSBuilder.getInstance().getGameRegionCode(),
                Yodo1Builder.getInstance().getChannelCode(), "2", "+86", new Yodo1OpsCallback() {
                    @Override
                    public void onResult(ResultCode resultCode, String msg) {
                        YLog.d(TAG, "send code, resultCode = " + resultCode + ", msg = " + msg);
                    }
                });
    }

    private void modify() {
        final String phone = textOf(phoneText);
        final String password = textOf(passwordText);
        String code = textOf(codeText);
        if (!YAppUtils.isMobile(phone)) {
            errorText.setText(RR.stringTo(accountActivity, "drateno_string_account_msg_phonenumber"));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            errorText.setText(RR.stringTo(accountActivity, "drateno_string_account_msg_code"));
            return;
        }
        if (password.length() < 6 || password.length() > 18) {
            errorText.setText(RR.stringTo(accountActivity, "drateno_string_account_msg_password"));
            return;
        }
        errorText.setText("");
        modifyButton.setEnabled(false);
        Yodo1OpsUserCenter.getInstance().userCenterUpdatePwd(phone, password, code,
                Yodo1OPSBuilder.getInstance().getGameAppKey(),
                Yodo1OPSBuilder.getInstance().getGameRegionCode(),
                Yodo1Builder.getInstance().getChannelCode(), new Yodo1OpsCallback() {
                    @Override
                    public void onResult(ResultCode resultCode, String msg) {
                        YLog.d(TAG, "modify password, resultCode = " + resultCode + ", msg = " + msg);
                        if (resultCode == ResultCode.Success) {
                            YSharedPreferences.put(accountActivity, "drateno_account_username", phone);
                            YSharedPreferences.put(accountActivity, "drateno_account_password", password);
                            showMessage("drateno_string_account_msg_modify_suc");
                            if (isShowing()) {
                                accountActivity.switchTab(0);
                            }
                            return;
                        }
                        if (!isShowing()) {
                            return;
                        }
                        modifyButton.setEnabled(true);
                        showMessage(errorCodeOf(msg) == 1026 ? "drateno_string_account_msg_code"
                                : "drateno_string_account_msg_modify_failed");
                    }
                });
    }

    @Override
    public void handleBackPressed(Activity activity) {
        accountActivity.switchTab(0);
    }
}
