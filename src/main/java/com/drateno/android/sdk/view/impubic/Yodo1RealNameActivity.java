/*
 * A real-name verification screen for one player: it reads its options from the launching Intent,
 * collects a name and an ID number, and checks both locally before anything is sent. A per-player
 * daily attempt counter and its timestamp are kept in YSharedPreferences, and once the limit is
 * reached the request is refused. Accepted input goes to Yodo1OpsUserCenter, which returns JSON.
 * The outcome goes to the callback held by Yodo1ImpubicProtectHelper, and the activity then
 * finishes. In forced mode the close button is hidden and back is ignored, so the player can only
 * leave by finishing verification.
 */
package com.drateno.android.sdk.view.impubic;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drateno.android.ops.usercenter.Yodo1OpsUserCenter;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.android.sdk.helper.Yodo1ImpubicProtectHelper;
import com.drateno.android.sdk.utils.RegexUtils;
import com.drateno.android.sdk.view.UIUtils;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.store.YSharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every exit path runs through callback(), which reports the result and then calls finish().
 */
public class Yodo1RealNameActivity extends Activity {

	public static final String _NAME = "[drateno-impubic-protect-system]";

	/** 强制验证 */
	public static final String KEY_FORCED = "forced";

	/** 玩家ID */
	public static final String KEY_PLAYER_ID = "playerId";

	/** 当天最多验证的次数 */
	public static final String KEY_MAX_COUNT = "maxCount";

	/** 身份证号验证模式 client or server */
	public static final String KEY_VERIFIER = "verifier";

	/** 用户等级 */
	public static final String KEY_LEVEL = "level";

	public static final int RESULT_CODE = 9873;

	public static final int CODE_FAILED = 0;
	public static final int CODE_SUCCESS = 1;
	public static final int CODE_CANCEL = 2;

	/**
	 * Each key is used with playerId appended, so every player has their own pass flag, timestamp,
	 * attempt count and age.
	 */
	public static final String DATE_REALNAME_IS_PASS = "drateno_realname_ispass";
	public static final String DATE_REALNAME_VERIFY_TIME = "drateno_realname_time";
	public static final String DATE_REALNAME_VERIFY_NUM = "drateno_realname_num";
	public static final String DATE_REALNAME_AGE = "drateno_realname_age";

	private boolean isForces = false;
	private String playerId = null;
	private int maxCount = 3;
	/**
	 * Stays -1 until verify() reaches the ID-based age calculation, so a cancel or an early
	 * failure reports an age of -1.
	 */
	private int age = -1;
	private String verifier = "client";
	private int level = 0;

	private TextView btn_close;
	private Button btn_confirm;
	private EditText et_realname, et_realid;
	private ImageButton btn_clear_realname, btn_clear_realid;
	private RelativeLayout rel_realname, rel_realid;
	private TextView tv_error;

	/**
	 * With an empty body the back key does nothing, so the screen cannot be dismissed that way in
	 * either mode.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(RR.layout(this, "drateno_games_layout_impubic_realname"));

		Intent mIntent = getIntent();
		// Only portrait gives portrait, and a missing extra counts as portrait; any other value gives landscape.
		int orientation = mIntent.getIntExtra("orientation", Configuration.ORIENTATION_PORTRAIT);
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// When the extra is missing, forced mode is on. getStringExtra on the next lines returns
		// null for a missing key, which replaces the field defaults for playerId and verifier.
		isForces = mIntent.getBooleanExtra(KEY_FORCED, true);
		playerId = mIntent.getStringExtra(KEY_PLAYER_ID);
		maxCount = mIntent.getIntExtra(KEY_MAX_COUNT, 3);
		verifier = mIntent.getStringExtra(KEY_VERIFIER);
		level = mIntent.getIntExtra(KEY_LEVEL, 0);

		initView();
	}

	private void initView() {
		et_realname = (EditText) findViewById(RR.id(this, "drateno_layout_realname_username"));
		et_realid = (EditText) findViewById(RR.id(this, "drateno_layout_realname_idcard"));

		btn_clear_realname = (ImageButton) findViewById(RR.id(this, "drateno_layout_realname_name_clear"));
		btn_clear_realid = (ImageButton) findViewById(RR.id(this, "drateno_layout_realname_idcard_clear"));

		btn_close = (TextView) findViewById(RR.id(this, "drateno_tvbtn_realname_close"));
		btn_confirm = (Button) findViewById(RR.id(this, "drateno_layout_realname_confrim"));
		tv_error = (TextView) findViewById(RR.id(this, "drateno_layout_realname_errortxt"));

		rel_realname = (RelativeLayout) findViewById(RR.id(this, "drateno_layoutt_realname_verified_username"));
		rel_realid = (RelativeLayout) findViewById(RR.id(this, "drateno_layout_realname_verified_idcard"));

		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is hidden in forced mode, and this check also stops it from
				// cancelling if it is clicked anyway.
				if (!isForces) {
					callback(Yodo1ResultCallback.ResultCode.Cancel, "用户取消");
				}
			}
		});
		if (isForces) {
			btn_close.setVisibility(View.GONE);
		} else {
			btn_close.setVisibility(View.VISIBLE);
		}

		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a playerId the per-player preference keys cannot be built, so the tap is
				// only logged and the screen stays open.
				if (TextUtils.isEmpty(playerId)) {
					YLog.e(_NAME + "身份证验证失败, playerId没有传入");
					return;
				}
				verify();
			}
		});

		btn_clear_realname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (et_realname != null && et_realname.getText() != null) {
					et_realname.setText("");
				}
			}
		});
		btn_clear_realid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (et_realid != null && et_realid.getText() != null) {
					et_realid.setText("");
				}
			}
		});

		// Leaving a field clears the shared error text and resets that field's highlighted
		// background, which verify() set on a failed check.
		et_realname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					tv_error.setText("");
					rel_realname.setBackground(getResources().getDrawable(RR.drawable(Yodo1RealNameActivity.this, "drateno_verified_input_normal")));
				}
			}
		});
		et_realid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					tv_error.setText("");
					rel_realid.setBackground(getResources().getDrawable(RR.drawable(Yodo1RealNameActivity.this, "drateno_verified_input_normal")));
				}
			}
		});
	}

	/** 实名认证处理 */
	private void verify() {

		// Both values are trimmed, so input made only of spaces counts as empty and fails the next
		// check.
		String realname = null, realid = null;
		if (et_realname != null && et_realname.getText() != null) {
			realname = et_realname.getText().toString().trim();
		}
		if (et_realid != null && et_realid.getText() != null) {
			realid = et_realid.getText().toString().trim();
		}

		if (TextUtils.isEmpty(realname)) {
			rel_realname.setBackground(getResources().getDrawable(RR.drawable(this, "drateno_verified_input_select")));
			tv_error.setText(RR.stringTo(this, "drateno_string_account_verified_name_error"));
			return;
		} else {
			// The name is rejected whenever RegexUtils.checkChinese returns false. Validation
			// stops at the first bad field, and only that field is highlighted.
			boolean isChineses = RegexUtils.checkChinese(realname);
			if (!isChineses) {
				YLog.i(_NAME + "isChineses = " + isChineses + ", realname = " + realname);
				rel_realname.setBackground(getResources().getDrawable(RR.drawable(this, "drateno_verified_input_select")));
				tv_error.setText(RR.stringTo(this, "drateno_string_account_verified_name_error"));
				return;
			}

			int nameNum = realname.length();
			if (nameNum <= 0) {
				rel_realname.setBackground(getResources().getDrawable(RR.drawable(this, "drateno_verified_input_select")));
				tv_error.setText(RR.stringTo(this, "drateno_string_account_verified_name_error"));
				return;
			}
		}

		if (TextUtils.isEmpty(realid)) {
			rel_realid.setBackground(getResources().getDrawable(RR.drawable(this, "drateno_verified_input_select")));
			tv_error.setText(RR.stringTo(this, "drateno_string_account_verified_idcard_error"));
			return;
		} else {
			// Only a realid that passes RegexUtils.checkIdCard reaches the attempt counter.
			// Invalid input therefore never uses up an attempt.
			boolean isIdCard = RegexUtils.checkIdCard(realid);
			if (!isIdCard) {
				rel_realid.setBackground(getResources().getDrawable(RR.drawable(this, "drateno_verified_input_select")));
				tv_error.setText(RR.stringTo(this, "drateno_string_account_verified_idcard_error"));
				return;
			}
		}

		// 记录次数
		int num = YSharedPreferences.getInt(this, DATE_REALNAME_VERIFY_NUM + playerId);
		long saveTime = YSharedPreferences.getLong(this, DATE_REALNAME_VERIFY_TIME + playerId);
		YLog.d(_NAME + "实名认证次数：" + num + ", 上次的时间戳：" + saveTime);
		// A missing timestamp (0) or one from an earlier day starts a fresh window with the count
		// at 0 and the timestamp set to now.
		if (saveTime == 0 || !DateUtils.isToday(saveTime)) {
			// 如果时间戳为0或者不是当天的，则重置次数
			num = 0;
			long currentTimeMillis = System.currentTimeMillis();
			YSharedPreferences.put(this, DATE_REALNAME_VERIFY_TIME + playerId, currentTimeMillis);
			YSharedPreferences.put(this, DATE_REALNAME_VERIFY_NUM + playerId, num);
		} else {
			// 存在当天的时间戳
			if (num <= 0) {
				YSharedPreferences.put(this, DATE_REALNAME_VERIFY_TIME + playerId, System.currentTimeMillis());
			}

			// Attempts are refused once num reaches maxCount. With maxCount 3, counts 0, 1 and 2
			// pass and a count of 3 fails, which allows three attempts per day. The refusal goes
			// out as Failed and the activity finishes.
			if (num > maxCount - 1) {
				String msg = RR.stringTo(this, "drateno_string_account_verified_timeout");
				showToast(msg);
				callback(Yodo1ResultCallback.ResultCode.Failed, msg);
				return;
			}
		}
		// The count goes up before the request is sent, so an attempt counts even if the server or
		// network call fails.
		YSharedPreferences.put(this, DATE_REALNAME_VERIFY_NUM + playerId, num + 1);

		// The age is taken from the ID number here, but it is stored in preferences only after the
		// server accepts the check.
		age = RegexUtils.getBirAgeSex(realid);
		YLog.d(_NAME + "通过身份证号计算的年龄为 = " + age);

		String signintype;
		// Only the exact string "server" selects online checking. A null or any other verifier
		// value sends "offline".
		if ("server".equals(verifier)) {
			signintype = "online";
		} else {
			signintype = "offline";
		}

		// The dialog covers the request, and the result handler hides it before it does anything
		// else.
		UIUtils.showLoadingDialog(this);
		Yodo1OpsUserCenter.getInstance().userCenterVerifiedUserInfo(playerId, signintype, "1", realid, realname, new Yodo1OpsCallback() {
			@Override
			public void onResult(ResultCode code, String msg) {
				UIUtils.hideLoadingDialog();
				YLog.d(_NAME + "verifiedUserInfo, code = " + code + ", msg = " + msg);
				// The msg on success is expected to be JSON. optInt gives 0 when error_code is
				// absent, so a response without that field is treated as a pass.
				if (code == ResultCode.Success) {
					try {
						JSONObject jo = new JSONObject(msg);
						int errorCode = jo.optInt("error_code");
						if (errorCode == 0) {// 认证成功
							// These writes mark the player as verified and save the computed age
							// under the keys that include playerId.
							YSharedPreferences.put(Yodo1RealNameActivity.this, DATE_REALNAME_IS_PASS + playerId, true);
							YSharedPreferences.put(Yodo1RealNameActivity.this, DATE_REALNAME_AGE + playerId, age);
							msg = RR.stringTo(Yodo1RealNameActivity.this, "drateno_string_account_verified_success");
							showToast(msg);
							callback(Yodo1ResultCallback.ResultCode.Success, msg);
						}
					} catch (JSONException e) {
						// A response body that is not valid JSON is reported as Failed, the same
						// way as a non-Success result code.
						YLog.d("json解析异常 " + e.getMessage() + "   " + e.getCause());
						showToast(RR.stringTo(Yodo1RealNameActivity.this, "drateno_string_account_verified_failed"));
						callback(Yodo1ResultCallback.ResultCode.Failed, "数据解析失败");
					}
				} else {
					showToast(RR.stringTo(Yodo1RealNameActivity.this, "drateno_string_account_verified_failed"));
					callback(Yodo1ResultCallback.ResultCode.Failed, "数据解析失败");
				}
			}
		});
	}

	/**
	 * The callback gets the result code, the helper's system type and the current level and age,
	 * and it is skipped if no callback is set. finish() runs whether or not a callback is set, so
	 * each result closes the screen.
	 */
	public void callback(Yodo1ResultCallback.ResultCode code, String msg) {
		if (Yodo1ImpubicProtectHelper.getInstance().getIndentifyUserCallback() != null) {
			Yodo1ImpubicProtectHelper.getInstance().getIndentifyUserCallback().onResult(code, Yodo1ImpubicProtectHelper.getInstance().getIndentifySystemType(),
					level, age);
		}
		finish();
	}

	/**
	 * The toast is posted with runOnUiThread, so this can be called from whichever thread delivers
	 * the network result.
	 */
	public void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(Yodo1RealNameActivity.this, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
