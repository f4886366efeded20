/*
 * Runs a phone-number registration screen: it checks the phone and password fields as the user
 * types, requests a verification code, and submits the registration. A code request starts a Timer
 * that posts a message each second to a main-looper Handler; the Handler counts down the resend
 * label and stops the timer when the count reaches zero. On a successful registration it stores
 * the username and shares the returned yid with the login screen and the account helper, then
 * reports the raw response to the hosting activity. onDestroy cancels the timer and clears the
 * handler so no countdown messages arrive after the screen is gone.
 */
package com.drateno.android.sdk.view.account;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drateno.android.sdk.ops.Yodo1OPSBuilder;
import com.drateno.android.ops.usercenter.Yodo1OpsUserCenter;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.helper.Yodo1AccountHelper;
import com.drateno.android.sdk.utils.YOnlineConfigUtils;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.sdk.kit.store.YSharedPreferences;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1RegistFragment extends Yodo1Fragment {

    private EditText et_username;
    private EditText et_password;
    private EditText et_code;
    private Button btn_sendcode;
    private Button btn_regist;

    private TextView tv_error_title;
    private ImageView iv_check_username;
    private ImageView iv_check_password;

    /**
     * Seconds left before a new code can be requested; requestCode sets it to 60 and each handler
     * tick decrements it.
     */
    private int time;
    /**
     * A new Timer is created for every accepted code request; the disabled send button keeps two
     * countdowns from running at once.
     */
    private Timer sendTimer;
    private Handler sendHandler;
    /**
     * True while a registration request is in flight; it makes repeat taps on the register button
     * return early until the callback resets it.
     */
    private boolean isRegisting = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RR.layout(activity, "drateno_games_layout_regist"), null);
        initView(view);

        // Counts down the resend button label once per timer tick
        sendHandler = new Handler(activity.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // The label shows time and then decrements it, so starting at 60 the ticks
                    // read 60s down to 1s, and the 61st tick, about 60 seconds in, restores the
                    // label, re-enables the button and cancels the timer.
                    if (time <= 0) {
                        btn_sendcode.setText(RR.stringTo(activity, "drateno_string_account_sendcode_again_txt"));
                        btn_sendcode.setEnabled(true);
                        sendTimer.cancel();
                    } else {
                        btn_sendcode.setText(RR.stringTo(activity, "drateno_string_account_sendcode_again_txt") + "(" + (time--) + "s)");
                    }
                }
            }
        };

        return view;
    }

    private void initView(View view) {
        et_username = (EditText) view.findViewById(RR.id(activity, "drateno_regist_et_username"));
        et_password = (EditText) view.findViewById(RR.id(activity, "drateno_regist_et_password"));
        et_code = (EditText) view.findViewById(RR.id(activity, "drateno_account_regist_et_code"));
        btn_sendcode = (Button) view.findViewById(RR.id(activity, "drateno_account_regist_btn_sendcode"));
        btn_regist = (Button) view.findViewById(RR.id(activity, "drateno_account_regist_btn_reg"));

        iv_check_username = (ImageView) view.findViewById(RR.id(activity, "drateno_regist_check_username_icon"));
        iv_check_password = (ImageView) view.findViewById(RR.id(activity, "drateno_regist_check_password_icon"));
        tv_error_title = (TextView) view.findViewById(RR.id(activity, "drateno_regist_error_txt"));

        btn_sendcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });

        btn_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRegist();
            }
        });

        // temp holds the sequence passed to beforeTextChanged, and afterTextChanged checks that
        // reference rather than its own argument.
        et_username.addTextChangedListener(new TextWatcher() {
            private CharSequence temp = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                iv_check_username.setVisibility(View.VISIBLE);
                // Text shorter than 11 characters is marked wrong without calling isMobile, so a
                // 10-character entry shows the error at once. At 11 or more characters
                // YAppUtils.isMobile decides.
                if (temp.length() < 11) {
                    iv_check_username.setBackgroundResource(RR.drawable(activity, "drateno_account_check_error"));
                    tv_error_title.setText(RR.stringTo(activity, "drateno_string_account_msg_phonenumber"));
                } else {
                    boolean isMobile = YAppUtils.isMobile(temp.toString());
                    if (isMobile) {
                        iv_check_username.setBackgroundResource(RR.drawable(activity, "drateno_account_check_succ"));
                        tv_error_title.setText("");
                    } else {
                        iv_check_username.setBackgroundResource(RR.drawable(activity, "drateno_account_check_error"));
                        tv_error_title.setText(RR.stringTo(activity, "drateno_string_account_msg_phonenumber"));
                    }
                }
            }
        });

        et_password.addTextChangedListener(new TextWatcher() {
            private CharSequence temp = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                iv_check_password.setVisibility(View.VISIBLE);
                // Length 6 to 18 inclusive passes, so 5 or 19 characters fail and 6 or 18 pass.
                // Both watchers write to the same tv_error_title, so the field edited last decides
                // which message is shown.
                if (temp.length() < 6 || temp.length() > 18) {
                    iv_check_password.setBackgroundResource(RR.drawable(activity, "drateno_account_check_error"));
                    tv_error_title.setText(RR.stringTo(activity, "drateno_string_account_msg_password"));
                } else {
                    iv_check_password.setBackgroundResource(RR.drawable(activity, "drateno_account_check_succ"));
                    tv_error_title.setText("");
                }
            }
        });
    }

    private void requestCode() {
        String username = null;
        if (et_username != null && et_username.getText() != null) {
            username = et_username.getText().toString();
        }

        // username stays null if the field or its text is missing, and isMobile receives it as is.
        boolean isMobile = YAppUtils.isMobile(username);
        if (!isMobile) {
            tv_error_title.setText(RR.stringTo(activity, "drateno_string_account_msg_phonenumber"));
        } else {
            // Only the countdown handler re-enables this button. Even if the code request fails,
            // the user must wait the full countdown before asking again.
            btn_sendcode.setEnabled(false);
            sendTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (sendHandler != null) {
                        Message message = Message.obtain(sendHandler, 1);
                        sendHandler.sendMessage(message);
                    }
                }
            };
            // time is set before scheduling because the first run has zero delay and reads it
            // immediately. Later runs follow every 1000 ms.
            time = 60;
            sendTimer.schedule(task, 0, 1000);
            // The request is sent as the countdown starts. Its callback only logs the result, so a
            // failed request is not shown to the user.
            Yodo1OpsUserCenter.getInstance().userCenterGetVerificationCode(username, Yodo1OPSBuilder.getInstance().getGameAppKey(), Yodo1OPSBuilder.getInstance().getGameRegionCode(), Yodo1Builder.getInstance().getChannelCode(), "1", "+86", new Yodo1OpsCallback() {
                @Override
                public void onResult(ResultCode resultCode, String msg) {
                    YLog.i("regist, resultCode = " + resultCode + ", msg = " + msg);
                }
            });
        }
    }

    private void requestRegist() {
        if (isRegisting) {
            return;
        }
        String username = null;
        String password = null;
        String code = null;
        if (et_username != null && et_username.getText() != null) {
            username = et_username.getText().toString();
        }
        if (et_password != null && et_password.getText() != null) {
            password = et_password.getText().toString();
        }
        if (et_code != null && et_code.getText() != null) {
            code = et_code.getText().toString();
        }

        // Checks run in order (phone, then code, then password), and the first failure sets its
        // message and returns. Only one error is shown per tap, and nothing is sent.
        boolean isMobile = YAppUtils.isMobile(username);
        if (!isMobile) {
            tv_error_title.setText(RR.stringTo(activity, "drateno_string_account_msg_phonenumber"));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            tv_error_title.setText(RR.stringTo(activity, "drateno_string_account_msg_code"));
            return;
        }
        if (password == null || password.length() < 6 || password.length() > 18) {
            tv_error_title.setText(RR.stringTo(activity, "drateno_string_account_msg_password"));
            return;
        }

        // Set only after every check passes. The callback clears it whatever the result, which is
        // what allows a retry after a failure.
        isRegisting = true;
        if (btn_regist != null) {
            btn_regist.setEnabled(false);
            btn_regist.setText(RR.stringTo(activity, "drateno_string_account_regist_loading_txt"));
        }

        Yodo1OpsUserCenter.getInstance().userCenterGameUserRegisterForPhonenumber(username, password, code, Yodo1OPSBuilder.getInstance().getGameAppKey(), Yodo1OPSBuilder.getInstance().getGameRegionCode(), Yodo1Builder.getInstance().getChannelCode(), new Yodo1OpsCallback() {
            @Override
            public void onResult(ResultCode resultCode, String msg) {
                YLog.i("regist, resultCode = " + resultCode + ", msg = " + msg);
                isRegisting = false;
                if (btn_regist != null) {
                    btn_regist.setEnabled(true);
                    btn_regist.setText(RR.stringTo(activity, "drateno_string_account_regist_txt"));
                }
                Yodo1ResultCallback.ResultCode result = Yodo1ResultCallback.ResultCode.Failed;
                if (resultCode == Yodo1OpsCallback.ResultCode.Success) {

                    // Stores whatever text is in the username field when the callback runs.
                    YSharedPreferences.put(activity, "drateno_account_username", et_username.getText().toString());
                    YSharedPreferences.put(activity, "drateno_account_password", ""); // the password is not kept on the device
                    // The success toast appears before the response body is read. When error_code
                    // is nonzero, nothing more happens beyond that toast.
                    showToast(RR.stringTo(activity, "drateno_string_account_msg_reg_suc"));
                    try {
                        // A successful response is a JSON object. Its "data" member is read as a
                        // string and parsed again to get "yid", which goes into static fields on
                        // Yodo1LoginFragment and into the account helper.
                        JSONObject jsonObj = new JSONObject(msg);
                        int errorCode = jsonObj.optInt("error_code");
                        if (errorCode == 0) {
                            JSONObject data = new JSONObject(jsonObj.optString("data"));

                            Yodo1LoginFragment.LoginYid = data.optString("yid");
                            Yodo1LoginFragment.LoginMsg = msg;
                            Yodo1AccountHelper.getInstance().setYid(Yodo1LoginFragment.LoginYid);
                            // When the online name-verification switch is on, the activity
                            // switches to view 3 before the success callback is sent. The callback
                            // is sent in either case.
                            if (YOnlineConfigUtils.isTrunOnNameVerifiedOnline()){
                                activity.selectView(3);
                            }
                            activity.registCallback(Yodo1AccountActivity.CODE_SUCCESS, msg);

                        }
                    } catch (JSONException e) {
                        showToast(RR.stringTo(activity, "数据解析异常，请重试"));
                        YLog.d("json解析异常 " + e.getMessage() + "   " + e.getCause());
                    }

                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(msg);
                        // error_code is read as a string and parsed to an int. A missing code
                        // gives an empty string, and parseInt then throws, so the catch below
                        // shows the generic failure toast. Invalid JSON in msg lands in the same
                        // catch.
                        String codeStr = jsonObj.optString("error_code");
                        int errorCodeInt = Integer.parseInt(codeStr);
                        switch (errorCodeInt) {
                            // 1021 maps to the duplicate-registration message and 1026 to the
                            // verification-code message. Any other code gets the generic failure
                            // text.
                            case 1021:
                                showToast(RR.stringTo(activity, "drateno_string_account_msg_reg_failed_repeat"));
                                break;
                            case 1026:
                                showToast(RR.stringTo(activity, "drateno_string_account_msg_code"));
                                break;
                            default:
                                showToast(RR.stringTo(activity, "drateno_string_account_msg_reg_failed"));
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(RR.stringTo(activity, "drateno_string_account_msg_reg_failed"));
                    }

                }
            }
        });

    }

    /**
     * Posts the toast to the UI thread so network callbacks can call it from whatever thread they
     * run on.
     */
    private void showToast(final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(activity, text, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    /**
     * Ignores the parameter and uses the fragment's own activity field. It builds a new login
     * fragment, hands it that activity, swaps it in and selects view 0.
     */
    @Override
    public void onBack(Activity activity) {

        Yodo1LoginFragment fragment = new Yodo1LoginFragment();
        fragment.setActivity(this.activity);
        this.activity.changeFragment(fragment, true);
        this.activity.selectView(0);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks. Nulling the field matters because requestCode's handler
        // and the timer are the only things that end a countdown early.
        if (sendTimer != null) {
            sendTimer.cancel();
            sendTimer = null;
        }
        // Removes tick messages already queued. Nulling the handler then makes any TimerTask run
        // that is still in progress skip sending, through its null check.
        sendHandler.removeCallbacksAndMessages(null);
        sendHandler = null;
    }
}
