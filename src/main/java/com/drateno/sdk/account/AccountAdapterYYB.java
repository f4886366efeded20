/*
 * Drives Tencent YSDK login with QQ and WeChat and reports the outcome to the game's
 * ChannelSDKLoginCallback. login saves extraParam, creates a Handler on the activity's main looper
 * that turns a message code into onLogin or onFailed, and opens YSDK's login UI with the shared
 * static loginCallback. That callback stores the tokens and ids in SdkConfigYYB's static fields
 * and then posts a code to the current handler, so the game is called back on the main thread and
 * reads the values just stored. Logout and role reporting pass straight through to YSDKApi.
 */
package com.drateno.sdk.account;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.sdk.YSdkUtils;
import com.drateno.sdk.kit.toast.YToastUtils;
import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.drateno.sdk.basic.BasicAdapterYYB;
import com.drateno.sdk.basic.SdkConfigYYB;

/**
 * [腾讯YSDK账户登陆类]
 **/
public class AccountAdapterYYB extends AccountAdapterBase {
	/**
	 * Static and replaced on each login call, so only the latest login's callback receives
	 * results; while it is null the YSDK callbacks only log.
	 */
	public static Handler mHandler = null;
	/**
	 * Codes carried in msg.what; this class itself posts only MSG_SUCCESS and MSG_FAILED.
	 */
	public static final int MSG_SUCCESS = 1;
	public static final int MSG_FAILED = 0;
	public static final int MSG_CANCEL = 2;
	public static final int MSG_FAILED_NOT_REALNAME = 3;
	// 登录时的扩展参数，登录态过期重新登录时沿用
	public static String loginType = null;

	public AccountAdapterYYB() {
	}

	@Override
	public boolean hasSupport() {
		return true;
	}

	@Override
	public boolean login(Activity activity, boolean forceLogin, String extraParam, final ChannelSDKLoginCallback callback) {
		YLog.i("ChannelAdapterTXYYB", "login需选择登录类型params:" + extraParam);
		loginType = extraParam;
		YSDKApi.setSensitivePermissionSwitchStatus(true);
		// Bound to the activity's main looper so handleMessage, and with it the game's callback,
		// runs on the UI thread whatever thread YSDK calls back on.
		mHandler = new Handler(activity.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int loginTag = msg.what;
				// Read from the login record when the message is handled, not when it was posted;
				// with no valid record this is the alias of ePlatform.None.
				String platformAlias = getPlatform().platformStr();
				YLog.i("ChannelAdapterTXYYB", "handleMessage loginTag = " + loginTag);
				// CANCEL and FAILED_NOT_REALNAME both give onFailed(1, alias); FAILED and any
				// unknown code give onFailed(0, alias).
				switch (loginTag) {
				case MSG_SUCCESS:
					// onYsdkLoginSuccess writes accessToken and openid before it posts this
					// message.
					callback.onLogin(SdkConfigYYB.accessToken, SdkConfigYYB.openid, getLagacyLoginTypeForArg3());
					break;
				case MSG_FAILED_NOT_REALNAME:
					callback.onFailed(1, platformAlias);
					break;
				case MSG_CANCEL:
					callback.onFailed(1, platformAlias);
					break;
				case MSG_FAILED:
					callback.onFailed(0, platformAlias);
					break;
				default:
					YLog.i("ChannelAdapterTXYYB", "handleMessage callback " + (Looper.myLooper() == Looper.getMainLooper()));
					callback.onFailed(0, platformAlias);
					break;
				}
				YLog.i("ChannelAdapterTXYYB", "handleMessage 当前用户是否处于防沉迷的游客登录模式:" + YSDKApi.isVisitorState());
			}
		};

		// Any other orientation value, including null, selects landscape.
		boolean uiOrientationPortrait = "portrait".equals(YSdkUtils.getProjectOrient(activity));
		// Results arrive through the static loginCallback, not through this method's callback
		// argument.
		YSDKApi.loginWithUi(
				new YsdkLoginConfig.Builder().configPhoneLoginPlatform(false).configShowLoginFailToast(true)
						.configCouponViewShownInActivityClassName(YSdkUtils.getMainClassName(activity)).configYsdkAutoLogin(true)
						.configShowCloseButton(false).configSkipYsdkAntiAddiction(false).configShowLoginFailToast(true).configLoginPlatform(ePlatform.QQ, ePlatform.WX)
						.configYsdkAntiAddictionDialog(true)
						.configLoginUiOrientation(uiOrientationPortrait ? YsdkLoginConfig.YsdkLoginUiOrientation.SENSOR_PORTRAIT : YsdkLoginConfig.YsdkLoginUiOrientation.SENSOR_LANDSCAPE).create(), loginCallback);
		// Returns true once the UI is requested; the outcome comes later through mHandler.
		return true;
	}

	// 用SDK接入LoginType参数
	private String getLagacyLoginTypeForArg3() {
		ePlatform ep = getPlatform();
		if (ep == ePlatform.QQ) {
			return "2";
		} else if (ep == ePlatform.WX) {
			return "1";
		}
		return "3";
	}

	/**
	 * Keeps no per-login state; it reaches the game only through whatever mHandler holds when YSDK
	 * calls it.
	 */
	public static IYsdkLoginCallback loginCallback = new IYsdkLoginCallback() {

		/**
		 * 登录success回调
		 *
		 * @param userLoginRet
		 * @param ysdkControllerT
		 */
		@Override
		public void onYsdkLoginSuccess(UserLoginRet userLoginRet, IYsdkLoginController ysdkControllerT) {
			YLog.i("ChannelAdapterTXYYB", "onYsdkLoginSuccess rect:" + userLoginRet);
			YLog.i("ChannelAdapterTXYYB", "onYsdkLoginSuccess errorCode: " + userLoginRet.errorCode);
			String errorMsg = BasicAdapterYYB.errorCodeMap.get(Integer.valueOf(userLoginRet.flag));
			YLog.i("ChannelAdapterTXYYB", "onYsdkLoginSuccess flag对照表 errorMsg:" + errorMsg);
			// 用变量缓存登录态信息
			SdkConfigYYB.openid = userLoginRet.open_id;
			SdkConfigYYB.pf = userLoginRet.pf;
			SdkConfigYYB.pf_key = userLoginRet.pf_key;
			SdkConfigYYB.platform = userLoginRet.platform;
			SdkConfigYYB.accessToken = userLoginRet.getAccessToken();
			SdkConfigYYB.payToken = userLoginRet.getPayToken();
			if (mHandler != null) {
				YLog.i("ChannelAdapterTXYYB", "onYsdkLoginSuccess mHandler!=null,会回调游戏");
			} else {
				YLog.i("ChannelAdapterTXYYB", "onYsdkLoginSuccess mHandler==null,不会回调游戏");
			}
			if (mHandler != null) {
				mHandler.sendEmptyMessage(MSG_SUCCESS);
			}
			if (userLoginRet.flag == 0) {
				// 必须要回调游戏接口
				ysdkControllerT.onGameLoginSuccess();
			} else {
				ysdkControllerT.onGameLoginFail("" + userLoginRet.errorCode, userLoginRet.msg);
			}
		}

		/**
		 * 登录fail回调
		 *
		 * @param userLoginRet
		 * @return
		 */
		@Override
		public boolean onYsdkLoginFail(UserLoginRet userLoginRet) {
			YLog.i("ChannelAdapterTXYYB", "onYsdkLoginFail rect:" + userLoginRet);
			YLog.i("ChannelAdapterTXYYB", "onYsdkLoginFail errorCode: " + userLoginRet.errorCode);
			// Used only for the log line.
			String errorMsg = BasicAdapterYYB.errorCodeMap.get(Integer.valueOf(userLoginRet.flag));
			YLog.i("ChannelAdapterTXYYB", "onYsdkLoginFail flag对照表 errorMsg:" + errorMsg);
			if (mHandler != null) {
				YLog.i("ChannelAdapterTXYYB", "onYsdkLoginFail mHandler!=null,会回调游戏");
			} else {
				YLog.i("ChannelAdapterTXYYB", "onYsdkLoginFail mHandler==null,不会回调游戏");
			}

			// For flag 3100 only a toast is shown and nothing is posted, so the game's callback is
			// not invoked for it.
			if (userLoginRet.flag == 3100) {
				// 自动登录没有拉起界面，需要提醒打开登录界面
				YToastUtils.showToast(Yodo1Builder.getInstance().getActivity(), "自动登录失败，继续登录授权");
			} else {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(MSG_FAILED);
				}
			}
			return false;
		}

		/**
		 * 账号在另一台手机登录，则被踢下线，通知游戏切换到登录场景
		 *
		 * @param userLoginRet
		 */
		@Override
		public void onYsdkLoginKickOut(UserLoginRet userLoginRet) {
			YLog.i("ChannelAdapterTXYYB", "onYsdkLoginKickOut rect:" + userLoginRet);
			// Logs out through BasicAdapterYYB with the builder's current activity; the game's
			// login callback is not called here.
			BasicAdapterYYB.logout(Yodo1Builder.getInstance().getActivity());
		}

		/**
		 * 仅通知游戏当前被关闭的界面
		 *
		 * @param userLoginRet
		 */
		@Override
		public void onYsdkLoginUiClose(UserLoginRet userLoginRet) {
			YLog.i("ChannelAdapterTXYYB", "onYsdkLoginUiClose userLoginRet:" + userLoginRet);
		}

		/**
		 * 登录限制通知回调
		 *
		 * @param antiAddictRet
		 */
		@Override
		public void onAntiAddictionLoginLimit(AntiAddictRet antiAddictRet) {
			YLog.i("ChannelAdapterTXYYB", "onLoginLimitNotify rect:" + antiAddictRet);
			YLog.i("ChannelAdapterTXYYB", "onLoginLimitNotify traceRuleName:" + antiAddictRet.getTraceRuleName() + " trackId:" + antiAddictRet.getTraceId() + " ruleFamily:" + antiAddictRet.ruleFamily);
		}

		/**
		 * 时长通知回调
		 *
		 * @param antiAddictRet
		 */
		@Override
		public void onAntiAddictionTimeLimit(AntiAddictRet antiAddictRet) {
			YLog.i("ChannelAdapterTXYYB", "onTimeLimitNotify rect:" + antiAddictRet);
			YLog.i("ChannelAdapterTXYYB", "onTimeLimitNotify traceRuleName:" + antiAddictRet.getTraceRuleName() + " trackId:" + antiAddictRet.getTraceId() + " ruleFamily:" + antiAddictRet.ruleFamily);
		}

	};

	/**
	 * Reads YSDK's stored login record into a fresh UserLoginRet on each call; a nonzero flag
	 * yields ePlatform.None.
	 */
	private ePlatform getPlatform() {
		UserLoginRet userRet = new UserLoginRet();
		YSDKApi.getLoginRecord(userRet);
		if (userRet.flag == 0) {
			return ePlatform.getEnum(userRet.platform);
		}
		return ePlatform.None;
	}

	@Override
	public boolean logout(Activity activity, final ChannelSDKCallback callback) {
		// Success is reported right after YSDKApi.logout returns, without waiting for any YSDK
		// notification.
		YSDKApi.logout();
		callback.onResult(1, 0, "");
		return true;
	}

	@Override
	public void submitUser(Activity activity, User user) {
		String zoneId = user.getGameServerId();
		// Zone and group both take the game server id.
		String groupId = user.getGameServerId();
		String roleId = user.getPlayerId();
		String roleName = user.getNickName();

		long now = System.currentTimeMillis();
		String roleCreateTs = user.getRoleCTime();
		// Empty or null falls back to the current time in milliseconds; non-empty text must be a
		// decimal long or parseLong throws NumberFormatException.
		long roleCreateTime = TextUtils.isEmpty(roleCreateTs) ? now : Long.parseLong(roleCreateTs);
		// VIP level and balance are passed as fixed values.
		long vipLevel = -1;
		String balance = null;
		int roleLevel = user.getLevel();
		YSDKApi.reportGameRoleInfo(zoneId, groupId, roleId, roleName, roleCreateTime, roleLevel, vipLevel, balance);
	}
}
