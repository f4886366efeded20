/*
 * Account screen that shows login, register and modify fragments in one container. onCreate sets
 * the layout, stores the FragmentManager, wires the bar buttons, fixes orientation from the launch
 * intent, then opens the login tab. switchTab shows the matching layout and bar styling and swaps
 * in a new fragment, which calls back into finishWithResult, showToast or notifyHelper. Back
 * presses go to the current fragment.
 */
package com.drateno.sdk.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drateno.android.sdk.helper.Yodo1AccountHelper;
import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YToastUtils;

/**
 * 包含登录、注册、修改页面的账号界面
 */
public class Yodo1AccountActivity extends Activity {

    /**
     * Static and assigned only in onCreate, so showFragment works only after onCreate has run.
     */
    public static FragmentManager fragmentManager;

    /**
     * Receives back presses; switchTab and showFragment both set it.
     */
    private AccountFragment currentFragment;

    /**
     * tab1 holds the login/register bar and stays visible for both tabs; tab3 and tab4 are only
     * ever hidden here.
     */
    private LinearLayout tab1Layout;
    private RelativeLayout tab2Layout;
    private RelativeLayout tab3Layout;
    private RelativeLayout tab4Layout;

    private Button loginButton;
    private Button registButton;

    /**
     * Views are looked up by name through RR in the layout set in onCreate, so this must run after
     * setContentView; a view missing from that layout throws when its listener is attached.
     */
    private void initViews() {
        tab1Layout = (LinearLayout) findViewById(RR.id(this, "drateno_tab_1"));
        tab2Layout = (RelativeLayout) findViewById(RR.id(this, "drateno_tab_2"));
        tab3Layout = (RelativeLayout) findViewById(RR.id(this, "drateno_tab_3"));
        tab4Layout = (RelativeLayout) findViewById(RR.id(this, "drateno_tab_4"));
        ImageButton backButton = (ImageButton)findViewById(RR.id(this, "drateno_account_btn_back"));

        loginButton = (Button) findViewById(RR.id(this, "drateno_account_bar_login"));
        registButton = (Button) findViewById(RR.id(this, "drateno_account_bar_regist"));
        ImageButton modifyBackButton = (ImageButton) findViewById(RR.id(this, "drateno_account_btn_modify_back"));

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTab(0);
            }
        });

        registButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTab(1);
            }
        });

        // Leaving the modify screen returns to login, not to register.
        modifyBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTab(0);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Header back closes the screen with result code 2 and an empty message.
                finishWithResult(2, "");
            }
        });



    }

    /**
     * 1 opens register, 2 opens modify, and any other value opens login. Each call builds a new
     * fragment and replaces the container without a back stack entry, so earlier fragment state is
     * dropped.
     */
    public void switchTab(int tab) {
        if (tab == 1) { //Register
            tab1Layout.setVisibility(View.VISIBLE);
            tab2Layout.setVisibility(View.GONE);
            tab3Layout.setVisibility(View.GONE);
            tab4Layout.setVisibility(View.GONE);

            loginButton.setBackgroundResource(RR.drawable(this, "drateno_account_bar_login"));
            loginButton.setTextColor(RR.colorTo(this, "drateno_gary"));
            registButton.setBackgroundResource(RR.drawable(this, "drateno_account_bar_regist_enable"));
            registButton.setTextColor(Color.WHITE);

            AccountRegisterFragment registerFragment = new AccountRegisterFragment();
            currentFragment = registerFragment;
            registerFragment.setAccountActivity(this);
            showFragment(currentFragment, true);
        } else if (tab == 2) { // Modify
            tab1Layout.setVisibility(View.GONE);
            tab2Layout.setVisibility(View.VISIBLE);
            tab3Layout.setVisibility(View.GONE);
            tab4Layout.setVisibility(View.GONE);

            AccountModifyFragment modifyFragment = new AccountModifyFragment();
            currentFragment = modifyFragment;
            modifyFragment.setAccountActivity(this);
            showFragment(currentFragment, true);
        } else { //AccountLoginFragment
            tab1Layout.setVisibility(View.VISIBLE);
            tab2Layout.setVisibility(View.GONE);
            tab3Layout.setVisibility(View.GONE);
            tab4Layout.setVisibility(View.GONE);

            loginButton.setBackgroundResource(RR.drawable(this, "drateno_account_bar_login_enable"));
            loginButton.setTextColor(Color.WHITE);
            registButton.setBackgroundResource(RR.drawable(this, "drateno_account_bar_regist"));
            registButton.setTextColor(RR.colorTo(this, "drateno_gary"));

            AccountLoginFragment loginFragment = new AccountLoginFragment();
            currentFragment = loginFragment;
            loginFragment.setAccountActivity(this);
            showFragment(currentFragment, true);
        }
    }

    /**
     * Reuses the launching intent, so the caller gets its own extras back plus "msg".
     */
    public void finishWithResult(int resultCode, String msg) {
        Intent intent = getIntent();
        intent.putExtra("msg", msg);
        this.setResult(resultCode, intent);
        this.finish();
    }

    /**
     * noBack=false adds the replace to the back stack; every call in this class passes true.
     */
    public void showFragment(AccountFragment fragment, boolean noBack) {
        currentFragment = fragment;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(RR.id(this, "drateno_account_layout"), fragment);
        if (!noBack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    public void showToast(String msg) {
        YToastUtils.showToast(this, msg);
    }

    public void notifyHelper(int code, String msg) {
        Yodo1AccountHelper.getInstance().onAccountResult(code, msg);
    }

    @Override
    public void onBackPressed() {
        // After onCreate this is always set, so the default back handling runs only if switchTab
        // never did.
        AccountFragment fragment = currentFragment;
        if (fragment != null) {
            fragment.handleBackPressed(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RR.layout(this, "drateno_games_layout_account"));
        // Must be set before switchTab(0) below, because showFragment uses it.
        fragmentManager = getFragmentManager();
        initViews();

        // A missing "orientation" extra means portrait. Any other value gives landscape.
        if (getIntent().getIntExtra("orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        switchTab(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // KEYCODE_BACK is consumed here but tracked, so the default key-up handling still calls
        // onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
