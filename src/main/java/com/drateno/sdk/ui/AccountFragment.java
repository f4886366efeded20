package com.drateno.sdk.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.drateno.sdk.kit.RR;

import org.json.JSONObject;

/**
 * Base of the account screen's pages (login, register, modify password): the hosting activity,
 * what back does on the page, and the pieces the pages share.
 */
public abstract class AccountFragment extends Fragment {

    private static final int CODE_WAIT_SECONDS = 60;

    protected Yodo1AccountActivity accountActivity;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int waitSeconds;

    public void setAccountActivity(Yodo1AccountActivity activity) {
        this.accountActivity = activity;
    }

    public abstract void handleBackPressed(Activity activity);

    /**
     * A page the framework recreates gets its host here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Yodo1AccountActivity) {
            accountActivity = (Yodo1AccountActivity) activity;
        }
    }

    /**
     * False once the page was replaced or the screen closed, so late server replies leave it alone.
     */
    protected boolean isShowing() {
        return accountActivity != null && isAdded() && !accountActivity.isFinishing();
    }

    protected static String textOf(EditText editText) {
        return editText == null || editText.getText() == null ? "" : editText.getText().toString().trim();
    }

    /**
     * The reply's error_code, or -1 when the reply has none.
     */
    protected static int errorCodeOf(String msg) {
        try {
            return Integer.parseInt(new JSONObject(msg).optString("error_code", "-1"));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Disables the send-code button and counts down on it until a new code may be asked for.
     */
    protected void startCodeCountdown(final Button button) {
        button.setEnabled(false);
        waitSeconds = CODE_WAIT_SECONDS;
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (accountActivity == null) {
                    return;
                }
                String again = RR.stringTo(accountActivity, "drateno_string_account_sendcode_again_txt");
                if (waitSeconds <= 0) {
                    button.setText(again);
                    button.setEnabled(true);
                } else {
                    button.setText(again + "(" + (waitSeconds--) + "s)");
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    protected void showMessage(String resName) {
        if (accountActivity != null && !TextUtils.isEmpty(resName)) {
            accountActivity.showToast(RR.stringTo(accountActivity, resName));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
