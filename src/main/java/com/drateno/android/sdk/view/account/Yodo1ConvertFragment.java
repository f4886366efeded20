/*
 * Lets a guest player turn their guest account into a phone-number account. The screen shows the
 * guest name, checks the phone and password fields as the user types, and asks the server for a
 * verification code. The code request starts a 60-second countdown: a Timer posts a message every
 * second to a main-thread Handler, which updates the button. On submit, the fields are checked
 * first. If no guest uid exists yet, a device login runs and fills the static fields on
 * Yodo1AccountActivity and Yodo1LoginFragment, and then the conversion request is sent. The
 * results are written to shared preferences and reported back to the activity.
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
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.utils.YOnlineConfigUtils;
import com.drateno.android.sdk.view.UIUtils;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.sdk.kit.store.YSharedPreferences;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号转换
 * 
 */
public class Yodo1ConvertFragment extends Yodo1Fragment {

    /**
     * Shows the guest display name taken from the current static device id.
     */
    private TextView tv_gusetname;
    private EditText et_username, et_password, et_code;
    private Button btn_sendcode, btn_regist;
    private ImageView iv_check_username, iv_check_password;
    private TextView tv_error_title;
    /**
     * Created anew on each accepted code request, and cancelled either when the countdown ends or
     * in onDestroy.
     */
    private Timer sendTimer;
    /**
     * Built on the main looper in onCreateView, so countdown ticks coming from the Timer thread
     * can safely touch the button; set to null in onDestroy.
     */
    private Handler sendHandler;
    /**
     * Seconds left in the countdown. requestCode sets it to 60, and the handler reads it and
     * decrements it on each tick.
     */
    private int time;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without a parent, so the fragment container attaches the returned
        // view itself.
        View view = inflater.inflate(RR.layout(activity, "drateno_games_layout_convert"), null);
        initView(view);

        // Timer tasks run on a background thread, and Android views may only be changed on the
        // thread that owns them, so each tick is passed here through the main looper.
        sendHandler = new Handler(getActivity().getMainLooper()) {

            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // With the post-decrement below, ticks 0 to 59 show 60s down to 1s. Tick 60
                    // finds time at 0, so it restores the plain label, re-enables the button and
                    // stops the timer, about 60 seconds after the tap.
                    if (time <= 0) {
                        btn_sendcode
                                .setText(RR.stringTo(activity, "drateno_string_account_sendcode_again_txt"));
                        btn_sendcode.setEnabled(true);

                        sendTimer.cancel();
                    } else {
                        // The label shows the current value of time, and only then is time
                        // decremented.
                        btn_sendcode
                                .setText(RR.stringTo(activity, "drateno_string_account_sendcode_again_txt")
                                        + "(" + time-- + "s)");
                    }

                }
            };
        };
        return view;
    }

    private void initView(View view) {
        tv_gusetname = (TextView) view.findViewById(RR.id(activity, "drateno_convert_username_txt"));
        et_username = (EditText) view.findViewById(RR.id(activity, "drateno_convert_et_username"));
        et_password = (EditText) view.findViewById(RR.id(activity, "drateno_convert_et_password"));
        et_code = (EditText) view.findViewById(RR.id(activity, "drateno_convert_regist_et_code"));

        btn_sendcode = (Button) view.findViewById(RR.id(activity, "drateno_convert_regist_btn_sendcode"));
        btn_regist = (Button) view.findViewById(RR.id(activity, "drateno_convert_regist_btn_reg"));

        iv_check_username = (ImageView) view.findViewById(
                RR.id(activity, "drateno_convert_check_username_icon"));
        iv_check_password = (ImageView) view.findViewById(
                RR.id(activity, "drateno_convert_check_password_icon"));

        tv_error_title = (TextView) view.findViewById(RR.id(activity, "drateno_convert_error_txt"));
        // The guest name is derived from Yodo1AccountActivity.deviceId as it stands when the view
        // is built. A device id set later by the login in requestRegist does not refresh this
        // label.
        this.tv_gusetname.setText(Yodo1AccountActivity.getGuestName(Yodo1AccountActivity.deviceId));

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
        et_username.addTextChangedListener(new TextWatcher() {
            // Holds the CharSequence passed to beforeTextChanged, which afterTextChanged then
            // checks. It starts as an empty string so length() never sees null.
            private CharSequence temp = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check icon stays hidden until the first edit. After that it is always shown,
                // as either the success or the error drawable.
                iv_check_username.setVisibility(View.VISIBLE);
                // Input shorter than 11 characters is marked wrong at once, without calling
                // YAppUtils.isMobile. Only longer input is passed to that check.
                if (temp.length() < 11) {
                    iv_check_username.setBackgroundResource(
                            RR.drawable(activity, "drateno_account_check_error"));
                    tv_error_title
                            .setText(RR.stringTo(activity, "drateno_string_account_msg_phonenumber"));
                }
                else {
                    boolean isMobile = YAppUtils.isMobile(temp.toString());
                    if (isMobile) {
                        iv_check_username.setBackgroundResource(
                                RR.drawable(activity, "drateno_account_check_succ"));
                        // A valid value clears the shared error line. The same line is also used
                        // by the password watcher and by the submit checks, so whichever check
                        // runs last decides what it shows.
                        tv_error_title.setText("");
                    }
                    else {
                        iv_check_username.setBackgroundResource(
                                RR.drawable(activity, "drateno_account_check_error"));
                        tv_error_title.setText(
                                RR.stringTo(activity, "drateno_string_account_msg_phonenumber"));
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
                // The allowed password length is 6 to 18 characters, inclusive. For example, "abc"
                // (3) and a 19-character value are both marked as errors, while "abcdef" (6)
                // passes. requestRegist applies the same range.
                if (temp.length() < 6 || temp.length() > 18) {
                    iv_check_password.setBackgroundResource(
                            RR.drawable(activity, "drateno_account_check_error"));
                    tv_error_title.setText(
                            RR.stringTo(activity, "drateno_string_account_msg_password"));
                }
                else {
                    iv_check_password.setBackgroundResource(
                            RR.drawable(activity, "drateno_account_check_succ"));
                    tv_error_title.setText("");
                }
            }
        });
    }

    private void requestCode() {
        // Stays null if the field or its text is missing, and is passed to YAppUtils.isMobile in
        // that state.
        String username = null;
        if (et_username != null && et_username.getText() != null) {
            username = et_username.getText().toString();
        } // 验证手机号码
        boolean isMobile = YAppUtils.isMobile(username);
        // An invalid number only sets the error message. No timer starts and no request is sent.
        if (!isMobile) {
            tv_error_title
                    .setText(RR.stringTo(activity, "drateno_string_account_msg_phonenumber"));
        }
        else {// 开始倒计时
            // The button is disabled before the countdown starts, so further taps cannot start a
            // second timer or another request until the handler re-enables it.
            btn_sendcode.setEnabled(false);
            sendTimer = new Timer();
            TimerTask tTask = new TimerTask() {

                @Override
                public void run() {
                    // The null check stops a tick that is already queued from posting after
                    // onDestroy has cleared the handler.
                    if (sendHandler != null) {
                        final Message msg = Message.obtain(sendHandler, 1);
                        sendHandler.sendMessage(msg);
                    }
                }
            };
            time = 60;
            // A delay of 0 and a period of 1000 ms means the first tick fires at once and shows
            // 60s. After that, one tick fires per second.
            sendTimer.schedule(tTask, 0, 1000);
            // 网络请求
            Yodo1OpsUserCenter.getInstance().userCenterGetVerificationCode(username,
                    Yodo1OPSBuilder.getInstance().getGameAppKey(),
                    Yodo1OPSBuilder.getInstance().getGameRegionCode(),
                    Yodo1Builder.getInstance().getChannelCode(), "3", "+86", new Yodo1OpsCallback() {
                        @Override
                        public void onResult(com.drateno.android.ops.utils.Yodo1OpsCallback.ResultCode resultCode,
                                String msg) {
                            YLog.i("regist, resultCode = " + resultCode + ", msg = " + msg);
                        }
                    });
        }

    }

    private void deviceLogin(String diviceId) {

    }

    /**
     * Collects the three inputs and checks them in order: phone number, then a non-empty
     * verification code, then password length. The first check that fails writes its message and
     * returns, so only one problem is reported per tap.
     */
    private void requestRegist() {

        String username = null, password = null, code = null;
        if (et_username != null && et_username.getText() != null) {
            username = this.et_username.getText().toString();
        }

        if (et_password != null && et_password.getText() != null) {
            password = this.et_password.getText().toString();
        }

        if (et_code != null && et_code.getText() != null) {
            code = this.et_code.getText().toString();
        }
        // 验证手机号码
        boolean isMobile = YAppUtils.isMobile(username);
        if (!isMobile) {
            tv_error_title
                    .setText(RR.stringTo(activity, "drateno_string_account_msg_phonenumber"));
            return;
        }
        // 验证验证码
        if (TextUtils.isEmpty(code)) {
            tv_error_title.setText(RR.stringTo(activity, "drateno_string_account_msg_code"));
            return;
        }
        // 验证密码
        if (password == null || password.length() < 6 || password.length() > 18) {
            tv_error_title
                    .setText(RR.stringTo(activity, "drateno_string_account_msg_password"));
            return;
        }

        // Without a guest uid there is no account to convert yet. A device login runs first, and
        // convert is called from its success path; otherwise convert is called straight away with
        // the stored uid and device id.
        if (TextUtils.isEmpty(Yodo1AccountActivity.guestUid)) {
            YLog.i("convert, not login, device login begin ...");

            // A device id already saved in preferences is reused, so the same guest identity is
            // kept. A new one is fetched only when nothing is stored.
            String deviceId = YSharedPreferences.getString(activity,
                    "drateno_account_guest_device_id");
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Yodo1GameUtils.getDeviceId(activity);
            }

            // The inputs are copied into final locals so the anonymous callback below can use them
            // after requestRegist has returned.
            final String lusername = username;
            final String lpassword = password;
            final String lcode = code;
            final String ldeviceId = deviceId;
            Yodo1OpsUserCenter.getInstance()
                    .userCenterDeviceLogin(deviceId, Yodo1OPSBuilder.getInstance().getGameAppKey(),
                            Yodo1OPSBuilder.getInstance().getGameRegionCode(),
                            Yodo1Builder.getInstance().getChannelCode(), new Yodo1OpsCallback() {
                                @Override
                                public void onResult(
                                        com.drateno.android.ops.utils.Yodo1OpsCallback.ResultCode resultCode,
                                        String msg) {
                                    // The loading dialog is hidden before the result is examined,
                                    // so it closes on both success and failure.
                                    UIUtils.hideLoadingDialog();
                                    if (resultCode == Yodo1OpsCallback.ResultCode.Success) {
                                        try {
                                            JSONObject jsonObj = new JSONObject(msg);
                                            int error_code = jsonObj.optInt("error_code");
                                            // Only an error_code of 0 counts as a successful
                                            // login. Any other value, a failed call, or a JSON
                                            // parse error all show the same conversion-failed
                                            // toast, and the conversion is not attempted.
                                            if (error_code == 0) {
                                                JSONObject jsonData = new JSONObject(
                                                        jsonObj.optString("data"));
                                                Yodo1LoginFragment.LoginYid = jsonData
                                                        .optString("yid");
                                                String uid = jsonData.optString("uid");
                                                Yodo1LoginFragment.LoginMsg = msg;

                                                // Records the new login globally: the yid in the
                                                // account helper, the device id in preferences, the
                                                // converted flag set to false, and the guest flag
                                                // set to true.
                                                Yodo1AccountHelper.getInstance().setYid(Yodo1LoginFragment.LoginYid);
                                                YSharedPreferences.put(activity,
                                                        "drateno_account_guest_device_id", ldeviceId);
                                                YSharedPreferences.put(activity,
                                                        "drateno_account_guest_isconvert", false);
                                                Yodo1AccountHelper.getInstance().setGuest(true);

                                                // The static fields are set before convert is
                                                // called, so convert receives the uid and device id
                                                // from this login.
                                                Yodo1AccountActivity.guestUid = uid;
                                                Yodo1AccountActivity.deviceId = ldeviceId;

                                                convert(Yodo1AccountActivity.guestUid,
                                                        Yodo1AccountActivity.deviceId, lusername,
                                                        lpassword, lcode);
                                            }
                                            else {
                                                showToast(RR.stringTo(activity,
                                                        "drateno_string_account_msg_convert_failed"));
                                            }
                                        } catch (JSONException e) {
                                            YLog.d("json解析异常 " + e.getMessage() + "   " + e.getCause());
                                            showToast(RR.stringTo(activity,
                                                    "drateno_string_account_msg_convert_failed"));
                                        }
                                    }
                                    else {
                                        showToast(RR.stringTo(activity,
                                                "drateno_string_account_msg_convert_failed"));
                                    }

                                }
                            });

        }
        else {
            convert(Yodo1AccountActivity.guestUid, Yodo1AccountActivity.deviceId,
                    username, password, code);
        }
    }

    /**
     * Sends the conversion request. On success it records the account as converted; on failure it
     * chooses a toast from the error code in the server's JSON reply.
     */
    private void convert(String uid, String deviceId, String username, String password, String code) {
        Yodo1OpsUserCenter.getInstance().userCenterGameUserConvertForPhonenumber(uid, deviceId,
                username, password, code, Yodo1OPSBuilder.getInstance().getGameAppKey(),
                Yodo1OPSBuilder.getInstance().getGameRegionCode(),
                Yodo1Builder.getInstance().getChannelCode(), new Yodo1OpsCallback() {
                    @Override
                    public void onResult(
                            com.drateno.android.ops.utils.Yodo1OpsCallback.ResultCode resultCode, String msg) {
                        YLog.i("convert, resultCode = " + resultCode + ", msg = " + msg);
                        Yodo1ResultCallback.ResultCode code = Yodo1ResultCallback.ResultCode.Failed;
                        if (resultCode == Yodo1OpsCallback.ResultCode.Success) {
                            // Saves the text that is in the phone field when the callback runs,
                            // not the username argument passed to convert.
                            YSharedPreferences.put(activity,
                                    "drateno_account_username",
                                    et_username.getText().toString());
                            YSharedPreferences.put(activity,
                                    "drateno_account_password", ""); // the password is not kept on the device
                            YSharedPreferences.put(activity,
                                    "drateno_account_guest_isconvert", true);
                            // Clearing the saved guest device id means a later guest login will
                            // not reuse the device id of the converted account.
                            YSharedPreferences.put(activity,
                                    "drateno_account_guest_device_id", "");
                            Yodo1AccountHelper.getInstance().setGuest(false);
                            showToast(RR.stringTo(activity, "drateno_string_account_msg_convert_suc"));
                            // When the online config enables name verification, view 3 is selected
                            // before the success result is reported to the activity.
                            if (YOnlineConfigUtils.isTrunOnNameVerifiedOnline()) {
                                // 跳转到实名认证
                                activity.selectView(3);
                            }
                            // The server message is passed to the activity with CODE_SUCCESS. No
                            // result is sent to the activity on any failure path.
                            activity.registCallback(Yodo1AccountActivity.CODE_SUCCESS, msg);
                        }
                        else {
                            try {
                                JSONObject json = new JSONObject(msg);
                                // optString gives an empty string when error_code is missing.
                                // Integer.parseInt then throws, and the catch below turns that
                                // into the generic failure toast.
                                String errorcode = json.optString("error_code");
                                int errorId = Integer.parseInt(errorcode);
                                // Error 1021 shows the repeat-conversion string, 1026 shows the
                                // verification-code string, and any other number shows the generic
                                // conversion-failed string.
                                switch (errorId) {
                                case 1021:
                                    showToast(RR.stringTo(activity,
                                            "drateno_string_account_msg_convert_failed_repeat"));

                                    break;
                                case 1026:
                                    showToast(RR.stringTo(activity,
                                            "drateno_string_account_msg_code"));
                                    break;

                                default:
                                    showToast(RR.stringTo(activity,
                                            "drateno_string_account_msg_convert_failed"));
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast(RR.stringTo(activity, "drateno_string_account_msg_convert_failed"));
                            }

                        }
                    }
                });
    }

    private void showToast(final String text) {
        // The toast is posted with runOnUiThread, so network callbacks can call this method
        // whatever thread they run on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Back navigation replaces this screen with a new login fragment, which shares this fragment's
     * activity, and selects view 0. Whatever was typed here is not carried over.
     */
    @Override
    public void onBack(Activity activity) {
        Yodo1LoginFragment loginFragment = new Yodo1LoginFragment();
        loginFragment.setActivity(this.activity);
        this.activity.changeFragment(loginFragment, true);
        this.activity.selectView(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the timer ends future ticks. Clearing the handler's queue then drops ticks
        // already posted, so nothing updates the button after the fragment is destroyed.
        if (sendTimer != null) {
            sendTimer.cancel();
            sendTimer = null;
        }
        sendHandler.removeCallbacksAndMessages(null);
        sendHandler = null;
    }
}
