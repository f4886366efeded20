/*
 * A fragment for resetting an account password by phone number: the user enters a number, requests
 * a verification code, then submits a new password with that code. initView wires two buttons to
 * requestCode and requestModify and attaches watchers that validate the number and password live,
 * writing any problem into a shared error line. requestCode starts a one-second Timer whose ticks
 * are posted to sendHandler on the main looper, which counts the shared time field down on the
 * send button. requestModify validates all three inputs before calling the user center, then shows
 * the outcome as a toast.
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
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.sdk.kit.store.YSharedPreferences;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Relies on the inherited activity field for resources, view switching and toasts, so that field
 * must be set before onCreateView runs.
 */
public class Yodo1GetBackFragment extends Yodo1Fragment {

    private EditText et_username;
    private EditText et_password;
    private EditText et_code;

    private Button btn_sendcode;
    private Button btn_regist;

    private ImageView iv_check_username;
    private ImageView iv_check_password;

    private TextView tv_error_title;

    /**
     * Countdown state: requestCode creates sendTimer and sets time, sendHandler reads and
     * decrements time, and the handler or onDestroy cancels the timer.
     */
    private Timer sendTimer;
    private Handler sendHandler;

    /**
     * Seconds left before the send button is enabled again; it is written only from the main
     * thread.
     */
    private int time;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before the handler is built, because handleMessage uses btn_sendcode.
        View view = inflater.inflate(RR.layout(activity, "drateno_games_layout_getback"), null);
        initView(view);

        // Bound to the main looper so the TimerTask, which runs on the Timer's own thread, never
        // touches the button directly.
        sendHandler = new Handler(getActivity().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // What 1 is the only message the timer sends; any other message is ignored.
                if (msg.what == 1) {
                    // Starting from 60, the ticks show 60s down to 1s while time falls to 0, so
                    // about sixty seconds in, the next tick restores the label, enables the button
                    // and stops the timer.
                    if (time <= 0) {
                        btn_sendcode.setText(RR.stringTo(activity, "drateno_string_account_sendcode_again_txt"));
                        btn_sendcode.setEnabled(true);
                        sendTimer.cancel();
                    } else {
                        // time-- is a post-decrement, so the current value is shown first and then
                        // lowered.
                        btn_sendcode.setText(RR.stringTo(activity, "drateno_string_account_sendcode_again_txt") + "(" + time-- + "s)");
                    }
                }
            }
        };

        return view;
    }

    @Override
    public void onBack(Activity activity) {
        // Pressing back switches the host activity to view index 0, the same view shown after a
        // successful reset.
        this.activity.selectView(0);
    }

    private void initView(View view) {
        et_username = (EditText) view.findViewById(RR.id(activity, "drateno_getback_et_username"));
        et_password = (EditText) view.findViewById(RR.id(activity, "drateno_getback_et_password"));
        et_code = (EditText) view.findViewById(RR.id(activity, "drateno_account_getback_et_code"));
        btn_sendcode = (Button) view.findViewById(RR.id(activity, "drateno_account_getback_btn_sendcode"));
        btn_regist = (Button) view.findViewById(RR.id(activity, "drateno_account_getback_btn_modify"));
        iv_check_username = (ImageView) view.findViewById(RR.id(activity, "drateno_getback_check_username_icon"));
        iv_check_password = (ImageView) view.findViewById(RR.id(activity, "drateno_getback_check_password_icon"));
        tv_error_title = (TextView) view.findViewById(RR.id(activity, "drateno_getback_error_txt"));

        btn_sendcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });

        btn_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestModify();
            }
        });

        // Marks the number field after every edit: under 11 characters is an error, otherwise
        // YAppUtils.isMobile decides.
        et_username.addTextChangedListener(new TextWatcher() {
            private CharSequence temp = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the sequence passed in here; afterTextChanged checks this instead of its
                // own argument.
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon is hidden until the first edit, then stays visible and only changes
                // between the error and success images.
                iv_check_username.setVisibility(View.VISIBLE);
                if (temp.length() < 11) {
                    iv_check_username.setBackgroundResource(RR.drawable(activity, "drateno_account_check_error"));
                    tv_error_title.setText(RR.stringTo(activity, "drateno_string_account_msg_phonenumber"));
                } else {
                    boolean isMobile = YAppUtils.isMobile(temp.toString());
                    if (isMobile) {
                        iv_check_username.setBackgroundResource(RR.drawable(activity, "drateno_account_check_succ"));
                        // A valid value clears the shared error line, even if the other field
                        // still has a problem.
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
                // Same 6 to 18 character rule that requestModify applies, so a password that
                // passes here also passes there.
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

    /**
     * Checks in a fixed order (number, then code, then password) and stops at the first failure,
     * so only one message shows; for example, an empty code and a 4-character password report only
     * the code.
     */
    private void requestModify() {
        String phoneNumber = null;
        String password = null;
        String code = null;

        if (et_username != null && et_username.getText() != null) {
            phoneNumber = et_username.getText().toString();
        }

        if (et_password != null && et_password.getText() != null) {
            password = et_password.getText().toString();
        }

        if (et_code != null && et_code.getText() != null) {
            code = et_code.getText().toString();
        }

        // phoneNumber may still be null here if the field is missing; isMobile gets whatever was
        // read.
        boolean isMobile = YAppUtils.isMobile(phoneNumber);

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

        // Sends the new password with the app key, region code and channel code taken from the
        // builders.
        Yodo1OpsUserCenter.getInstance().userCenterUpdatePwd(phoneNumber, password, code, Yodo1OPSBuilder.getInstance()
                .getGameAppKey(), Yodo1OPSBuilder.getInstance().getGameRegionCode(), Yodo1Builder.getInstance().getChannelCode(), new Yodo1OpsCallback() {
            @Override
            public void onResult(ResultCode resultCode, String msg) {
                YLog.i("drateno, getBack, updatePwd, resultCode = " + resultCode + ", msg = " + msg);
                // Assigned but not used on any branch.
                Yodo1ResultCallback.ResultCode code = Yodo1ResultCallback.ResultCode.Failed;
                if (resultCode == ResultCode.Success) {
                    // On success the number is saved as the stored username, the stored password
                    // is blanked and the activity returns to view 0.
                    YSharedPreferences.put(activity, "drateno_account_username", et_username.getText().toString());
                    YSharedPreferences.put(activity, "drateno_account_password", ""); // the password is not kept on the device
                    showToast(RR.stringTo(activity, "drateno_string_account_msg_modify_suc"));
                    activity.selectView(0);
                } else {
                    String errorCodeText = null;
                    // Failure details come as JSON in msg. Error code 1026 shows the verification
                    // code message, and any other code shows the generic failure toast.
                    try {
                        JSONObject json = new JSONObject(msg);
                        errorCodeText = json.optString("error_code");
                        int error_code = Integer.parseInt(errorCodeText);
                        switch (error_code) {
                            case 1026:
                                showToast(RR.stringTo(activity, "drateno_string_account_msg_code"));
                                break;
                            default:
                                showToast(RR.stringTo(activity, "drateno_string_account_msg_modify_failed"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(RR.stringTo(activity, "drateno_string_account_msg_modify_failed"));
                    }
                }
            }
        });
    }

    /**
     * Posts through runOnUiThread, so toasts appear on the UI thread whichever thread delivers the
     * user center callback.
     */
    private void showToast(final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends a verification code for the number in the username field and locks the send button for
     * the countdown.
     */
    private void requestCode() {
        String phoneNumber = null;

        if (et_username != null && et_username.getText() != null) {
            phoneNumber = et_username.getText().toString();
        }

        boolean isMobile = YAppUtils.isMobile(phoneNumber);

        // An invalid number clears the field and starts no countdown, so the button stays enabled.
        if (!isMobile) {
            Toast.makeText(activity, RR.stringTo(activity, "drateno_string_account_msg_phonenumber"), Toast
                    .LENGTH_LONG).show();
            et_username.setText("");
            return;
        }

        // The button is disabled and the countdown started before the request is made, and they do
        // not depend on its result.
        btn_sendcode.setEnabled(false);
        sendTimer = new Timer();
        TimerTask timer = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                sendHandler.sendMessage(message);
            }
        };
        time = 60;
        // Zero delay makes the first tick fire at once, so the label changes to the 60s countdown
        // right after the click.
        sendTimer.schedule(timer, 0, 1000);

        // The two literal arguments are passed to the user center unchanged.
        Yodo1OpsUserCenter.getInstance().userCenterGetVerificationCode(phoneNumber, Yodo1OPSBuilder.getInstance()
                .getGameAppKey(), Yodo1OPSBuilder.getInstance().getGameRegionCode(), Yodo1Builder.getInstance()
                .getChannelCode(), "2", "+86", new Yodo1OpsCallback() {
            @Override
            public void onResult(ResultCode resultCode, String msg) {
                // The result is only logged: whether sending succeeded or failed, the countdown
                // keeps running.
                YLog.i("drateno getback, verificationCode, msg = " + msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the timer here ends the ticks so no more messages reach the handler once the
        // fragment is gone.
        if (sendTimer != null) {
            sendTimer.cancel();
            sendTimer = null;
        }
        sendHandler = null;
    }
}
