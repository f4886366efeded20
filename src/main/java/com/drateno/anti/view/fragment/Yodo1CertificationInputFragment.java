/*
 * Drives the real-name input screen: it validates the name and ID card fields, submits them
 * through UserDataManager, and then either switches the host to the adult, minor or help screen or
 * shows a bottom tips dialog. Setup reads the guest switch from the rules and the yid from user
 * data to decide which side buttons show. setViewLoadingStatus swaps the submit group for a
 * loading group and locks the inputs while a request is pending, and the verification callback
 * undoes that. The FLAG constants of the four fragments (0 input, 1 minor, 2 adult, 3 help) are
 * what mActivity.selectView receives.
 */
package com.drateno.anti.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.exception.MissingAntiAddictionRulesException;
import com.drateno.anti.helper.Yodo1AntiAddictionEvent;
import com.drateno.anti.manager.RulesManager;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.utils.StringUtils;
import com.drateno.anti.view.Yodo1CertificationBasicFragment;
import com.drateno.anti.view.Yodo1CertificationTipsDialog;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1NetWorkUtils;

/**
 * Describ: 实名认证输入UI
 */
public class Yodo1CertificationInputFragment extends Yodo1CertificationBasicFragment {

    /**
     * 用于显示隐藏
     */
    public static final int FLAG = 0;

    // +++++++++++++++++++++++++++++++++++++++++++++++++
    // UI相关
    private ScrollView svContent;
    /**
     * Focus listeners on these two fields validate on focus loss, and the same validators run
     * again on submit.
     */
    private EditText etRealName, etIdCard;
    /**
     * Error labels under each field; the validators switch them between VISIBLE and INVISIBLE so
     * the layout space stays reserved.
     */
    private TextView tvTipsRealName, tvTipsIdCard;
    private Button btnSubmit;
    private TextView btnGuest;
    private TextView btnExit;
    private TextView btnHelp;

    private View vLine;

    /**
     * 提交和加载是覆盖显示关系
     */
    private LinearLayout layoutBtnGroup;
    /**
     * Shown in place of layoutBtnGroup while a verification request is pending; exactly one of the
     * two is visible after setViewLoadingStatus.
     */
    private LinearLayout layoutLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RR.layout(mActivity, "drateno_anti_certification_input"), null);
        initView(view);
        // Runs after initView because it changes the visibility of buttons that initView looks up.
        checkInitConfigs();
        return view;
    }

    private void initView(View v) {
        svContent = v.findViewById(RR.id(mActivity, "realname_input_content"));
        etRealName = v.findViewById(RR.id(mActivity, "realname_et_name"));
        etIdCard = v.findViewById(RR.id(mActivity, "realname_et_idcard"));

        tvTipsRealName = v.findViewById(RR.id(mActivity, "realname_tv_name_inputerror"));
        tvTipsIdCard = v.findViewById(RR.id(mActivity, "realname_tv_idcard_inputerror"));
        btnSubmit = v.findViewById(RR.id(mActivity, "realname_btn_submit_cert"));
        btnGuest = v.findViewById(RR.id(mActivity, "realname_btn_guest"));
        btnExit = v.findViewById(RR.id(mActivity, "realname_btn_exit"));
        vLine = v.findViewById(RR.id(mActivity, "realname_view_line"));
        btnHelp = v.findViewById(RR.id(mActivity, "realname_btn_help"));

        layoutBtnGroup = v.findViewById(RR.id(mActivity, "realname_btngroup_submit"));
        layoutLoading = v.findViewById(RR.id(mActivity, "realname_btngroup_loading"));

        btnSubmit.setOnClickListener(listenerSubmit);
        btnGuest.setOnClickListener(listenerGuest);
        btnExit.setOnClickListener(listenerExit);

        btnHelp.setOnClickListener(listenerHelp);

        etRealName.setOnFocusChangeListener(listenerEditTextRealName);
        etIdCard.setOnFocusChangeListener(listenerEditTextIdcard);
        //先隐藏按钮
        btnExit.setVisibility(View.GONE);
        // Nothing in this class makes btnExit or vLine visible again; setViewLoadingStatus only
        // changes btnExit's enabled state and text color.
        vLine.setVisibility(View.GONE);
    }

    /**
     * 检查第一次实名认证时的额外配置(目前只有游客入口)
     */
    private void checkInitConfigs() {
        // Defaults to false, so when the rules are missing the guest button stays hidden.
        boolean _switchGuest = false;
        try {
            _switchGuest = RulesManager.getInstance().getRules().guestModeRule.getCondition().switchStatus;
        } catch (MissingAntiAddictionRulesException e) {
            YLog.e("[Yodo1AntiAddiction], InputView checkInitConfigs error, " + e.getMessage());
        }

        // Guest entry is offered only when the rule switch is on and the player is not already a
        // guest; INVISIBLE keeps its layout space instead of collapsing it.
        if (_switchGuest && UserDataManager.getInstance().getUserData().getPlayerType() != AntiUserData.PlayerType.Guest) {
            btnGuest.setVisibility(View.VISIBLE);
        } else {
            btnGuest.setVisibility(View.INVISIBLE);
        }

        // The help button depends only on whether user data carries a non-empty yid; the same test
        // is repeated when loading starts.
        if (TextUtils.isEmpty(UserDataManager.getInstance().getUserData().getYid())) {
            btnHelp.setVisibility(View.INVISIBLE); // 未取到YID，则隐藏帮助按钮
        } else {
            btnHelp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 【提交】按钮点击事件的监听
     */
    private View.OnClickListener listenerSubmit = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The && short-circuits, so when the name is invalid the ID card check does not run
            // and its error label is not refreshed on this click.
            if (checkRealNameInputContent() && checkIdCardInputContent()) {
                //检查网络是否可用
                if (!Yodo1NetWorkUtils.isNetworkConnected(mActivity)) {
                    // Offline submits never reach the server or the loading state; the UnLink
                    // dialog is shown instead.
                    mActivity.showBottomTipsDialog(Yodo1CertificationTipsDialog.TipsDialogType.UnLink);
                    return;
                }
                // Locks the inputs and hides the submit group before the request starts; the
                // callback below undoes this first, whatever the code.
                setViewLoadingStatus(true);
                UserDataManager.getInstance().verifyCertificationInfo(etRealName.getText().toString(),
                        etIdCard.getText().toString(), new AntiNetCallback() {
                            @Override
                            public void onResult(int code, String response) {
                                setViewLoadingStatus(false); //网络验证的响应返回
                                // On 200 the result comes from the certification status that
                                // UserDataManager holds after the call, not from response; a
                                // status other than adult or minor is logged and treated as
                                // unverified.
                                if (code == 200) {
                                    if (UserDataManager.getInstance().getUserData().getCertificationStatus() == AntiUserData.STATUS_CERTIFICATION_ADULT) {
                                        mActivity.selectView(Yodo1CertificationAdultTipsFragment.FLAG);
                                    } else if (UserDataManager.getInstance().getUserData().getCertificationStatus() == AntiUserData.STATUS_CERTIFICATION_MINOR) {
                                        mActivity.selectView(Yodo1CertificationMinorTipsFragment.FLAG);
                                    } else {
                                        YLog.e("[Yodo1AntiAddiction]inputUI, error!!! verifyCertification successful, but status = " + UserDataManager.getInstance().getUserData().getCertificationStatus());
                                        mActivity.showBottomTipsDialog(Yodo1CertificationTipsDialog.TipsDialogType.UnVerified);
                                    }
                                } else if (code == -2) { //用户登录失败
                                    YLog.e("[Yodo1AntiAddiction], verifyCert error, user login failed");
                                    mActivity.showBottomTipsDialog(Yodo1CertificationTipsDialog.TipsDialogType.UnLink);
                                } else {
                                    // Every other code is a failure; the stored status tells a
                                    // retry limit (TopLimit dialog) apart from an ordinary
                                    // rejection (UnVerified dialog).
                                    if (UserDataManager.getInstance().getUserData().getCertificationStatus() == AntiUserData.STATUS_CERTIFICATION_RETRY_COUNT_LIMIT) {
                                        //连续失败超过最大次数
                                        mActivity.showBottomTipsDialog(Yodo1CertificationTipsDialog.TipsDialogType.TopLimit);
                                    } else {
                                        //其他错误
                                        mActivity.showBottomTipsDialog(Yodo1CertificationTipsDialog.TipsDialogType.UnVerified);
                                    }
                                }
                            }
                        });
            }
        }
    };

    /**
     * 【游客试玩】按钮点击事件的监听
     */
    private View.OnClickListener listenerGuest = new View.OnClickListener() {

        // Marks the player as a guest before resuming, so checkInitConfigs hides the guest button
        // if this screen is shown again.
        @Override
        public void onClick(View view) {
            // 标记一下当前是游客模式
            UserDataManager.getInstance().getUserData().setPlayerType(AntiUserData.PlayerType.Guest);
            // 回调游戏继续
            mActivity.callback(Yodo1AntiAddictionEvent.EventAction.ResumeGame, "");

            // 先进入游戏再显示Toast
            mActivity.runOnUiThread(new Runnable() {
                // Since onClick already runs on the UI thread, runOnUiThread runs this at once, so
                // the toast appears right after the ResumeGame callback returns.
                @Override
                public void run() {
                    Toast.makeText(mActivity, RR.stringTo(mActivity, "drateno_minors_view_realname_text_tips_guest_mode"),
                            Toast.LENGTH_LONG).show();

                }
            });
        }

    };


    /**
     * 【结束游戏】按钮点击事件的监听
     */
    private View.OnClickListener listenerExit = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // EndGame is sent with an empty message; the button is hidden from initView onward in
            // this class.
            mActivity.callback(Yodo1AntiAddictionEvent.EventAction.EndGame, "");
        }
    };

    /**
     * 【帮助】按钮点击事件的监听
     */
    private View.OnClickListener listenerHelp = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Asks the host to show the help screen by its FLAG 3.
            mActivity.selectView(Yodo1CertificationHelpFragment.FLAG);
        }
    };

    /**
     * 【姓名】输入框的焦点改变监听,获得焦点自动上滑
     */
    private View.OnFocusChangeListener listenerEditTextRealName = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Gaining focus scrolls the form up; losing focus validates the field, so its error
            // label updates as the user leaves it.
            if (hasFocus) {
                fullScroll();
            } else {
                checkRealNameInputContent();
            }
        }
    };

    /**
     * 【身份证号码】输入框的焦点改变监听,获得焦点自动上滑
     */
    private View.OnFocusChangeListener listenerEditTextIdcard = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                fullScroll();
            } else {
                checkIdCardInputContent();
            }
        }
    };

    /**
     * 检查名称是否合法
     *
     * @return true-合法, false-非法
     */
    private boolean checkRealNameInputContent() {
        boolean result = true;
        String _input_realName = "";
        // Falls back to an empty string when the field or its text is missing, which then fails
        // the minimum length check.
        if (etRealName != null && etRealName.getText() != null && etRealName.getText().toString() != null) {
            _input_realName = etRealName.getText().toString();
        }


        // Accepts 2 to 50 UTF-16 characters: a one-character name shows the minimum error, 51
        // characters show the maximum error, and anything between hides the label.
        if (_input_realName.length() < 2) {
            tvTipsRealName.setText(RR.string(mActivity, "drateno_minors_view_realname_inputerror_name_min"));
            tvTipsRealName.setVisibility(View.VISIBLE);
            result = false;

        } else if (_input_realName.length() > 50) {
            tvTipsRealName.setText(RR.string(mActivity, "drateno_minors_view_realname_inputerror_name_max"));
            tvTipsRealName.setVisibility(View.VISIBLE);
            result = false;
        } else {
            tvTipsRealName.setVisibility(View.INVISIBLE);
        }

        return result;
    }

    /**
     * 检查身份证是否合法
     *
     * @return true-合法, false-非法
     */
    private boolean checkIdCardInputContent() {
        boolean result = true;
        String _input_Idcard = "";
        if (etIdCard != null && etIdCard.getText() != null && etIdCard.getText().toString() != null) {
            _input_Idcard = etIdCard.getText().toString();
        }


        // The ID format check is left entirely to StringUtils.checkIdCard; this method only maps
        // its answer to the error label.
        if (!StringUtils.checkIdCard(_input_Idcard)) {
            tvTipsIdCard.setText(RR.string(mActivity, "drateno_minors_view_realname_inputerror_idcard"));
            tvTipsIdCard.setVisibility(View.VISIBLE);
            result = false;
        } else {
            tvTipsIdCard.setVisibility(View.INVISIBLE);
        }

        return result;

    }

    /**
     * 用于控制提交和加载动画的切换
     *
     * @param isLoading true-显示加载, false-恢复初始状态
     */
    private void setViewLoadingStatus(final boolean isLoading) {
        // Posts to the UI thread so the verification callback can call it from whatever thread it
        // runs on; both branches touch only views.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLoading) {
                    // Re-reads the yid each time loading starts, so the help button follows user
                    // data that may have changed since setup.
                    if (TextUtils.isEmpty(UserDataManager.getInstance().getUserData().getYid())) {
                        btnHelp.setVisibility(View.INVISIBLE); // 未取到YID，则隐藏帮助按钮
                    } else {
                        btnHelp.setVisibility(View.VISIBLE);
                    }

                    // 提示isloading
                    etRealName.setEnabled(false);
                    etIdCard.setEnabled(false);
                    layoutBtnGroup.setVisibility(View.GONE);
                    layoutLoading.setVisibility(View.VISIBLE);

                    // 提交时同时改变游客试玩、结束游戏按钮的状态
                    btnGuest.setEnabled(false);
                    // Guest and exit get the disabled color along with setEnabled(false); the else
                    // branch restores the normal color.
                    btnGuest.setTextColor(RR.colorTo(mActivity, "drateno_minors_realname_btn_guest_disabled"));
                    btnExit.setEnabled(false);
                    btnExit.setTextColor(RR.colorTo(mActivity, "drateno_minors_realname_btn_guest_disabled"));
                    // Help is disabled only when visible, and the restore branch below enables it
                    // under the same test.
                    if (btnHelp.getVisibility() == View.VISIBLE) {
                        btnHelp.setEnabled(false);
                    }

                } else {
                    // 恢复初始状态
                    etRealName.setEnabled(true);
                    etIdCard.setEnabled(true);
                    layoutBtnGroup.setVisibility(View.VISIBLE);
                    layoutLoading.setVisibility(View.GONE);
                    // 恢复游客试玩、结束游戏按钮的状态
                    btnGuest.setEnabled(true);
                    btnGuest.setTextColor(RR.colorTo(mActivity, "drateno_minors_realname_btn_guest"));
                    btnExit.setEnabled(true);
                    btnExit.setTextColor(RR.colorTo(mActivity, "drateno_minors_realname_btn_guest"));
                    if (btnHelp.getVisibility() == View.VISIBLE) {
                        btnHelp.setEnabled(true);
                    }
                }
            }
        });
    }

    // ********************    调整上滑动动画    ********************

    private Handler mHandler = new Handler();

    /**
     * 延迟150毫秒滑动
     */
    public void fullScroll() {
        // Waits 150 ms, then scrolls to 20% of the scroll view's height; for example a height of
        // 1000 px gives y = 200. The null check covers a call before initView.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (svContent != null) {
                    svContent.scrollTo(0, (int) (svContent.getHeight() * 0.2));
                }
            }
        }, 150);
    }
}
