/*
 * Hosts the real-name certification flow in a full-screen, title-less activity that shows one
 * content fragment at a time in a shared container, starting with the input page. selectView maps
 * a page flag to a new fragment, swaps it in through changeFragment and then updates the header
 * through setHomeLayout. Only the help page is pushed on the back stack, so the header back button
 * pops it and restores the input header. The current fragment handles the device back key, and
 * callback reports the result to the helper singleton and closes the activity.
 */
package com.drateno.anti.view;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateno.anti.helper.Yodo1AntiAddictionEvent;
import com.drateno.anti.helper.Yodo1AntiAddictionHelper;
import com.drateno.anti.utils.ImageUtils;
import com.drateno.anti.view.basic.CircleIconView;
import com.drateno.anti.view.fragment.Yodo1CertificationAdultTipsFragment;
import com.drateno.anti.view.fragment.Yodo1CertificationHelpFragment;
import com.drateno.anti.view.fragment.Yodo1CertificationInputFragment;
import com.drateno.anti.view.fragment.Yodo1CertificationMinorTipsFragment;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;

public class Yodo1CertificationActivity extends Activity {

    private static final String TAG = "[Yodo1AntiAddiction] [Yodo1CertificationActivity] ";

    public static final String PARAM_CALLBACK = "cert_callback";

    private LinearLayout btnBack;
    private CircleIconView ivIcon;
    private TextView tvTitle;

    /**
     * Fragment most recently passed to changeFragment; onBackPressed delegates to it, and it stays
     * null only until the first page is shown.
     */
    private Yodo1CertificationBasicFragment mFragment;
    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied only on API level 26 exactly, and it has to be set before
        // super.onCreate and setContentView so the window is built with it.
        if(android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O){
            setTheme(RR.style(this, "Yodo1CertificationActivityTheme_Oreo"));
        }
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Touches outside the window do not finish the activity.
        setFinishOnTouchOutside(false);
        setContentView(RR.layout(this, "drateno_anti_certification_main"));

        // Forces the window to fill the screen in both directions after the content is set.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFragmentManager = this.getFragmentManager();

        // initView has to run before selectView, because setHomeLayout reads tvTitle and btnBack.
        initView();
        selectView(Yodo1CertificationInputFragment.FLAG);
    }

    // 初始化控件
    private void initView() {
        btnBack = (LinearLayout) findViewById(RR.id(this, "realname_btn_back"));
        ivIcon = (CircleIconView) findViewById(RR.id(this, "realname_iv_gameicon"));
        tvTitle = (TextView) findViewById(RR.id(this, "realname_tv_title"));

        btnBack.setOnClickListener(_btnBackListener);

        // If the app icon cannot be loaded, the icon view keeps its layout default and an error is
        // logged.
        Drawable iconDrawable = ImageUtils.getAppIcon(this);
        if (iconDrawable != null) {
            ivIcon.setImageBitmap(ImageUtils.drawableToBitmap(iconDrawable));
        } else {
            YLog.e(TAG, ", setIconDrawable error, image is null");
        }
    }

    /**
     * 切换界面
     *
     * @param flag 1:未成年提示页面，2:成人提示页面，3:帮助页面，其他:填写信息页面(默认)
     */
    public void selectView(final int flag) {
        // Each call builds a new fragment instance rather than reusing one. Any flag that matches
        // none of the three fragment FLAG constants falls to the input page.
        YLog.d(TAG, "selectView: " + flag);
        // Fragment transactions and view updates must happen on the UI thread, so callers on other
        // threads can still switch pages. When called on the UI thread, as from onCreate, the
        // block runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (flag) {
                    case Yodo1CertificationMinorTipsFragment.FLAG: // 未成年提示界面
                        Yodo1CertificationMinorTipsFragment minorTipsFragment = new Yodo1CertificationMinorTipsFragment();
                        changeFragment(minorTipsFragment, false);
                        break;
                    case Yodo1CertificationAdultTipsFragment.FLAG: // 成人提示页面
                        Yodo1CertificationAdultTipsFragment adultTipsFragment = new Yodo1CertificationAdultTipsFragment();
                        changeFragment(adultTipsFragment, false);
                        break;
                    case Yodo1CertificationHelpFragment.FLAG: // 帮助页面
                        Yodo1CertificationHelpFragment certificationHelpFragment = new Yodo1CertificationHelpFragment();
                        // Only the help page joins the back stack, so popping it returns to the
                        // page shown before it.
                        changeFragment(certificationHelpFragment, true);
                        break;
                    default:    // 填写信息页面
                        Yodo1CertificationInputFragment inputFragment = new Yodo1CertificationInputFragment();
                        changeFragment(inputFragment, false);
                        break;
                }

                // The header is updated with the same flag after the transaction is committed.
                setHomeLayout(flag);
            }
        });
    }

    // 设置主界面信息
    private void setHomeLayout(final int flag) {
        // The help flag gets its own title and a visible back button. Every other flag gets the
        // default title and an invisible back button, which still keeps its layout space.
        YLog.d(TAG, "setHomeLayout Yodo1CertificationMainLayout flag = " + flag);

        // These null checks skip the header update if initView has not yet found the views.
        if (tvTitle != null) {
            YLog.d(TAG, "setHomeLayout Yodo1CertificationMainLayout setTitle.");
            if (flag == Yodo1CertificationHelpFragment.FLAG) {
                tvTitle.setText(RR.string(this, "drateno_minors_view_realname_title_help"));
            } else {
                tvTitle.setText(RR.string(this, "drateno_minors_view_realname_title"));
            }
        }

        if (btnBack != null) {
            YLog.d(TAG, "setHomeLayout Yodo1CertificationMainLayout setBackButton.");
            if (flag == Yodo1CertificationHelpFragment.FLAG) {
                btnBack.setVisibility(View.VISIBLE);
            } else {
                btnBack.setVisibility(View.INVISIBLE);
            }
        }
    }

    private View.OnClickListener _btnBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Pops the help page that changeFragment pushed. The header is then reset to the input
            // state directly, because popping the stack does not go through setHomeLayout.
            getFragmentManager().popBackStack();
            setHomeLayout(Yodo1CertificationInputFragment.FLAG);
        }
    };

    // 改变Fragment
    private void changeFragment(Yodo1CertificationBasicFragment baseFragment, boolean needBackStack) {
        // Records the page as current so that back presses reach it; replace removes whatever
        // fragment the container holds.
        mFragment = baseFragment;

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.replace(RR.id(this, "realname_layout_content"), mFragment);

        if (needBackStack) {
            // 加入返回栈，以便返回按钮回到上一页面
            ft.addToBackStack(null);
        }

        // The activity is handed over before commit, and onAttach sets the same reference again
        // once the fragment attaches.
        mFragment.setActivity(this);
        // commit schedules the transaction to run later, and it throws if the activity state has
        // already been saved.
        ft.commit();
    }

    /**
     * 显示底部提示对话框
     *
     * @param dialogType 提示框类型
     */
    public void showBottomTipsDialog(final Yodo1CertificationTipsDialog.TipsDialogType dialogType) {
        // Each call creates and shows a new dialog on the UI thread; the dialog closes itself from
        // its confirm button.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Yodo1CertificationTipsDialog dialog = new Yodo1CertificationTipsDialog(Yodo1CertificationActivity.this, dialogType);
                dialog.show();
            }
        });
    }

    public void callback(Yodo1AntiAddictionEvent.EventAction action, final String msg) {
        // msg is only logged. The action goes to the helper singleton before finish, so the result
        // is delivered even though the activity then closes.
        YLog.d(TAG, "callback, action = " + action.name() + ", msg = " + msg);

        Yodo1AntiAddictionHelper.getInstance().callbackCertification(action);

        Yodo1CertificationActivity.this.finish();
    }



    @Override
    public void onBackPressed() {
        // The current page decides what back does. The base onBack is empty, so a page that does
        // not override it swallows the key. The default finish happens only when no page has been
        // set.
        if (mFragment != null) {
            mFragment.onBack(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
