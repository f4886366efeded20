/*
 * Shows the help page of the certification flow. It fills one label with the support mail address
 * from the loaded rules and another with a player identifier built from user data and the publish
 * channel. Tapping the identifier label copies a shorter form of it to the clipboard and shows a
 * toast. The id fields are filled during view creation, so the click listener reads whatever
 * setTextForTips stored.
 */
package com.drateno.anti.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drateno.anti.exception.MissingAntiAddictionRulesException;
import com.drateno.anti.manager.AppSettingManager;
import com.drateno.anti.manager.RulesManager;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.utils.StringUtils;
import com.drateno.anti.view.Yodo1CertificationBasicFragment;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;

/**
 * Describ: 实名认证的帮助文本
 */
public class Yodo1CertificationHelpFragment extends Yodo1CertificationBasicFragment {

    /**
     * 用于显示隐藏
     */
    public static final int FLAG = 3;

    // +++++++++++++++++++++++++++++++++++++++++++++++++
    // UI相关
    private TextView tvMailAddress, tvMailPlayerId;

    /**
     * These three keep their empty defaults when no user data exists, so the label and the
     * clipboard then hold only the dashes.
     */
    String _yid = "";
    String mUid = "";
    String mChannelCode = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RR.layout(mActivity, "drateno_anti_certification_help"), null);
        initView(view);
        return view;
    }

    private void initView(View v) {
        tvMailAddress = v.findViewById(RR.id(mActivity, "drateno_realname_help_tv_mail_address"));
        tvMailPlayerId = v.findViewById(RR.id(mActivity, "drateno_realname_help_tv_mail_title"));
        tvMailPlayerId.setOnClickListener(playerIdListener);
        setTextForTips();
    }

    private void setTextForTips() {
        try {
            // Read first, so when the rules are missing the exception skips all of the code below
            // and both labels keep their layout text.
            String _csmail = RulesManager.getInstance().getRules().getCsEmail();
            //内部拼接yid
            if (UserDataManager.getInstance().getUserData() != null) {
                _yid = UserDataManager.getInstance().getUserData().getYid();
                mUid = UserDataManager.getInstance().getUserData().getUid();
                mChannelCode = AppSettingManager.getInstance().getPublishChannelCode();
            }

            String _str_address = RR.stringTo(mActivity, "drateno_minors_view_realname_help_mail_title_address");
            String _str_playerId = RR.stringTo(mActivity, "drateno_minors_view_realname_help_mail_title_playerid");

            String textAddress = String.format(_str_address, _csmail);
            // Joins uid, yid and channel code with dashes into the second format argument; for
            // example uid u1, yid y2 and channel c3 give u1-y2-c3.
            String textPlayerId = String.format(_str_playerId, mUid + "-" + _yid + "-" + mChannelCode);

            if (tvMailAddress != null) {
                tvMailAddress.setText(textAddress);
            }

            if (tvMailPlayerId != null) {
                tvMailPlayerId.setText(textPlayerId);
            }
        } catch (MissingAntiAddictionRulesException e) {
            YLog.e("[Yodo1AntiAddiction], HelpView setTextForTips error, " + e.getMessage());
        }
    }

    /**
     * 【帮助-玩家ID】点击事件的监听
     */
    public View.OnClickListener playerIdListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isAdded() && mActivity != null) {
                // Copies only uid and yid, so for the same example the clipboard gets u1-y2
                // without the channel code; isAdded and the null check keep the toast from using a
                // detached activity.
                StringUtils.copyClipboard(mUid + "-" + _yid, mActivity);
                Toast.makeText(mActivity, RR.stringTo(mActivity, "drateno_minors_view_realname_help_mail_title_playerid_copy_success"), Toast.LENGTH_SHORT).show();
            }
        }
    };
}
