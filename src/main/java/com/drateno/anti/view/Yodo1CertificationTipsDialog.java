/*
 * Shows a bottom-anchored, non-cancelable message dialog for one of three certification failures:
 * no network, too many attempts or failed verification. The type given to the constructor picks
 * the accent color, icon, title and body in initView, which runs from onCreate once the layout is
 * set. For a failed verification the body is a template filled with the user's retry count from
 * the user data singleton, with that count colored. The confirm button dismisses it.
 */
package com.drateno.anti.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateno.anti.manager.UserDataManager;
import com.drateno.sdk.kit.RR;

/**
 * Yodo1CertificationTipsDialog
 * 账号实名认证错误时，显示的提示对话框
 *
 */
public class Yodo1CertificationTipsDialog extends Dialog {

    /**
     * These int codes carry the same numbers as the enum's value(): 1 for no network, 2 for the
     * attempt limit, 0 for failed verification.
     */
    public static final int TYPE_NET_ERROR = 1;
    public static final int TYPE_VERIFY_LIMIT_ERROR = 2;
    public static final int TYPE_VERIFY_ERROR = 0;

    /**
     * Each constant holds a display name returned by toString and an int code returned by value().
     * initView switches on the constant itself, not on the code.
     */
    public enum TipsDialogType {
        /**
         * 网络错误
         */
        UnLink("无法连接网络", 1),
        /** 验证次数上限 */
        TopLimit("达到验证次数上限", 2),
        /** 验证失败 */
        UnVerified("实名验证失败", 0);

        private String name;
        private int value;

        /**
         * 成员构造函数
         */
        private TipsDialogType(String name, int value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return name;
        }


        public int value() {
            return value;
        }
    }

    private ImageView ivLine;
    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView btnConfirm;
    private TipsDialogType mDialogType;

    /**
     * <p>
     *
     * @param context    上下文
     * @param dialogType 0:账号认证错误，1:网络错误，2:尝试次数上限
     *                   </p>
     */
    public Yodo1CertificationTipsDialog(Context context, TipsDialogType dialogType) {
        // The theme is chosen here because Dialog applies its theme when it is constructed.
        super(context, RR.style(context, "Yodo1CertificationTipsDialogTheme"));
        mDialogType = dialogType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(RR.layout(getContext(), "drateno_anti_certification_dialog"));
        // Neither the back key nor an outside touch dismisses the dialog, so the confirm button is
        // the way to close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Window window = this.getWindow();
        // The window settings come after setContentView. They anchor the window at the bottom,
        // make it full width with a height that wraps the content, and set its animation style.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(RR.style(getContext(), "Yodo1CertificationTipsDialogAnimStyle"));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // initView must follow setContentView, because findViewById searches the content set
        // above.
        initView();
    }

    private void initView() {
        ivLine = (ImageView) findViewById(RR.id(getContext(), "drateno_realname_dialog_iv_lines"));
        ivIcon = (ImageView) findViewById(RR.id(getContext(), "drateno_realname_dialog_iv_icon"));
        tvTitle = (TextView) findViewById(RR.id(getContext(), "drateno_realname_dialog_tv_title"));
        tvContent = (TextView) findViewById(RR.id(getContext(), "drateno_realname_dialog_tv_content"));
        btnConfirm = (TextView) findViewById(RR.id(getContext(), "drateno_realname_dialog_tv_btnok"));

        // Switching on a null type would throw a NullPointerException, so the constructor needs a
        // non-null dialogType.
        switch (mDialogType) {
            case UnLink:
                ivLine.setBackgroundColor(RR.colorTo(getContext(), "drateno_minors_realname_dialog_color_warning"));
                tvTitle.setTextColor(RR.colorTo(getContext(), "drateno_minors_realname_dialog_color_warning"));
                ivIcon.setBackgroundResource(RR.drawable(getContext(), "drateno_anti_error_unlink"));
                tvTitle.setText(RR.string(getContext(), "drateno_minors_dialog_title_unlink"));
                tvContent.setText(RR.string(getContext(), "drateno_minors_dialog_content_unlink"));
                break;

            case TopLimit:
                ivLine.setBackgroundColor(RR.colorTo(getContext(), "drateno_minors_realname_dialog_color_warning"));
                tvTitle.setTextColor(RR.colorTo(getContext(), "drateno_minors_realname_dialog_color_warning"));
                ivIcon.setBackgroundResource(RR.drawable(getContext(), "drateno_anti_error_ban"));
                tvTitle.setText(RR.string(getContext(), "drateno_minors_dialog_title_toplimit"));
                String bottomContentText = RR.stringTo(getContext(), "drateno_minors_dialog_content_toplimit");
                tvContent.setText(bottomContentText);
                break;

            // Covers UnVerified, the only constant not handled above.
            default:
                ivLine.setBackgroundColor(RR.colorTo(getContext(), "drateno_minors_realname_dialog_color_error"));
                tvTitle.setTextColor(RR.colorTo(getContext(), "drateno_minors_realname_dialog_color_error"));
                ivIcon.setBackgroundResource(RR.drawable(getContext(), "drateno_anti_error_user"));
                tvTitle.setText(RR.string(getContext(), "drateno_minors_dialog_title_unverified"));
                String content = RR.stringTo(getContext(), "drateno_minors_dialog_content_unverified");
                // The index is taken before formatting. Text ahead of %s does not change, so after
                // substitution the same index holds the first character of the count. For example,
                // template "x%sy" gives site 1; with 3 retries the result is "x3y", and the span
                // from 1 to 2 colors "3".
                int site = content.indexOf("%s");
                // The retry count is turned into a String by concatenation so that it fills the %s
                // placeholder.
                content = String.format(content, "" + UserDataManager.getInstance().getUserData().getRetryTimes());

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(RR.colorTo(this.getContext(), "drateno_minors_realname_dialog_color_error"));
                // The span covers exactly one character and, being exclusive at both ends, does
                // not grow if text is inserted at its edges.
                spannableStringBuilder.setSpan(redSpan, site, site + 1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvContent.setText(spannableStringBuilder);
                break;
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing closes only the dialog, and the activity underneath stays on its
                // current page.
                dismiss();
            }
        });
    }
}
