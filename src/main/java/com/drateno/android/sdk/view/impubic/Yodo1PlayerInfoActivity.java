/*
 * Shows an age picker to a player and records the chosen age. onCreate reads an orientation and a
 * player id from the starting intent, and a range seek bar's left value, rounded, is mirrored into
 * a text view. On confirm a non-zero age and a pass flag are saved to shared preferences under
 * keys suffixed with the player id. The result then goes to the identify-user callback held by
 * Yodo1ImpubicProtectHelper, and the screen finishes. onBackPressed is overridden to do nothing,
 * so a back press does not close the screen.
 */
package com.drateno.android.sdk.view.impubic;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drateno.android.sdk.helper.Yodo1ImpubicProtectHelper;
import com.drateno.android.sdk.view.seekbar.OnRangeChangedListener;
import com.drateno.android.sdk.view.seekbar.RangeSeekBar;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.store.YSharedPreferences;

public class Yodo1PlayerInfoActivity extends Activity
{
    public static final String _NAME = "[drateno-impubic-protect-system]";

    public static final String KEY_PLAYER_ID = "playerId";
    /**
     * Both prefixes get the player id appended. An id of p1 gives drateno_playerinfo_agep1, and a
     * missing extra gives keys ending in "null" through string concatenation.
     */
    public static final String DATE_PLAYERINFO_AGE = "drateno_playerinfo_age";
    public static final String DATE_PLAYERINFO_IS_PASS = "drateno_playerinfo_ispass";

    private RangeSeekBar mseekbar;
    private TextView tv_age;
    private Button btn_confirm;

    /**
     * The age stays -1 until a confirm parses the text view. That value is what callback()
     * forwards.
     */
    private int age = -1;//单位 year
    private String playerId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this call has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(RR.layout(this, "drateno_games_layout_impubic_playerinfo"));

        Intent intent = getIntent();

        // A missing extra counts as portrait; any other value locks to landscape.
        int orientation = intent.getIntExtra("orientation", Configuration.ORIENTATION_PORTRAIT);

        if (orientation == Configuration.ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        playerId = intent.getStringExtra(KEY_PLAYER_ID);

        initView();
    }

    private void initView()
    {
        tv_age = (TextView) findViewById(RR.id(this, "drateno_dialog_playinfo_year"));
        btn_confirm = (Button) findViewById(RR.id(this, "drateno_dialog_playinfo_confrim"));
        mseekbar = (RangeSeekBar) findViewById(RR.id(this, "drateno_dialog_playinfo_seekbar"));

        // The text view starts at "0", the same value the confirm button refuses.
        tv_age.setText("0");

        mseekbar.setOnRangeChangedListener(new OnRangeChangedListener()
        {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser)
            {
                // The seek bar reports floats, so 17.5 rounds to 18. This text is the only place
                // the confirmed age comes from.
                tv_age.setText(Math.round(leftValue) + "");
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft)
            {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft)
            {

            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A text of "0" counts as no selection, so an age of 0 can never be stored.
                if (tv_age == null || tv_age.getText() == null || "0".equals(tv_age.getText().toString()))
                {
                    showToast(RR.stringTo(Yodo1PlayerInfoActivity.this, "drateno_string_uc_selectage"));
                }
                else
                {
                    age = Integer.parseInt(tv_age.getText().toString());

                    //存本地
                    YSharedPreferences.put(Yodo1PlayerInfoActivity.this, DATE_PLAYERINFO_AGE + playerId, age);
                    YSharedPreferences.put(Yodo1PlayerInfoActivity.this, DATE_PLAYERINFO_IS_PASS + playerId, true);

                    // The empty message is not forwarded. callback() passes the helper's system
                    // type, 0 and the stored age instead.
                    callback(Yodo1ResultCallback.ResultCode.Success, "");
                }

            }
        });
    }

    private void verify()
    {

    }

    /**
     * The helper's callback is called only when one is registered, but the activity finishes in
     * either case.
     */
    public void callback(Yodo1ResultCallback.ResultCode code, String msg)
    {
        if (Yodo1ImpubicProtectHelper.getInstance().getIndentifyUserCallback() != null)
            Yodo1ImpubicProtectHelper.getInstance().getIndentifyUserCallback().onResult(code, Yodo1ImpubicProtectHelper.getInstance().getIndentifySystemType(), 0, age);

        finish();
    }

    /**
     * Posting through runOnUiThread lets callers outside the main thread show the toast.
     */
    public void showToast(final String msg)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(Yodo1PlayerInfoActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Returning without calling super means the back button does not close the screen.
     */
    @Override
    public void onBackPressed()
    {
        return;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }
}
