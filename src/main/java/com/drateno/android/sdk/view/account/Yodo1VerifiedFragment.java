/*
 * Runs a real-name verification form with a name field and an ID-card field, checks both locally,
 * then submits them to the user-center service. The confirm button first makes sure
 * Yodo1LoginFragment.LoginYid holds a yid, logging in by device when it is empty, and only then
 * calls verified(). verified() checks the fields in a fixed order, stopping at the first failure,
 * which it marks with the select drawable and an error text. Each submission that passes the local
 * checks bumps a persisted counter, and when that counter is past 2 the flow reports failure to
 * the hosting activity instead of submitting. A successful reply reports success, sets the
 * persisted verified flag and resets the counter.
 */
package com.drateno.android.sdk.view.account;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateno.android.ops.usercenter.Yodo1OpsUserCenter;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.android.sdk.helper.Yodo1AccountHelper;
import com.drateno.android.sdk.utils.RegexUtils;
import com.drateno.android.sdk.utils.YOnlineConfigUtils;
import com.drateno.android.sdk.view.UIUtils;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.store.YSharedPreferences;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1VerifiedFragment extends Yodo1Fragment
{
    /**
     * The two clear buttons empty their matching field. Their visibility is driven by the focus
     * listeners in initView.
     */
    private ImageButton ib_verified_cancel, ib_idcard_clear, ib_name_clear;
    private EditText et_username, et_idcard;
    private Button btn_confrim;

    private RelativeLayout rel_username, rel_idcard;
    private TextView tv_error;

    private Handler sendHandler;
    private Timer sendTimer;
    private int time;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflating with a null root means the layout's own root layout_* attributes are not
        // resolved against the container.
        View view = inflater.inflate(RR.layout(activity, "drateno_games_layout_verified"), null);

        initView(view);

        return view;
    }

    private void initView(View view)
    {
        ib_verified_cancel = (ImageButton) view.findViewById(RR.id(activity, "drateno_btn_verified_cancel"));
        et_username = (EditText) view.findViewById(RR.id(activity, "drateno_layout_verified_username"));
        et_idcard = (EditText) view.findViewById(RR.id(activity, "drateno_layout_verified_idcard"));

        rel_username = (RelativeLayout) view.findViewById(RR.id(activity, "drateno_layout_rel_verified_username"));
        rel_idcard = (RelativeLayout) view.findViewById(RR.id(activity, "drateno_layout_rel_verified_idcard"));

        tv_error = (TextView) view.findViewById(RR.id(activity, "drateno_layout_verified_errortxt"));

        ib_idcard_clear = (ImageButton) view.findViewById(RR.id(activity, "drateno_layout_verified_idcard_clear"));
        ib_name_clear = (ImageButton) view.findViewById(RR.id(activity, "drateno_layout_verified_name_clear"));

        btn_confrim = (Button) view.findViewById(RR.id(activity, "drateno_layout_verified_confrim"));

        // While the name field has focus, its clear button is hidden. Leaving the field shows the
        // button again, wipes any error text left by verified() and restores the normal
        // background.
        et_username.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    ib_name_clear.setVisibility(View.GONE);

                    YLog.d("et_username获取焦点");
                }
                else
                {
                    YLog.d("et_username失去焦点");
                    tv_error.setText("");
                    ib_name_clear.setVisibility(View.VISIBLE);
                    rel_username.setBackground(activity.getResources().getDrawable(RR.drawable(activity, "drateno_verified_input_normal")));
                }
            }
        });

        // Unlike the name field, gaining focus here only logs. Leaving the field shows the clear
        // button, clears the error text and resets the background.
        et_idcard.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    YLog.d("et_idcard获取焦点");
                }
                else
                {
                    YLog.d("et_idcard失去焦点");
                    tv_error.setText("");
                    ib_idcard_clear.setVisibility(View.VISIBLE);
                    rel_idcard.setBackground(activity.getResources().getDrawable(RR.drawable(activity, "drateno_verified_input_normal")));
                }
            }
        });

        // The yid is needed as the first argument of the verification request, so an empty one
        // (null or "") is filled in by a device login before verified() runs.
        btn_confrim.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (TextUtils.isEmpty(Yodo1LoginFragment.LoginYid))
                {
                    Yodo1AccountHelper.getInstance().loginByDevice(activity, new Yodo1OpsCallback()
                    {
                        @Override
                        public void onResult(ResultCode resultCode, String msg)
                        {
                            YLog.d("Login msg : " + msg);

                            if (resultCode == ResultCode.Success)
                            {
                                try
                                {
                                    JSONObject jsonObj = new JSONObject(msg);

                                    // optInt yields 0 when error_code is absent, so a reply
                                    // without that key is treated as a successful login.
                                    int errorCode = jsonObj.optInt("error_code");

                                    //设备登录成功
                                    if (errorCode == 0)
                                    {
                                        JSONObject jsonData = jsonObj.optJSONObject("data");
                                        // The yid is stored both in the static field and in the
                                        // account helper before verified() runs, so the request
                                        // sends the new id.
                                        Yodo1LoginFragment.LoginYid = jsonData.optString("yid");
                                        Yodo1AccountHelper.getInstance().setYid(Yodo1LoginFragment.LoginYid);

                                        verified();
                                    }
                                    else
                                    {
                                        // A non-zero error_code here only logs. No toast is shown
                                        // and verified() is not called.
                                        YLog.d("设备登录数据异常 " + msg);
                                    }
                                }
                                catch (JSONException e)
                                {
                                    YLog.d("json解析异常 " + e.getMessage() + "   " + e.getCause());
                                }
                            }
                            else
                            {
                                // A failed device-login call shows the same failure toast that a
                                // rejected verification shows.
                                activity.showToast(RR.stringTo(activity, "drateno_string_account_verified_failed"));
                            }
                        }
                    });
                }
                else
                    verified();
            }
        });

        ib_idcard_clear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                et_idcard.setText("");
            }
        });

        ib_name_clear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                et_username.setText("");
            }
        });
    }

    /**
     * Validates the name and then the ID, and submits them when both pass. Each failing branch
     * highlights one field with the select drawable and sets tv_error. Because of this order only
     * one error shows at a time, and the ID is checked only once the name is valid.
     */
    private void verified()
    {
        String username = et_username.getText().toString().trim();
        if (TextUtils.isEmpty(username))
        {
            rel_username.setBackground(activity.getResources().getDrawable(RR.drawable(activity, "drateno_verified_input_select")));
            tv_error.setText(RR.stringTo(activity, "drateno_string_account_verified_name_error"));
        }
        else
        {
            boolean isChineses = RegexUtils.checkChinese(username);

            if (!isChineses)
            {
                rel_username.setBackground(activity.getResources().getDrawable(RR.drawable(activity, "drateno_verified_input_select")));
                tv_error.setText(RR.stringTo(activity, "drateno_string_account_verified_name_error"));
            }
            else
            {
                // length() counts UTF-16 units, so a two-character Chinese name such as 张三 gives 2
                // and passes, while a single character gives 1 and is rejected.
                int nameNum = username.length();
                if (nameNum < 2)
                {
                    rel_username.setBackground(activity.getResources().getDrawable(RR.drawable(activity, "drateno_verified_input_select")));
                    tv_error.setText(RR.stringTo(activity, "drateno_string_account_verified_name_error"));
                }
                else
                {
                    String idcode = et_idcard.getText().toString().trim();
                    if (TextUtils.isEmpty(idcode))
                    {
                        rel_idcard.setBackground(activity.getResources().getDrawable(RR.drawable(activity, "drateno_verified_input_select")));
                        tv_error.setText(RR.stringTo(activity, "drateno_string_account_verified_idcard_error"));
                    }
                    else
                    {
                        boolean isIdCard = RegexUtils.checkIdCard(idcode);

                        if (!isIdCard)
                        {
                            rel_idcard.setBackground(activity.getResources().getDrawable(RR.drawable(activity, "drateno_verified_input_select")));
                            tv_error.setText(RR.stringTo(activity, "drateno_string_account_verified_idcard_error"));
                        }
                        else
                        {
                            // The counter is persisted and counts submissions that passed local
                            // checks since the last successful verification. The time of the first
                            // one is stored when the counter is still 0.
                            int num = YSharedPreferences.getInt(activity, "drateno_account_nameverified_num");
                            if (num == 0)
                                YSharedPreferences.put(activity, "drateno_account_nameverified_time", System.currentTimeMillis());

                            // num is read before it is incremented. Passing submissions that read
                            // 0, 1 and 2 each send a request and store 1, 2 and 3. The fourth one
                            // reads 3, which is greater than 2, so it resets the counter and
                            // reports CODE_FAILED without any network call.
                            if (num > 2)
                            {
                                // Resetting to 0 means the next confirm starts a new cycle, and
                                // the first-attempt time is stored again.
                                YSharedPreferences.put(activity, "drateno_account_nameverified_num", 0);
                                //失败3次退出实名认证
                                activity.callback(Yodo1AccountActivity.CODE_FAILED, Yodo1LoginFragment.LoginMsg);

                                activity.showToast(RR.stringTo(activity, "drateno_string_account_verified_timeout"));
                            }
                            else
                            {
                                // The counter goes up before the request is sent. A failed or
                                // rejected request still uses up an attempt; only a successful
                                // verification resets it.
                                YSharedPreferences.put(activity, "drateno_account_nameverified_num", (num + 1));

                                // The online-config switch decides the sign-in type: "online" when
                                // it is on, otherwise an empty string.
                                boolean realNameCheckOn = YOnlineConfigUtils.isTrunOnRealNameVerified();

                                String signintype = "";
                                if (realNameCheckOn)
                                    signintype = "online";

                                // The loading dialog stays up until the callback, which hides it
                                // first on every result path.
                                UIUtils.showLoadingDialog(activity);

                                Yodo1OpsUserCenter.getInstance().userCenterVerifiedUserInfo(Yodo1LoginFragment.LoginYid, signintype, "1", idcode, username, new Yodo1OpsCallback()
                                {
                                    @Override
                                    public void onResult(ResultCode resultCode, String msg)
                                    {
                                        UIUtils.hideLoadingDialog();

                                        YLog.d("verifiedUserInfo, code = " + resultCode + ", msg = " + msg);

                                        if (resultCode == ResultCode.Success)
                                        {
                                            try
                                            {
                                                JSONObject jsonObj = new JSONObject(msg);

                                                int errorCode = jsonObj.optInt("error_code");

                                                //实名认证成功
                                                if (errorCode == 0)
                                                {
                                                    // Code 1 reports success along with the login
                                                    // message, and the persisted flag marks the account
                                                    // as verified. A non-zero error_code shows the
                                                    // failure toast.
                                                    activity.callback(Yodo1AccountActivity.CODE_SUCCESS, Yodo1LoginFragment.LoginMsg);

                                                    // The verified flag is persisted under its own key,
                                                    // separate from the attempt counter, which goes back
                                                    // to 0 here.
                                                    YSharedPreferences.put(activity, "drateno_account_nameverified", true);
                                                    YSharedPreferences.put(activity, "drateno_account_nameverified_num", 0);

                                                    activity.showToast(RR.stringTo(activity, "drateno_string_account_verified_success"));
                                                }
                                                else
                                                {
                                                    activity.showToast(RR.stringTo(activity, "drateno_string_account_verified_failed"));
                                                }
                                            }
                                            catch (JSONException e)
                                            {
                                                // A reply that cannot be parsed shows the failure
                                                // toast. In the device-login path the same error
                                                // only logs.
                                                YLog.d("json解析异常 " + e.getMessage() + "   " + e.getCause());
                                                activity.showToast(RR.stringTo(activity, "drateno_string_account_verified_failed"));
                                            }
                                        }
                                        else
                                        {
                                            activity.showToast(RR.stringTo(activity, "drateno_string_account_verified_failed"));
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The empty body means a back event leaves the form and its attempt counter untouched.
     */
    @Override
    public void onBack(Activity activity)
    {

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
