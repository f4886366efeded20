/*
 * Shows the adult result screen after certification. Its single button hands control back to the
 * host through mActivity.callback with ResumeGame and an empty message, with no further checks.
 */
package com.drateno.anti.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.drateno.anti.helper.Yodo1AntiAddictionEvent;
import com.drateno.anti.view.Yodo1CertificationBasicFragment;
import com.drateno.sdk.kit.RR;

public class Yodo1CertificationAdultTipsFragment extends Yodo1CertificationBasicFragment {

    /**
     * 用于显示隐藏
     */
    public static final int FLAG = 2;

    private Button btnEnterGame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RR.layout(mActivity, "drateno_anti_certification_adult"), null);
        initView(view);
        return view;
    }

    private void initView(View v) {
        btnEnterGame = v.findViewById(RR.id(mActivity, "drateno_realname_adult_btn_enter"));
        btnEnterGame.setOnClickListener(listenerEnterGame);
    }

    /**
     * 【进入游戏】按钮直接触发回调继续游戏事件
     */
    private View.OnClickListener listenerEnterGame = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Passes ResumeGame with an empty payload. The fragment keeps no state, so pressing
            // again just repeats the same callback.
            mActivity.callback(Yodo1AntiAddictionEvent.EventAction.ResumeGame, "");
        }
    };

}
