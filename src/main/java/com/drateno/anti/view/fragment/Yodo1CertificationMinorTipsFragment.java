/*
 * Shows the minor result screen: it fills a title and a tips text from the loaded rules and adds
 * the spending limits for the player's age. Its button resumes the game through
 * mActivity.callback. All text is set once during view creation; if the rules are missing nothing
 * is set and the layout text stays.
 */
package com.drateno.anti.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drateno.anti.entity.Yodo1AntiAddictionRules;
import com.drateno.anti.exception.MissingAntiAddictionRulesException;
import com.drateno.anti.helper.Yodo1AntiAddictionEvent;
import com.drateno.anti.manager.RulesManager;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.view.Yodo1CertificationBasicFragment;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;

public class Yodo1CertificationMinorTipsFragment extends Yodo1CertificationBasicFragment {

    /**
     * 用于显示隐藏
     */
    public static final int FLAG = 1;

    private TextView tvTipsTitle;
    private TextView tvTips;
    private Button btnEnterGame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RR.layout(mActivity, "drateno_anti_certification_minor"), null);
        initView(view);
        return view;
    }

    private void initView(View v) {
        // 【进入游戏】
        btnEnterGame = v.findViewById(RR.id(mActivity, "drateno_realname_minor_btn_enter"));
        tvTips = v.findViewById(RR.id(mActivity, "drateno_realname_minor_tv_tips"));
        tvTipsTitle = v.findViewById(RR.id(mActivity, "drateno_realname_minor_tv_tips_tt"));
        btnEnterGame.setOnClickListener(listenerEnterGame);
        setTextForTips();
    }

    /**
     * 【进入游戏】按钮直接触发回调继续游戏事件
     */
    private View.OnClickListener listenerEnterGame = new View.OnClickListener() {

        // Same ResumeGame hand-off as the adult screen, with an empty message.
        @Override
        public void onClick(View view) {
            // 直接返回
            mActivity.callback(Yodo1AntiAddictionEvent.EventAction.ResumeGame, "");
        }
    };

    private void setTextForTips() {
        // 从规则中读取提示内容
        try {
            // Stay empty when no spending condition matches the age, so the sentence then shows
            // blank amounts.
            String _amount_per = "";
            String _amount_totle = "";

            // The age from user data selects which spending condition of the rules applies.
            int age = UserDataManager.getInstance().getUserData().getAge();
            Yodo1AntiAddictionRules.Conditions.SpendingCondition cSpend = RulesManager.getInstance().getRules().spendingRule.getCondition(age);
            if (cSpend != null) {
                try {
                    // Limits are divided by 100 as floats and turned into text: a limit of 5000
                    // becomes 50.0, and 20000 becomes 200.0.
                    _amount_per = cSpend.dayLimit / 100.f + "";
                    _amount_totle = cSpend.monthLimit / 100.f + "";
                } catch (Exception e) {
                    YLog.e("[Yodo1AntiAddiction]", e);
                }
            }


            String describe = RulesManager.getInstance().getRules().ruleCopyWriteMode.getDescribe();
            String title = RulesManager.getInstance().getRules().ruleCopyWriteMode.getTitle();
            if (tvTips != null){
                // Describe text, a newline, then a fixed Chinese sentence that shows the dayLimit
                // value as the single-payment cap and the monthLimit value as the monthly total
                // cap, both in yuan.
                tvTips.setText(String.format("%s\n单笔金额不可超过%s元，每月累计不可超过%s元。", describe, _amount_per, _amount_totle));
            }

            if (tvTipsTitle != null){
                tvTipsTitle.setText(title);
            }

        } catch (MissingAntiAddictionRulesException e) {
            YLog.e("[Yodo1AntiAddiction], MinorTipsView setTextForTips error, msg = " + e.getMessage());
        }
    }

}
