/*
 * Hosts the account screens in one activity. It reads launch options from the starting Intent and
 * from stored preferences into static flags. It then shows login, register, password recovery,
 * name verification or guest conversion by swapping a fragment into one container and toggling
 * four tab layouts. Fragments get this activity through setActivity and report back through
 * callback, registCallback and showToast. callback sends the result to the pay helper or the
 * account helper depending on those flags, then finishes the activity. The flags are public
 * static, so they outlive this instance, and onCreate assigns most of them again each time.
 */
package com.drateno.android.sdk.view.account;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drateno.android.sdk.helper.Yodo1AccountHelper;
import com.drateno.android.sdk.helper.Yodo1PayHelper;
import com.drateno.android.sdk.utils.YOnlineConfigUtils;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.store.YSharedPreferences;

/**
 * account的activity
 */
public class Yodo1AccountActivity extends Activity {
    /**
     * These strings serve two roles here: KEY_VERIFIED, KEY_VERIFIED_PAY, KEY_VERIFIED_INIT and
     * KEY_GUEST_CONVERT_PAY are read as Intent extra names, while KEY_GUEST_DEVICE_ID and
     * KEY_GUEST_IS_CONVERT are read as stored preference keys.
     */
    public final static String KEY_USERNAME = "drateno_account_username";
    public final static String KEY_PASSWORD = "drateno_account_password";
    public final static String KEY_VERIFIED_NUM = "drateno_account_nameverified_num";
    public final static String KEY_VERIFIED_PAY = "drateno_account_nameverified_pay";
    public final static String KEY_VERIFIED = "drateno_account_nameverified";
    public final static String KEY_VERIFIED_INIT = "drateno_account_nameverified_init";
    public final static String KEY_VERIFIED_TIME = "drateno_account_nameverified_time";
    public final static String KEY_GUEST_IS_CONVERT = "drateno_account_guest_isconvert";
    public final static String KEY_GUEST_CONVERT_PAY = "drateno_account_guest_convert_pay";
    public final static String KEY_GUEST_DEVICE_ID = "drateno_account_guest_device_id";
    /**
     * The back button passes CODE_SUCCESS or CODE_CANCEL as the type argument of callback.
     */
    public final static int RESULT_CODE = 9987;
    public final static int CODE_FAILED = 0;
    public final static int CODE_SUCCESS = 1;
    public final static int CODE_CANCEL = 2;
    /**
     * Set from the Intent and from online config in onCreate. Because they are static, a later
     * launch overwrites them, and a value not reassigned there keeps its old value.
     */
    public static boolean needNameVerfied = false;
    public static boolean needNameVerfied_force = false;
    public static boolean needNameVerfied_pay = false;
    public static boolean needNameVerfied_init = false;
    public static boolean needGuestConvert_pay = false;
    public static boolean isGuestConvert;
    public static String guestUid = "";
    public static String deviceId = "";
    /**
     * Assigned in onCreate and used by changeFragment, so changeFragment can only run after
     * onCreate has set it.
     */
    public static FragmentManager fm;
    private ImageButton btn_back;
    private Button btn_login, btn_regist;
    private ImageButton btn_modify_back;
    /**
     * True only while the last selectView call was for index 3; the back button uses it to decide
     * between reporting success and reporting cancel.
     */
    private boolean isVerified = false;
    private LinearLayout layout_tab_1;
    private RelativeLayout layout_tab_2, layout_tab_3, layout_tab_4;
    /**
     * The fragment most recently passed to changeFragment; onBackPressed hands the back press to
     * it.
     */
    private Yodo1Fragment selectFragment;

    /**
     * Needs at least 8 characters but keeps only the first 7, then adds the prefix: "abcdefghij"
     * becomes "游客abcdefg". Null, empty or shorter input returns "".
     */
    public static String getGuestName(String str) {
        if (!TextUtils.isEmpty(str) && str.length() >= 8) {
            str = str.substring(0, 7);
            str = "游客" + str;
        } else {
            str = "";
        }
        return str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; requesting one afterwards makes
        // Android throw.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(RR.layout(this, "drateno_games_layout_account"));
        // Must be set before the changeFragment and selectView calls below, which begin
        // transactions on it.
        fm = getFragmentManager();
        initView();
        Intent it = getIntent();
        // Portrait is the default when the extra is missing; any other value, including undefined,
        // locks the screen to landscape.
        int orientation = it.getIntExtra("orientation", Configuration.ORIENTATION_PORTRAIT);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        needNameVerfied = it.getBooleanExtra(KEY_VERIFIED, false);
        needNameVerfied_pay = it.getBooleanExtra(KEY_VERIFIED_PAY, false);
        needNameVerfied_init = it.getBooleanExtra(KEY_VERIFIED_INIT, false);
        needNameVerfied_force = YOnlineConfigUtils.isForceTrunOnNameVerified();

        needGuestConvert_pay = it.getBooleanExtra(KEY_GUEST_CONVERT_PAY, false);

        // A non-empty stored device id together with no stored conversion flag makes the register
        // tab ask the user to bind the guest account first.
        deviceId = YSharedPreferences.getString(this, KEY_GUEST_DEVICE_ID);
        isGuestConvert = YSharedPreferences.getBoolean(this, KEY_GUEST_IS_CONVERT);

        // Guest conversion at payment takes priority and also forces both verification flags true.
        // Otherwise verification shows tab 3. Otherwise login is shown.
        if (needGuestConvert_pay) {
            needNameVerfied = true;
            needNameVerfied_pay = true;
            selectView(4);
        } else if (needNameVerfied) {
            selectView(3);
        } else {
            // This first login screen bypasses selectView, so the tabs and button styles stay as
            // the layout file defines them. It is also the only screen whose transaction goes on
            // the back stack, because isBack is false here.
            Yodo1Fragment loginFragment = new Yodo1LoginFragment();
            loginFragment.setActivity(this);
            changeFragment(loginFragment, false);
        }
    }

    private void initView() {
        layout_tab_1 = (LinearLayout) findViewById(RR.id(this, "drateno_tab_1"));
        layout_tab_2 = (RelativeLayout) findViewById(RR.id(this, "drateno_tab_2"));
        layout_tab_3 = (RelativeLayout) findViewById(RR.id(this, "drateno_tab_3"));
        layout_tab_4 = (RelativeLayout) findViewById(RR.id(this, "drateno_tab_4"));

        btn_back = (ImageButton) findViewById(RR.id(this, "drateno_account_btn_back"));
        btn_login = (Button) findViewById(RR.id(this, "drateno_account_bar_login"));
        btn_regist = (Button) findViewById(RR.id(this, "drateno_account_bar_regist"));
        btn_modify_back = (ImageButton) findViewById(RR.id(this, "drateno_account_btn_modify_back"));

        btn_login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectView(0);
            }
        });

        btn_regist.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectView(1);
            }
        });

        btn_modify_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectView(0);
            }
        });
        // When conversion at payment is pending, a reminder toast shows first. The result is
        // success with the stored login message only if the verification screen is active and that
        // message is non-empty; otherwise it is cancel. callback then finishes the activity either
        // way.
        btn_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needGuestConvert_pay)
                    Toast.makeText(Yodo1AccountActivity.this, RR.stringTo(Yodo1AccountActivity.this, "drateno_string_account_msg_guest_needconvert"), Toast.LENGTH_LONG).show();

                if (isVerified && !TextUtils.isEmpty(Yodo1LoginFragment.LoginMsg)) {
                    callback(CODE_SUCCESS, Yodo1LoginFragment.LoginMsg);
                } else {
                    callback(CODE_CANCEL, "");
                }
            }
        });
    }

    /**
     * 0 login, 1 register, 2 get back password, 3 name verification, 4 guest convert
     */
    public void selectView(int index) {
        // Cleared on every switch so that only index 3 leaves it set.
        isVerified = false;
        if (index == 1) {
            // A guest who has not converted yet is asked before registering. Confirm moves to
            // conversion (index 4); decline shows the same register screen as the else branch
            // below.
            if (!TextUtils.isEmpty(deviceId) && !isGuestConvert) {
                final View dialogView = LayoutInflater.from(this).inflate(RR.layout(this, "drateno_games_layout_dialog_guest"), null, false);
                final Dialog dialog = new Dialog(this, RR.style(this, "Yodo1Dialog"));
                dialog.setContentView(dialogView);
                TextView tv_title = (TextView) dialogView.findViewById(RR.id(this, "drateno_dialog_guest_title"));
                Button btn_confirm = (Button) dialogView.findViewById(RR.id(this, "drateno_dialog_guest_confirm"));
                Button btn_cancel = (Button) dialogView.findViewById(RR.id(this, "drateno_dialog_guest_cancel"));
                tv_title.setText(RR.string(this, "drateno_string_account_msg_guest_remind2"));
                btn_confirm.setText("要绑定");
                btn_cancel.setText("不绑定");
                btn_confirm.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        selectView(4);
                    }
                });
                btn_cancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        layout_tab_1.setVisibility(View.VISIBLE);
                        layout_tab_2.setVisibility(View.GONE);
                        layout_tab_3.setVisibility(View.GONE);
                        layout_tab_4.setVisibility(View.GONE);
                        btn_login.setBackgroundResource(RR.drawable(Yodo1AccountActivity.this, "drateno_account_bar_login"));
                        btn_login.setTextColor(RR.colorTo(Yodo1AccountActivity.this, "drateno_gary"));
                        btn_regist.setBackgroundResource(RR.drawable(Yodo1AccountActivity.this, "drateno_account_bar_regist_enable"));
                        // Opaque white in ARGB form, marking the register button as the active
                        // tab.
                        btn_regist.setTextColor(0xffffffff);
                        Yodo1Fragment registFragment = new Yodo1RegistFragment();
                        registFragment.setActivity(Yodo1AccountActivity.this);
                        changeFragment(registFragment, true);
                    }
                });

                // Not cancelable, so the dialog only closes through one of its two buttons.
                dialog.setCancelable(false);
                dialog.show();
            } else {
                layout_tab_1.setVisibility(View.VISIBLE);
                layout_tab_2.setVisibility(View.GONE);
                layout_tab_3.setVisibility(View.GONE);
                layout_tab_4.setVisibility(View.GONE);
                btn_login.setBackgroundResource(RR.drawable(this, "drateno_account_bar_login"));
                btn_login.setTextColor(RR.colorTo(this, "drateno_gary"));
                btn_regist.setBackgroundResource(RR.drawable(this, "drateno_account_bar_regist_enable"));
                btn_regist.setTextColor(0xffffffff);
                Yodo1Fragment registFragment = new Yodo1RegistFragment();
                registFragment.setActivity(this);
                changeFragment(registFragment, true);
            }
        } else if (index == 2) {
            // Password recovery keeps the shared tab bar hidden and shows only its own header.
            layout_tab_1.setVisibility(View.GONE);
            layout_tab_2.setVisibility(View.VISIBLE);
            layout_tab_3.setVisibility(View.GONE);
            layout_tab_4.setVisibility(View.GONE);
            Yodo1Fragment getbackFragment = new Yodo1GetBackFragment();
            getbackFragment.setActivity(this);
            changeFragment(getbackFragment, true);
        } else if (index == 3) {
            isVerified = true;
            layout_tab_1.setVisibility(View.GONE);
            layout_tab_2.setVisibility(View.GONE);
            layout_tab_3.setVisibility(View.VISIBLE);
            layout_tab_4.setVisibility(View.GONE);
            Yodo1Fragment verifyFragment = new Yodo1VerifiedFragment();
            verifyFragment.setActivity(this);
            changeFragment(verifyFragment, true);
            // With forced verification from online config, the top back button is hidden, so this
            // screen cannot be cancelled from the toolbar.
            if (needNameVerfied_force) {
                btn_back.setVisibility(View.GONE);
            }
        } else if (index == 4) {
            layout_tab_1.setVisibility(View.GONE);
            layout_tab_2.setVisibility(View.GONE);
            layout_tab_3.setVisibility(View.GONE);
            layout_tab_4.setVisibility(View.VISIBLE);
            Yodo1Fragment convertFragment = new Yodo1ConvertFragment();
            convertFragment.setActivity(this);
            changeFragment(convertFragment, true);
        } else {
            layout_tab_1.setVisibility(View.VISIBLE);
            layout_tab_2.setVisibility(View.GONE);
            layout_tab_3.setVisibility(View.GONE);
            layout_tab_4.setVisibility(View.GONE);
            btn_login.setBackgroundResource(RR.drawable(this, "drateno_account_bar_login_enable"));
            btn_login.setTextColor(0xffffffff);
            btn_regist.setBackgroundResource(RR.drawable(this, "drateno_account_bar_regist"));
            btn_regist.setTextColor(RR.colorTo(this, "drateno_gary"));
            Yodo1Fragment loginFragment = new Yodo1LoginFragment();
            loginFragment.setActivity(this);
            changeFragment(loginFragment, true);
        }
    }

    /**
     * Replaces whatever sits in the container. When isBack is true the transaction is not added to
     * the back stack, so the system back stack only holds the first login screen from onCreate.
     * commit is asynchronous, and committing after state has been saved throws
     * IllegalStateException.
     */
    public void changeFragment(Yodo1Fragment fragment, boolean isBack) {
        selectFragment = fragment;
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(RR.id(this, "drateno_account_layout"), fragment);
        if (!isBack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    /**
     * Routes the result by launch context. Payment verification or payment conversion reports to
     * the pay helper. Verification at initialization reports nothing. Every other case forwards
     * type and message to the account helper.
     */
    public void callback(int type, String message) {
        YLog.d("是否为支付时实名取消： " + needNameVerfied_pay);
        YLog.d("是否为初始化实名取消： " + needNameVerfied_init);
        if (needNameVerfied_pay || needGuestConvert_pay) {
            // The pay helper always gets code 2 with null arguments here; type and message are not
            // passed on.
            Yodo1PayHelper.getInstance().purchased(2, null, null, null);
        } else if (needNameVerfied_init) {
            YLog.d("初始化时登录取消  不做任何处理");
        } else {
            Yodo1AccountHelper.getInstance().callbackForYodo1View(type, message);
        }
        // Runs on every branch, so each call to callback closes the account screen.
        finish();
    }

    /**
     * Unlike callback, this reports the registration result without finishing the activity, so the
     * flow can continue.
     */
    public void registCallback(int type, String message) {
        Yodo1AccountHelper.getInstance().callbackForYodo1RegistView(type, message);
    }

    public void showToast(final String message) {
        // Posted to the UI thread so fragments can call it from background work such as network
        // callbacks.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Yodo1AccountActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Every path through onCreate sets selectFragment, so the default back handling is reached
        // only if none of them has run yet.
        if (selectFragment != null) {
            selectFragment.onBack(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Matches the current fragment by simple class name. Because commit is asynchronous, this
        // may still find the previous fragment right after a switch.
        Fragment fragment = getFragmentManager().findFragmentById(RR.id(this, "drateno_account_layout"));
        // During payment verification, any key, not only back, leaves verification for the
        // conversion screen. For example, pressing back there calls selectView(4) instead of
        // onBackPressed.
        if (fragment != null && fragment.getClass().getSimpleName().equals("Yodo1VerifiedFragment") && needNameVerfied_pay) {
            selectView(4);
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
