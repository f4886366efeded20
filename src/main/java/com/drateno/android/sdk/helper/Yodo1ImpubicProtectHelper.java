/*
 * Tracks a player's allowed play time and spending, and decides which identity check to run before
 * play. One lazily created instance holds the game config (appkey, version, publish code), the
 * player id, age and the time and money counters, and every public method reads that shared state.
 * The init overloads fill the config. indentifyUser hands the check to a channel adapter, or asks
 * the server which check screen to open. initImpubicProtectSystem then fetches remaining time and
 * money. After that, startPlaytimeKeeper runs a one-second timer that moves seconds from
 * timeRemain to timePlayed and asks the server again when time reaches zero; pauseGame,
 * restartGame and stopGame freeze, resume or end the counting, and payment methods convert yuan to
 * fen for the limit check and order sync.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.drateno.android.ops.impubicprotect.Yodo1OpsImpubicProtectHelper;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1ImpubicProtectListener;
import com.drateno.android.sdk.callback.Yodo1IndentifyUserCallback;
import com.drateno.android.sdk.callback.Yodo1PaymentLimitCallback;
import com.drateno.android.sdk.callback.Yodo1PlayerRemainingCallback;
import com.drateno.android.sdk.callback.Yodo1QueryImpubicProtectConfigCallback;
import com.drateno.android.sdk.callback.Yodo1QueryPlayerRemainingCallback;
import com.drateno.android.sdk.entity.Yodo1ImpubicProtectConfig;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.view.impubic.Yodo1PlayerInfoActivity;
import com.drateno.android.sdk.view.impubic.Yodo1RealNameActivity;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.callback.ChannelSDKIndentifyUserCallback;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.store.YSharedPreferences;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Yodo1ImpubicProtectHelper {
	/**
	 * Prefixed to every log message from this class so its output shares one tag.
	 */
	public static final String _NAME = "[drateno-impubic-protect-system] ";

	/**
	 * These are the codes handed to callers' callbacks, where 1 means success. Server JSON uses
	 * error_code 0 for success, and the payment check maps that 0 to ERROR_CODE_SUCCESS.
	 */
	public static final int ERROR_CODE_FAIELD = 0;
	public static final int ERROR_CODE_SUCCESS = 1;

	private boolean isInit = false;
	/**
	 * Starts as DISABLED. It becomes Channel when a channel adapter accepts the check, or
	 * PlayerInfo, RealName or DISABLED from the server config read in indentifyUserDrateno.
	 */
	private Indentify indentify = Indentify.DISABLED;
	private Yodo1ImpubicProtectHelper() {
		// The default check follows the publish channel: age for GooglePlay, real name for all
		// others. indentifyUserDrateno can override both from server config.
		if ("GooglePlay".equals(Yodo1GameUtils.getChannelCodePublish())) {// 如果是googleplay
																			// 渠道则默认使用年龄判断
			openAgeCheck = true;
			openRealNameCheck = false;
		} else {
			openAgeCheck = false;
			openRealNameCheck = true;
		}
		// The play-time, hours and payment flags are switched on whatever the channel; only the
		// age and real-name pair depends on the channel code.
		openPlayedCheck = true;
		openHoursCheck = true;
		openPaymentCheck = true;
	}
	private static Yodo1ImpubicProtectHelper instance;
	/**
	 * The instance is created on the first call, so the default check is fixed by the channel code
	 * read at that moment.
	 */
	public static Yodo1ImpubicProtectHelper getInstance() {
		if (instance == null) {
			instance = new Yodo1ImpubicProtectHelper();
		}
		return instance;
	}

	/**
	 * Gets onConsumePlaytime and onPlaytimeOver from the play timer and from server callbacks. It
	 * may be null, and each call site checks it first.
	 */
	private Yodo1ImpubicProtectListener listener = null;;

	public void setListener(Yodo1ImpubicProtectListener listener) {
		this.listener = listener;
	}

	public Yodo1ImpubicProtectListener getListener() {
		return listener;
	}

	/**
	 * 防沉迷系统开关
	 */
	private boolean openAgeCheck = false;
	/**
	 * Field initializers run before the constructor body, so the false defaults here and on
	 * openAgeCheck are replaced by the constructor's values.
	 */
	private boolean openRealNameCheck = false;
	private boolean openPlayedCheck = false;
	private boolean openHoursCheck = false;
	private boolean openPaymentCheck = false;

	/**
	 * Stays null until an init overload runs; the no-argument init fills it from the builder only
	 * while it is empty.
	 */
	private String appkey = null;
	/**
	 * 初始化游戏
	 * @param appkey 游戏appkey
	 * @param gameVersion 游戏版本
	 * @param publishCode 发布渠道
	 * @param playerId  玩家用户id
	 * @param age  玩家对应的年龄
	 * @return
	 */
	public boolean init(String appkey,String gameVersion, String publishCode, String playerId, int age) {
		// Overwrites every game and player field as given, with no fallback to defaults, so an
		// empty appkey here makes the later precondition checks fail.
		this.appkey = appkey;
		this.version = gameVersion;
		this.publishCode = publishCode;

		// Only a fallback: getPlayerId returns the account yid whenever one is present.
		this.userId = playerId;
		this.age = age;
		isInit = true;
		return isInit;
	}

	private String version = null;
	private String publishCode = null;
	private String userId = null;
	/**
	 * -1 means unknown. The play timer skips every tick while age is negative, so counting needs
	 * age set to 0 or more.
	 */
	private int age = -1;
	private String realId = null;
	private String realName = null;
	/**
	 * Set when a new play timer is created; notifyServerPlaytime uses it only to log how long the
	 * keeper has run.
	 */
	private long timeStart = 0L;
	/**
	 * Remaining play seconds, since the timer takes one off per one-second tick. It is -1 before
	 * the server gives a value, and the timer does nothing while it is 0 or less.
	 */
	private int timeRemain = -1;
	/**
	 * Seconds counted since the last server sync. It is reset to 0 whenever the server hands out a
	 * fresh remaining time.
	 */
	private int timePlayed = 0;
	/**
	 * Remaining spend in fen as the server returns it, or -1 before any answer.
	 */
	private int moneyRemain = -1;
	/**
	 * 只有年龄判断的时候才会用到这个方法。
	 * @param age
	 * @return
	 */
	public boolean init(int age) {
		// Any missing game config is filled from defaults first, and only then is the age stored.
		init();
		this.age = age;
		return true;
	}

	/**
	 * 初始化游戏
	 * 未设置的appkey、游戏版本和发布渠道使用默认配置补全。
	 */
	public void init() {
		// Each field is filled only when empty, so values already set by another init overload are
		// kept.
		if (TextUtils.isEmpty(appkey))
			appkey = Yodo1Builder.getInstance().getGameAppkey();
		if (TextUtils.isEmpty(version))
			version = Yodo1GameUtils.getVersionName();
		if (TextUtils.isEmpty(publishCode))
			publishCode = Yodo1GameUtils.getPublishChannelCode();
	}
	/**
	 * Setting appkey before init() means the defaults fill only version and publish code. An empty
	 * appKey still falls back to the builder's appkey.
	 */
	public void init(String appKey) {
		this.appkey = appKey;
		init();
	}
	private Timer defendTimer = null;
	private TimerTask defendTimerTask = null;
	/**
	 * The play timer and its task are null together exactly while no keeper runs.
	 * startPlaytimeKeeper creates both only when both are null, and destoryPlaytimeKeeper cancels
	 * and clears both.
	 */
	private Timer playTimer = null;
	private TimerTask playTimerTask = null;
	/**
	 * Tick period in seconds: it sets the 1000 ms repeat period and adds 1000 ms to the first
	 * delay.
	 */
	private static final int PLAYED_TIMER_DALAY = 1;
	/**
	 * Played time is saved when timePlayed is a multiple of 60, e.g. at 60 and 120, so at most
	 * about a minute of counting waits in memory between saves.
	 */
	private static final int SAVE_PLAYED_TIME_DALAY = 60;
	/**
	 * onConsumePlaytime fires on every tick once timeRemain is at or below this value. With 7200
	 * seconds left, the first 3600 ticks send no callbacks.
	 */
	private long playTimerNotifyTime = 3600;//剩余通知时间，单位秒
	/**
	 * toString returns the descriptive name rather than the constant name, so logs print the
	 * description; value() gives the numeric code, and name() still gives the constant.
	 */
	public enum Indentify{
		PlayerInfo("玩家信息系统", 1),
		RealName("实名制系统", 2),
		Channel("渠道实名系统", 3),
		DISABLED("禁用", 0);
		private int value = 0;
		private String name = "";
		Indentify(String name, int value){
			this.name = name;
			this.value = value;
		}
		@Override
		public String toString() {
			return this.name;
		}
		public int value(){
			return this.value;
		}
	}

	/**
	 * Set by pauseGame and cleared by startPlaytimeKeeper or restartGame. While it is set, the
	 * play task skips its ticks and the guard timer tries to resume.
	 */
	protected boolean isPause = false;

	/**
	 * Replaced on each indentifyUser call. The server path in indentifyUserDrateno replies through
	 * this field, not a captured parameter.
	 */
	private Yodo1IndentifyUserCallback indentifyUserCallback = null;

	/**
	 * 防沉迷系统入口，有服务器和渠道两种。
	 * @param activity
	 * @param playerId
	 * @param callback
	 */
	public void indentifyUser(final Activity activity, final String playerId, final Yodo1IndentifyUserCallback callback){
		// The channel path uses the captured callback, but the server fallback reads this field,
		// so it must be stored before either path starts.
		this.indentifyUserCallback = callback;
		this.userId = playerId;
		// 先走渠道的实名系统
		YLog.d(_NAME + "indentifyUser, channelAdapter get channel_code = " + Yodo1Builder.getInstance().getChannelCode());
		// The adapter is looked up by the builder's channel code and may be null, which sends the
		// flow to the server path.
		ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1Builder.getInstance().getChannelCode());
		// Channel code 1 reports Success with the channel's age, 2 reports Cancel, and any other
		// value reports Failed; failure and cancel carry age -1, and failType passes through in
		// every case.
		ChannelSDKIndentifyUserCallback channelIndentifyCallback = new ChannelSDKIndentifyUserCallback(){
			@Override
			public void onResult(int errorCode, int failType, ChannelSDKIndentifyUserCallback.IndentifyUserInfo userInfo) {
				if (errorCode == 1) { 
					int age = userInfo.age;
					if (callback != null) {
						callback.onResult(Yodo1ResultCallback.ResultCode.Success, Yodo1ImpubicProtectHelper.Indentify.Channel, failType, age);
					}
				}else if(errorCode == 2){
					if (callback != null) {
						callback.onResult(Yodo1ResultCallback.ResultCode.Cancel, Yodo1ImpubicProtectHelper.Indentify.Channel, failType, -1);
					}
				}else {
					if (callback != null) {
						callback.onResult(Yodo1ResultCallback.ResultCode.Failed, Yodo1ImpubicProtectHelper.Indentify.Channel, failType, -1);
					}
				}
			}
		};
		YLog.d(_NAME + "indentifyUser, channelAdapter Object = " + channelAdapter);
		// 这里如果渠道方法走成功了
		if (channelAdapter != null&&channelAdapter.getAccountAdapter().indentifyUser(activity, "", channelIndentifyCallback)) {
			// Reached only when an adapter exists and its indentifyUser returned true, meaning the
			// channel will answer through the callback above. A false return falls back to the
			// server-driven check, which answers through indentifyUserCallback.
			this.indentify = Indentify.Channel;
		}else {
			// 如果渠道调用失败直接走自己定制的防沉迷
			indentifyUserDrateno(activity);
		}
	}

	/*****************************************************************************
	 *                                    防沉迷公共接口                         *
	 ****************************************************************************/

	/**
	 * 获取防沉迷信息，返回当前玩家防沉迷的规则配置
	 * @param callback
	 */
	public void queryImpubicProtectInfo(final Yodo1QueryImpubicProtectConfigCallback callback){
		// This empty config is handed back on every failure path, so callers receive a config
		// object even when nothing was fetched.
		final Yodo1ImpubicProtectConfig config = new Yodo1ImpubicProtectConfig();
		// All three game fields and a player id are required; when any is missing, no request is
		// made.
		if (TextUtils.isEmpty(appkey)||TextUtils.isEmpty(version)||TextUtils.isEmpty(publishCode)) {
			String msg = "查询防沉迷规则失败，因为游戏信息未配置";
			YLog.e(_NAME + msg);
			if (callback != null) {
				callback.onResult(Yodo1ResultCallback.ResultCode.Failed, Yodo1QueryImpubicProtectConfigCallback.TodayType.Unknow, config, msg);
			}
			return;
		}
		if (TextUtils.isEmpty(getPlayerId())) {
			String msg = "查询防沉迷规则失败，因为玩家id没有传入";
			YLog.e(_NAME + msg);
			if (callback != null) {
				callback.onResult(Yodo1ResultCallback.ResultCode.Failed, Yodo1QueryImpubicProtectConfigCallback.TodayType.Unknow, config, msg);
			}
			return;
		}
		YLog.d(_NAME + "queryImpubicProtectInfo, 查询防沉迷规则, 该玩家的年龄 = " + age);
		// The reply is read as JSON holding a data string, which is itself JSON; only isHoliday
		// and template from it shape the result.
		Yodo1OpsImpubicProtectHelper.getInstance().queryProtectTemplate(ERROR_CODE_FAIELD, appkey, version, publishCode, getPlayerId(), new Yodo1OpsCallback() {
			@Override
			public void onResult(Yodo1OpsCallback.ResultCode resultCode, String msg) {

				YLog.d(_NAME+"indentifyUser-queryImpubicProtectInfo callback, resultCode = " + resultCode + ", msg = " + msg);
				if (!TextUtils.isEmpty(msg)) {
					try {
						JSONObject jsonObject = new JSONObject(msg);
						jsonObject.optInt("error_code");
						jsonObject.optString("error");
						String dataStr = jsonObject.optString("data");
						if (resultCode == Yodo1OpsCallback.ResultCode.Success && ! TextUtils.isEmpty(dataStr)) {
							JSONObject dataJson = new JSONObject(dataStr);
							dataJson.optInt("code");
							dataJson.optInt("age");
							// optBoolean returns false for a missing key, so a reply without
							// isHoliday counts as Workday. Unknow is used only on failure paths.
							boolean isHoliday = dataJson.optBoolean("isHoliday");
							String templateStr = dataJson.optString("template");
							Yodo1QueryImpubicProtectConfigCallback.TodayType todayType = Yodo1QueryImpubicProtectConfigCallback.TodayType.Unknow;
							if (isHoliday) {
								todayType = Yodo1QueryImpubicProtectConfigCallback.TodayType.Holiday;
							}else {
								todayType = Yodo1QueryImpubicProtectConfigCallback.TodayType.Workday;
							}
							// The config is built from the locally stored age, not the age field
							// in the reply.
							Yodo1ImpubicProtectConfig yodo1ImpubicProtectConfig = new Yodo1ImpubicProtectConfig().create(Yodo1ImpubicProtectHelper.getInstance().getAge(), isHoliday, templateStr);
							if (callback != null) {
								callback.onResult(Yodo1ResultCallback.ResultCode.Success, todayType, yodo1ImpubicProtectConfig, "查询防沉迷规则成功");
							}
						}else {
							if (callback != null) {
								callback.onResult(Yodo1ResultCallback.ResultCode.Failed, Yodo1QueryImpubicProtectConfigCallback.TodayType.Unknow, config, "未查询到防沉迷规则信息");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (callback != null) {
							callback.onResult(Yodo1ResultCallback.ResultCode.Failed, Yodo1QueryImpubicProtectConfigCallback.TodayType.Unknow, config, "服务器异常");
						}
					}

				}else {
					YLog.e(_NAME + "indentifyUserDrateno error, 服务器异常");
					if (callback != null) {
						callback.onResult(Yodo1ResultCallback.ResultCode.Failed, Yodo1QueryImpubicProtectConfigCallback.TodayType.Unknow, config, "服务器异常");
					}
				}
			}
		});
	}
	/**
	 * 查询玩家剩余的游戏时间，返回本地记录的剩余时间。
	 */
	public void queryPlayerRemainingTime(final Yodo1QueryPlayerRemainingCallback callback){
		// No server call is made: this reports the local timeRemain, which is -1 before a positive
		// value was fetched and then follows the timer's countdown.
		if (TextUtils.isEmpty(appkey)||TextUtils.isEmpty(version)) {
			YLog.e(_NAME + "查询剩余时间失败， 游戏信息没有配置。 appkey = " + appkey + ", gameVersion = " + version);
			if (callback != null) {
				callback.onResult(ERROR_CODE_FAIELD, -1, "查询失败，没有设置过游戏配置");
			}
			return;
		}
		if (TextUtils.isEmpty(publishCode)) {
			YLog.e(_NAME + "查询剩余时间失败， 发布渠道没有传入");
			if (callback != null) {
				callback.onResult(ERROR_CODE_FAIELD, -1, "查询失败，没有设置过发布渠道");
			}
			return;
		}
		if (TextUtils.isEmpty(getPlayerId())) {
			YLog.e(_NAME + "查询剩余时间失败， 因为playeId为空");
			if (callback != null) {
				callback.onResult(ERROR_CODE_FAIELD, -1, "查询失败，没有设置过玩家id");
			}
			return;
		}
		// The success code is sent even when timeRemain is still -1 or 0, so callers must check
		// the value as well.
		if (callback != null) {
			callback.onResult(ERROR_CODE_SUCCESS, timeRemain, "查询成功");
		}
	}
	/**
	 * 获取剩余金额，具体的规则需要冲值接口来支撑
	 * @param callback
	 */
	public void queryPlayerRemainingCost(final Yodo1QueryPlayerRemainingCallback callback){
		if(TextUtils.isEmpty(appkey)||TextUtils.isEmpty(version)){
			YLog.e(_NAME + "查询剩余金额失败， 游戏信息没有传入。 appkey = " + appkey + ", gameVersion = " + version);
			if (callback != null) {
				callback.onResult(ERROR_CODE_FAIELD, -1, "查询失败，没有设置过游戏配置");
			}
			return;
		}
		if (TextUtils.isEmpty(publishCode)) {
			YLog.e(_NAME + "查询剩余金额失败， 发布渠道没有传入");
			if (callback != null) {
				callback.onResult(ERROR_CODE_FAIELD, -1, "查询失败，没有设置过发布渠道");
			}
			return;
		}
		if (TextUtils.isEmpty(getPlayerId())) {
			YLog.e(_NAME + "查询剩余金额失败， 因为playeId为空");
			if (callback != null) {
				callback.onResult(ERROR_CODE_FAIELD, -1, "查询失败，没有设置过玩家id");
			}
			return;
		}

		// 先查同步支付信息，实时去获取剩余的金额
		List<Yodo1OpsImpubicProtectHelper.NotifyOrder> orders = new ArrayList<Yodo1OpsImpubicProtectHelper.NotifyOrder>();
		Yodo1ImpubicProtectHelper.getInstance().synchronizedPaymentAmount(orders, new Yodo1ResultCallback() {

			@Override
			public void onResult(Yodo1ResultCallback.ResultCode resultCode, String msg) {
				if (resultCode == Yodo1ResultCallback.ResultCode.Success) {
					// The fen value is converted to yuan with half-up rounding to two places, e.g.
					// 1234 becomes 12.34 and 5 becomes 0.05. A value of 0 or -1 is passed on
					// unchanged as 0.0 or -1.0.
					double result = moneyRemain;
					// 服务器返回的金额单位为分，转换为元
					if (moneyRemain > 0)
						result = new BigDecimal(moneyRemain / 100.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					if (callback != null) {
						callback.onResult(ERROR_CODE_SUCCESS, result, "查询成功");
					}
				}else {
					if (callback != null) {
						// A failed sync reports 0 here, unlike the -1 of the precondition failures
						// above.
						callback.onResult(ERROR_CODE_FAIELD, 0, "查询失败，数据解析错误");
					}
				}
			}
		});
	}

	/**
	 * 清除该玩家保存的所有配置信息，方便下次重新登录可以重新获取到防沉迷配置。
	 * @param playerId
	 */
	public void clearSavedPlayerConfig(Context ctx, String playerId){
		// 在这里清除所有和该玩家相关的储存（实名制和防沉迷）
		YSharedPreferences.put(ctx, "drateno_playerinfo_ispass" + playerId, false);
		// Setting the pass flags to false and the ages to -1 makes the cached-age shortcuts in
		// indentifyUserDrateno miss, since they need a positive age. The played-time keys are not
		// touched.
		YSharedPreferences.put(ctx, "drateno_playerinfo_age" + playerId, -1);
		YSharedPreferences.put(ctx, "drateno_realname_age" + playerId, -1);
		YSharedPreferences.put(ctx, "drateno_realname_ispass" + playerId, false);
		YSharedPreferences.put(ctx, "drateno_realname_num" + playerId, 0);
		YSharedPreferences.put(ctx, "drateno_realname_time" + playerId, System.currentTimeMillis());
	}

	/*****************************************************************************
	 *                                    Yodo1实名制系统                         *
	 ****************************************************************************/
	/**
	 * 渠道验证不可用时，查询服务器是有实名制功能还是年龄验证功能。
	 * @param activity
	 */
	private void indentifyUserDrateno(final Activity activity){

		// The player id is checked before the game config. Both failures report DISABLED with age
		// -1.
		if (TextUtils.isEmpty(getPlayerId())) {
			String msg = "错误，用户id没有传入";
			YLog.e(_NAME + "indentifyUserDrateno, " + msg);
			if (indentifyUserCallback != null) {
				indentifyUserCallback.onResult(Yodo1ResultCallback.ResultCode.Failed, Indentify.DISABLED, 0, -1);
			}
			return;
		}

		if (TextUtils.isEmpty(appkey)||
			TextUtils.isEmpty(version) ||
			TextUtils.isEmpty(publishCode)) {
			String msg = "错误，游戏尚未初始化";
			YLog.e(_NAME + "indentifyUserDrateno, " + msg);
			if (indentifyUserCallback != null) {
				indentifyUserCallback.onResult(Yodo1ResultCallback.ResultCode.Failed, Indentify.DISABLED, 0, -1);
			}
			return;
		}

		// The config reply holds a data string with verify_age_enabled, verify_idcode_enabled,
		// forced, verifier, max_count and level.
		Yodo1OpsImpubicProtectHelper.getInstance().verifyRealNameConfig(appkey, version, publishCode, new Yodo1OpsCallback() {

			@Override
			public void onResult(Yodo1OpsCallback.ResultCode resultCode, String msg) {
				YLog.d(_NAME+"indentifyUser-getRealNameConfig callback, resultCode = " + resultCode + ", msg = " + msg);
				if (!TextUtils.isEmpty(msg)) {
					try {
						JSONObject jsonObject = new JSONObject(msg);
						String dataStr = jsonObject.optString("data");
						if (!TextUtils.isEmpty(dataStr)) {
							JSONObject dataJson = new JSONObject(dataStr);
							final boolean ageOpen = dataJson.optBoolean("verify_age_enabled");
							final boolean idOpen = dataJson.optBoolean("verify_idcode_enabled");

							final boolean force = dataJson.optBoolean("forced");
							final String verifier = dataJson.optString("verifier");
							final int max_count = dataJson.optInt("max_count");
							final int level = dataJson.optInt("level");
							// Having both checks enabled is rejected before any flag or the
							// indentify type is changed.
							if (ageOpen && idOpen) {
								YLog.e(_NAME + "错误，同时开启了实名和年龄认证功能");
								return;
							}
							// These server values replace the channel-based defaults chosen in the
							// constructor.
							Yodo1ImpubicProtectHelper.getInstance().setOpenAgeCheck(ageOpen);
							Yodo1ImpubicProtectHelper.getInstance().setOpenRealNameCheck(idOpen);
							YLog.d(_NAME + "indentifyUser, ageOpen:" + ageOpen + ", idOpen:" + idOpen + ", force:" + force + ", verifier:" + verifier + ", max_count:" + max_count + ", level : " + level);
							// Age branch: if this player passed before and a positive age is
							// stored under the per-player keys, that age is reported without any
							// screen; otherwise the player-info screen opens.
							if (ageOpen) {
								indentify = Indentify.PlayerInfo;
								boolean isPass = YSharedPreferences.getBoolean(activity, "drateno_playerinfo_ispass" + getPlayerId());
								int age = YSharedPreferences.getInt(activity, "drateno_playerinfo_age" + getPlayerId());
								if (isPass&&age>0) {

									if (indentifyUserCallback != null) {
										indentifyUserCallback.onResult(Yodo1ResultCallback.ResultCode.Success, indentify, 0, age);
									}
								}else {
									verifiedPlayerInfo(activity);
								}
							}else if (idOpen) {
								// Real-name branch: the server is asked whether this player is
								// already verified. A positive top-level age is cached and
								// reported; otherwise the real-name screen opens with the server's
								// forced, verifier, max_count and level.
								indentify = Indentify.RealName;
								// 查询玩家是否已经实名
								Yodo1OpsImpubicProtectHelper.getInstance().queryPlayerRealnameState(appkey, getPlayerId(), new Yodo1OpsCallback() {

									@Override
									public void onResult(Yodo1OpsCallback.ResultCode resultCode, String msg) {
										YLog.d(_NAME+"indentifyUserDrateno, queryPlayerRealnameState, 查询用户是否已经实名， resultCode = " + resultCode + ", msg = " + msg);
										if (!TextUtils.isEmpty(msg)) {
											try {
												JSONObject jsonObject = new JSONObject(msg);
												jsonObject.optInt("error_code");
												jsonObject.optString("error");
												int age = jsonObject.optInt("age");
												if (age > 0) {
													YSharedPreferences.put(activity, "drateno_realname_age" + getPlayerId(), age);
													if (indentifyUserCallback != null) {
														indentifyUserCallback.onResult(Yodo1ResultCallback.ResultCode.Success, indentify, 0, age);
													}
												}else {
													verifiedRealName(activity, force, verifier, max_count, level);
												}
									
											} catch (Exception e) {
												YLog.e(_NAME + "indentifyUserDrateno error, 服务器异常");
												e.printStackTrace();
												if (indentifyUserCallback != null) {
													// Failures in this branch pass the server's level as
													// the failType argument.
													indentifyUserCallback.onResult(Yodo1ResultCallback.ResultCode.Failed, indentify, level, -1);
												}
											}

										}else {
											YLog.e(_NAME + "indentifyUserDrateno error, 服务器异常");
											if (indentifyUserCallback != null) {
												indentifyUserCallback.onResult(Yodo1ResultCallback.ResultCode.Failed, indentify, level, -1);
											}
										}
									}
								});
							}else {
								// Neither check enabled: Success is reported with the best stored
								// age. The real-name age comes first, then the player-info age if
								// the first is not positive, and 0 becomes -1. E.g. -1 and 16 give
								// 16, while 0 and 0 give -1.
								indentify = Indentify.DISABLED;
								int age = YSharedPreferences.getInt(activity, "drateno_realname_age" + getPlayerId());
								if (age <= 0) {
									age = YSharedPreferences.getInt(activity, "drateno_playerinfo_age" + getPlayerId());
								}
								if (age == 0) {
									age = -1;
								}
								if (indentifyUserCallback != null) {
									indentifyUserCallback.onResult(Yodo1ResultCallback.ResultCode.Success, indentify, level, age);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (indentifyUserCallback != null) {
							indentifyUserCallback.onResult(Yodo1ResultCallback.ResultCode.Failed, indentify, 0, -1);
						}
					}

				}else {
					YLog.e(_NAME + "indentifyUserDrateno error, 服务器异常");
					if (indentifyUserCallback != null) {
						indentifyUserCallback.onResult(Yodo1ResultCallback.ResultCode.Failed, indentify, 0, -1);
					}
				}

			}
		});
	}

	private void verifiedRealName(final Activity activity, final boolean force, final String verifier, final int maxCount, final int level) {
		// Posted with runOnUiThread so the activity starts on the main thread, whichever thread
		// delivered the server reply.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(activity,
						Yodo1RealNameActivity.class);
				// The caller's current orientation is passed so the verification screen can match
				// it.
				intent.putExtra("orientation", activity.getResources().getConfiguration().orientation);
				intent.putExtra("forced", force);
				intent.putExtra("playerId", getPlayerId());
				intent.putExtra("verifier", verifier);
				intent.putExtra("maxCount", maxCount);
				intent.putExtra("level", level);
				activity.startActivity(intent);
			}
		});
	}

	private void verifiedPlayerInfo(final Activity activity){
		// Same main-thread posting as verifiedRealName, but only orientation and player id are
		// passed.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(activity,
						Yodo1PlayerInfoActivity.class);
				intent.putExtra("orientation", activity.getResources().getConfiguration().orientation);
				intent.putExtra("playerId", getPlayerId());
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * type 1 sends failures to onRemainingCostResult and any other value to onRemainingTimeResult.
	 * On success both callbacks fire, cost first, so moneyRemain is set before time handling runs.
	 */
	protected void getPlayerRemainingResources(final int type, final Yodo1PlayerRemainingCallback callback){
		if (TextUtils.isEmpty(getPlayerId())) {
			YLog.e(_NAME + "playtime, 获取用户剩余资源失败, 由于没有取到用户id");
			if (callback != null) {
				if (type == 1 ) {
					callback.onRemainingCostResult(ERROR_CODE_FAIELD, 0, "用户没有登录");
				}else {
					callback.onRemainingTimeResult(ERROR_CODE_FAIELD, 0, "用户没有登录");
				}
			}
			return;
		}
		// 走服务器接口，获取剩余的时间以及金额
		Yodo1OpsImpubicProtectHelper.getInstance().queryPlayedRemainingResources(appkey, version, publishCode, getPlayerId(), age, timePlayed, new Yodo1OpsCallback() {

			@Override
			public void onResult(Yodo1OpsCallback.ResultCode resultCode, String msg) {
				YLog.d(_NAME+"indentifyUser-getPlayerRemainingResources callback, resultCode = " + resultCode + ", msg = " + msg);
				if (!TextUtils.isEmpty(msg)) {
					try {

						JSONObject jsonObject = new JSONObject(msg);
						int errorCode = jsonObject.optInt("error_code");
						String errorMsg = jsonObject.optString("error");
						if (resultCode == Yodo1OpsCallback.ResultCode.Success) {
							String dataStr = jsonObject.optString("data");
							JSONObject dataJson = new JSONObject(dataStr);
							// remaining_time is read as a long and narrowed to int.
							int time = (int)dataJson.optLong("remaining_time");
							int cost = dataJson.optInt("remaining_cost");
							if (callback != null) {
								callback.onRemainingCostResult(ERROR_CODE_SUCCESS, cost, "successful");
								callback.onRemainingTimeResult(ERROR_CODE_SUCCESS, time, "successful");
							}

						}else {
							if (callback != null) {
								if (type == 1 ) {
									callback.onRemainingCostResult(errorCode, 0, errorMsg);
								}else {
									callback.onRemainingTimeResult(errorCode, 0, errorMsg);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (callback != null) {
							if (type == 1 ) {
								callback.onRemainingCostResult(ERROR_CODE_FAIELD, 0, "数据解析异常");
							}else {
								callback.onRemainingTimeResult(ERROR_CODE_FAIELD, 0, "数据解析异常");
							}
						}
					}

				}else {
					YLog.e(_NAME + "indentifyUserDrateno error, 服务器异常");
					if (callback != null) {
						if (type == 1 ) {
							callback.onRemainingCostResult(ERROR_CODE_FAIELD, 0, "数据解析异常");
						}else {
							callback.onRemainingTimeResult(ERROR_CODE_FAIELD, 0, "数据解析异常");
						}
					}
				}
			}
		});
	}

	/**
	 * 计时相关的时间记录
	 */
	private long timeGetTimeStart = 0L;
	/**
	 * initImpubicProtectSystem stamps the request start and the positive reply. Their difference
	 * becomes timeGetInitTimeDelay, e.g. 1000 ms and 1350 ms give 350.
	 */
	private long timeGetTimeEnd = 0L;//第一次从云端取到剩余时间的时间
	private long timeGetInitTimeDelay = 0L;//初始化的时候需要的延迟的时间
	/**
	 * Set at the first tick of the first play timer and only logged.
	 */
	private long timeTimerStart = 0L;
	private long timeTimeEnd = 0L;//同步服务器的时间

	/**
	 * Reset on each initImpubicProtectSystem call and set when the server refuses remaining time;
	 * startPlaytimeKeeper reports it through onPlaytimeOver.
	 */
	private int initErrorCode = ERROR_CODE_SUCCESS;
	private String initErrorMsg = "";
	/**
	 * Clearing both fields lets the next startPlaytimeKeeper create a fresh timer. Any exception
	 * is only printed.
	 */
	private void destoryPlaytimeKeeper(){
		try {
			if (playTimerTask != null)
				playTimerTask.cancel();
			if (playTimer != null)
				playTimer.cancel();
			playTimerTask = null;
			playTimer = null;
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Stamped by pauseGame and compared against the current time in restartGame.
	 */
	private long pauseTime = 0L;
	/**
	 * 5*60*1000 = 300000 ms.
	 */
	private final long PAUSE_MAX_TIME = 5*60*1000;// 暂停时间最大不能超过5分钟，超过之后自动向云端重新获取一次剩余时间数据
	/**
	 * Built once, since both fields are checked. Every 5 s after a 5 s start, it calls restartGame
	 * with the application context when Yodo1CoreHelper reports foreground and isPause is set.
	 */
	private void startDefendTimer(){
		if (defendTimer == null && defendTimerTask == null) {
			defendTimer = new Timer();
			defendTimerTask = new TimerTask() {

				@Override
				public void run() {
					if (Yodo1CoreHelper.getInstance().isForeground() && isPause) {
						YLog.d(_NAME + " defendTimer, restartGameKeeper");
						restartGame(Yodo1Builder.getInstance().getApplication());
					}
				}
			};
			defendTimer.schedule(defendTimerTask, 1000*5, 1000*5);
		}

	}

	public void initImpubicProtectSystem(Activity activity, final Yodo1ResultCallback callback){
		if (TextUtils.isEmpty(appkey)||TextUtils.isEmpty(version)) {
			YLog.e(_NAME + "防沉迷系统启动失败， 游戏配置无效。 appkey = " + appkey + ", gameVersion = " + version);
			if (callback != null) {
				callback.onResult(Yodo1ResultCallback.ResultCode.Failed, "防沉迷系统启动失败， 游戏配置无效");
			}
			return;
		}
		if (TextUtils.isEmpty(publishCode)) {
			YLog.e(_NAME + "防沉迷系统启动失败， 发布渠道没有传入");
			if (callback != null) {
				callback.onResult(Yodo1ResultCallback.ResultCode.Failed, "防沉迷系统启动失败， 没有发布渠道");
			}
			return;
		}
		if (TextUtils.isEmpty(getPlayerId())) {
			YLog.e(_NAME + "防沉迷系统启动失败， 因为playeId为空");
			if (callback != null) {
				callback.onResult(Yodo1ResultCallback.ResultCode.Failed, "防沉迷系统启动失败， 没有设置玩家ID");
			}
			return;
		}
		// Cleared so an error from an earlier start is not reported again.
		initErrorCode = ERROR_CODE_SUCCESS;
		initErrorMsg = "";
		// 每次启动的时候将之前已经玩过的时间从本地取出来
		timePlayed = loadPlaytimed();

		YLog.i(_NAME + ", 一开始取到的已玩时间 = " + timePlayed);
		timeGetTimeStart = System.currentTimeMillis();
		YLog.d(_NAME + ", getTime, 首次与服务器请求拿取剩余时间的时间: " + timeGetTimeStart);
		/**
		 * 主动去拿取一次剩余的时间
		 */
		getPlayerRemainingResources(0, new Yodo1PlayerRemainingCallback() {

			@Override
			public void onRemainingTimeResult(int errorCode, int remainTime, String errorMsg) {
				// A positive remaining time replaces the local count: played seconds reset to 0
				// and are saved, and the round trip is recorded for the timer's first delay. A
				// success carrying a negative value changes nothing.
				if (errorCode == ERROR_CODE_SUCCESS) {
					if (remainTime > 0) {
						timePlayed = 0;
						savePlaytimed();
						timeGetTimeEnd = System.currentTimeMillis();
						timeRemain = remainTime;
						YLog.d(_NAME + ", getTime, 首次拿到剩余时间并赋值时: " + timeGetTimeEnd);
						timeGetInitTimeDelay = timeGetTimeEnd - timeGetTimeStart;
						YLog.d(_NAME + ", getTime, 拿剩余时间经过了: " + timeGetInitTimeDelay);
					}else if(remainTime == 0) {
						timeRemain = 0;
						if (listener != null) {
							listener.onPlaytimeOver(ERROR_CODE_FAIELD, "数据解析失败", timePlayed);
						}
					}

				}else {
					// A server refusal leaves timeRemain at 0 and stores the error; the listener
					// hears of it only when startPlaytimeKeeper runs.
					YLog.w(_NAME + "initImpubicProtectSystem, 玩家上线时已无剩余游戏时间。");
					timeRemain = 0;// 和云端的无剩余时间同步
					initErrorCode = errorCode;
					initErrorMsg = errorMsg;
				}

				// The caller's callback gets Success on every time-result path; errors travel
				// through initErrorCode instead.
				if (callback != null) {
					callback.onResult(Yodo1ResultCallback.ResultCode.Success, "初始化成功");
				}
			}

			@Override
			public void onRemainingCostResult(int errorCode,final int remainCost, String errorMsg) {
				// With type 0, this runs only on success, so a failure leaves moneyRemain as it
				// was.
				moneyRemain = remainCost;
			}
		});
	}

	/**
	 * 开启防沉迷系统之后，需要开启定时器对时间进行计时。所以在调用游戏的进入对局方法时候需要调用这个接口。
	 * 启动防沉迷系统上层游戏，只要当玩家已经登录并返回账号Id时才能启动防沉迷系统。
	 * 这样可以确保统计的对象是明确的，也可以完全不用考虑多次初始化重复计时的问题。
	 */

	public void startPlaytimeKeeper(){
		YLog.i(_NAME+"call startPlaytimeKeeper ... remainTime = "+timeRemain+", age = "+age);
		// Cleared even when a timer already exists, so a second call acts as a resume without
		// creating another timer.
		isPause = false;
		// 1.启动定时器
		if (playTimer == null && playTimerTask == null) {

			timeStart = System.currentTimeMillis();

			playTimer = new Timer();
			playTimerTask = new TimerTask(){
				@Override
				public void run() {
					// The order of these guards matters: paused, no time left or unknown age each
					// skip the tick without counting. E.g. with timeRemain 3, three ticks bring it
					// to 0 and trigger a server sync.
					if (timeTimerStart == 0) {
						timeTimerStart = System.currentTimeMillis();
						YLog.d(_NAME + ", getTime, 启动计时器的时间:" + timeTimerStart);
					}
					if(isPause) return;
					if(timeRemain <= 0) return;
					if(age < 0) return;

					timePlayed++;
					timeRemain--;
					//保存已玩时间
					if(timePlayed % SAVE_PLAYED_TIME_DALAY == 0) {
						savePlaytimed();
					}

					//回调时间变化
					if (timeRemain <= playTimerNotifyTime) {
						if (listener != null)
							listener.onConsumePlaytime(timePlayed, timeRemain);
					}

					// Only the tick that reaches zero syncs. Later ticks stop at the timeRemain
					// guard until a server reply raises it.
					if(timeRemain <= 0) {
						notifyServerPlaytime();

					}
				}
			};
			// Runs once, before scheduling, when init stored a server error and the age is known.
			// It reports 0 played seconds and clears the saved count.
			if (timeRemain == 0 && initErrorCode!=ERROR_CODE_SUCCESS && age >= 0) {
				// 不管什么结果初始化的时候如果有错误产生则需要直接回调
					YLog.i(_NAME + "启动时已检查到没有剩余时间，直接通知。");
					if (listener != null) {
						listener.onPlaytimeOver(initErrorCode, initErrorMsg, 0l);
					}
					// 清空已玩时间
					timePlayed = 0;
					savePlaytimed();
			}
			// java.util.Timer runs the task on its own background thread, so listener callbacks
			// from ticks arrive off the main thread.
			playTimer.schedule(playTimerTask, getInitDelay(), PLAYED_TIMER_DALAY * 1000);
			//添加守护定时器，回到前台时恢复计时
			startDefendTimer();
		}
	}

	/**
	 * With the 350 ms example, the first tick comes after 1350 ms. If no positive reply was ever
	 * received, the delay stays at 0 and the first tick comes after 1000 ms.
	 */
	private long getInitDelay() {
		// 用来补偿时差的下层通讯时间，这个时间通过第一次剩余时间初始化的时候获取到的服务器连接时间差补完。
		YLog.d(_NAME + "init后和服务器误差时间 : " + timeGetInitTimeDelay);
		return timeGetInitTimeDelay + PLAYED_TIMER_DALAY * 1000;
	}

	private void notifyServerPlaytime(){
		//同步服务器，再次获取剩余时间。
		timeTimeEnd = System.currentTimeMillis();
		YLog.d(_NAME + ", getTime, 同步服务器的时间: " + timeTimeEnd);
		long timeDelay = timeTimeEnd - timeStart;
		YLog.d(_NAME + ", getTime, 从启动计时到同步服务器总共经过了 : " + timeDelay + "毫秒");
		// An error_code 0 reply resets played seconds and takes the new remaining_time, and ticks
		// resume if it is positive. Any other code ends play, passing the played count captured
		// before it is cleared and saved.
		notifyServerPlayerRemaining(new Yodo1OpsCallback() {
			
			@Override
			public void onResult(Yodo1OpsCallback.ResultCode resultCode, String msg) {
				YLog.d(_NAME+"startPlaytimeKeeper, notifyServerPlayerRemaining, msg = " + msg);
				if (!TextUtils.isEmpty(msg)) {
					try {
						JSONObject jsonObject = new JSONObject(msg);
						int errorCode = jsonObject.optInt("error_code");
						String errorMsg = jsonObject.optString("error");
						if (errorCode == 0) {
							String dataStr = jsonObject.optString("data");
							int remainingTime = (int)new JSONObject(dataStr).optLong("remaining_time");
							// 实时的进行赋值调整剩余时间
							timePlayed = 0;
							timeRemain = remainingTime;
						}else {
							// 通知用户，禁止游戏
							timeRemain = 0;
							int _timePlayed = timePlayed;
							// 禁止用户游戏，并为用户发送通知
							YLog.i("[drateno-impubic-protect-system] notify game, timeover");
							if (listener != null) {
								listener.onPlaytimeOver(errorCode, errorMsg, _timePlayed);
							}
							// 清空已玩时间
							timePlayed = 0;
							savePlaytimed();
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (listener != null) {
							listener.onPlaytimeOver(ERROR_CODE_FAIELD, "数据解析异常", timePlayed);
						}
					}

				}else {
					if (listener != null) {
						listener.onPlaytimeOver(ERROR_CODE_FAIELD, "数据解析异常", timePlayed);
					}
				}
				
			}

		});
	}

	/**
	 * age and timePlayed are read when this is called, i.e. on the tick that reached zero.
	 */
	private void notifyServerPlayerRemaining(Yodo1OpsCallback callback) {
		Yodo1OpsImpubicProtectHelper.getInstance().notifyPlayerRemainingTime(appkey, version,
				publishCode, getPlayerId(), age, timePlayed, callback);
	}

	private void notifyServerPaymentRemaining(List<Yodo1OpsImpubicProtectHelper.NotifyOrder> orderList, Yodo1OpsCallback callback){
		if (orderList == null) {
			YLog.e(_NAME + "notifyServerPaymentRemaining, 同步失败， 传入订单数组为空");
		}
		Yodo1OpsImpubicProtectHelper.getInstance().notifyPlayerRemainingCost(appkey, version, publishCode, getPlayerId(), age, orderList, callback);
	}

	/*****************************************************************************
	 *                                    付款验证......                         *
	 ****************************************************************************/

	/**
	 * 客户端的付款接口。需要传入金额大小。
	 * @param price 选择的价值(RMB人民币)，是对应的现实中的价值。如充值6元则传入6
	 * @param callback
	 */
	public void verifyPaymentAmount(final double price, final Yodo1PaymentLimitCallback callback){
		// The same three preconditions as the other public calls run before any request is made.
		if (TextUtils.isEmpty(appkey)||TextUtils.isEmpty(version)) {
			String msg = _NAME + "付款验证失败， 游戏信息没有传入。 appkey = " + appkey + ", gameVersion = " + version;
			YLog.e(msg);
			if (callback != null) {
				callback.onResult(ERROR_CODE_FAIELD, "付款验证失败， 游戏信息没有传入。");
			}
			return;
		}
		if (TextUtils.isEmpty(publishCode)) {
			String msg = _NAME + "付款验证失败， 发布渠道没有传入";
			YLog.e(msg);
			if (callback != null) {
				callback.onResult(ERROR_CODE_FAIELD, "付款验证失败， 发布渠道没有传入");
			}
			return;
		}
		if (TextUtils.isEmpty(getPlayerId())) {
			YLog.e(_NAME + "付款验证失败， 因为playeId为空");
			if (callback != null) {
				callback.onResult(ERROR_CODE_FAIELD, "付款验证失败， 玩家id没有传入");
			}
			return;
		}
		int _price = 0;
		// 传入的是元，要转化为分
		if (price <= 0.0) {
			_price = 0;
		}else
			_price = (int) Math.round(price * 100);

		// 向服务器发送请求，查询一下用户支付金额是否达到上限
		Yodo1OpsImpubicProtectHelper.getInstance().queryPlayerRemainingMoney(appkey, version, publishCode, getPlayerId(), age, _price, "", new Yodo1OpsCallback() {
			@Override
			public void onResult(Yodo1OpsCallback.ResultCode resultCode, String msg) {
				if (! TextUtils.isEmpty(msg)) {
					try {
						JSONObject jsonObject = new JSONObject(msg);
						int errorCode = jsonObject.optInt("error_code");
						String errorMsg = jsonObject.optString("error");
						// Server code 0 maps to ERROR_CODE_SUCCESS; any other server code and its
						// message are passed to the caller as they are.
						if (errorCode == 0) {
							if (callback != null) {
								callback.onResult(ERROR_CODE_SUCCESS, "可支付金额并未达到上限");
							}
						}else {
							if (callback != null) {
								callback.onResult(errorCode, errorMsg);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (callback != null) {
							callback.onResult(ERROR_CODE_FAIELD, "解析数据异常");
						}
					}

				}else {
					if (callback != null) {
						callback.onResult(ERROR_CODE_FAIELD, "解析数据异常");
					}
				}
			}
		});
	}
	/**
	 * 调用支付成功的时候需要添加这个调用并填写相应的参数信息，金额以元传入，同步时转化为分。
	 * @param orderId 同步时对应的订单号必须要有
	 * @param price 购买金额（元）
	 * @param callback 返回必要的字段信息
	 */
	public void synchronizedPaymentAmount(String orderId, final double price, final Yodo1ResultCallback callback) {

		List<Yodo1OpsImpubicProtectHelper.NotifyOrder> notifyOrders = new ArrayList<Yodo1OpsImpubicProtectHelper.NotifyOrder>();
		// With an empty orderId the list stays empty but is still synced, which still refreshes
		// moneyRemain.
		if (!TextUtils.isEmpty(orderId)) {
			// Yuan go to fen, so 6 becomes 600.
			Yodo1OpsImpubicProtectHelper.NotifyOrder notifyOrder = new Yodo1OpsImpubicProtectHelper.NotifyOrder(orderId, (int) Math.round(price * 100));
			notifyOrders.add(notifyOrder);
		}else {
			YLog.d(_NAME + "veryifyPayment, synchronizedPaymentAmount,  同步错误，传入订单号为空");

		}

		synchronizedPaymentAmount(notifyOrders, callback);
	}
	public void synchronizedPaymentAmount(List<Yodo1OpsImpubicProtectHelper.NotifyOrder> orderList, final Yodo1ResultCallback callback){
		if (TextUtils.isEmpty(appkey)||TextUtils.isEmpty(version)) {
			YLog.e(_NAME + "同步支付信息失败， 游戏配置没有传入。 appkey = " + appkey + ", gameVersion = " + version);
			if (callback != null) {
				callback.onResult(Yodo1ResultCallback.ResultCode.Failed, "同步支付信息失败， 游戏配置没有传入");
			}
			return;
		}
		if (TextUtils.isEmpty(publishCode)) {
			YLog.e(_NAME + "同步支付信息失败， 发布渠道没有传入");
			if (callback != null) {
				callback.onResult(Yodo1ResultCallback.ResultCode.Failed, "同步支付信息失败， 没有找到发布渠道");
			}
			return;
		}
		if (TextUtils.isEmpty(getPlayerId())) {
			YLog.e(_NAME + "同步支付信息失败， 因为playeId为空");
			if (callback != null) {
				callback.onResult(Yodo1ResultCallback.ResultCode.Failed, "同步支付信息失败， 玩家id没有传入");
			}
			return;
		}
		notifyServerPaymentRemaining(orderList, new Yodo1OpsCallback() {
			
			@Override
			public void onResult(Yodo1OpsCallback.ResultCode resultCode, String msg) {
				YLog.d(_NAME+"veryifyPayment, synchronizedPaymentAmount, msg = " + msg);
				if (!TextUtils.isEmpty(msg)) {
					try {
						JSONObject jsonObject = new JSONObject(msg);
						int errorCode = jsonObject.optInt("error_code");
						String errorMsg = jsonObject.optString("error");
						// Only error_code 0 updates moneyRemain, which is stored in fen before the
						// caller hears Success.
						if (errorCode == 0) {
							String dataStr = jsonObject.optString("data");
							int remainingCost = new JSONObject(dataStr).optInt("remaining_cost");
							// 实时的进行赋值调整剩余金额
							moneyRemain = remainingCost;
							if (callback != null) {
								callback.onResult(Yodo1ResultCallback.ResultCode.Success, "订单同步成功");
							}
						
						}else {
							if (callback != null) {
								callback.onResult(Yodo1ResultCallback.ResultCode.Failed, errorMsg);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (callback != null) {
							callback.onResult( Yodo1ResultCallback.ResultCode.Failed, "数据传输异常");
						}
					}

				}else {
					if (callback != null) {
						callback.onResult( Yodo1ResultCallback.ResultCode.Failed, "数据传输异常");
					}
				}
				
			}
		});
	}

	/**
	 * Two keys per player: the save time in ms and the played seconds. The time key lets
	 * loadPlaytimed drop counts from an earlier day. Without an application context, nothing is
	 * saved.
	 */
	protected void savePlaytimed(){
		if(Yodo1Builder.getInstance().getApplication() == null){
			YLog.e(_NAME + "时长系统异常！ application为空，请检查是否接入Yodo1Application");
			return;
		}
		YLog.d(_NAME + "储存的时间：time_played_day_" + getPlayerId() + " = " + System.currentTimeMillis());
		YLog.d(_NAME + "储存的已玩时长：time_played_" + getPlayerId() + " = " + timePlayed);
		YSharedPreferences.put(Yodo1Builder.getInstance().getApplication(), "time_played_day_"+ getPlayerId(), System.currentTimeMillis());
		YSharedPreferences.put(Yodo1Builder.getInstance().getApplication(), "time_played_"+ getPlayerId(), timePlayed);
	}

	/**
	 * Returns 0 without an application context.
	 */
	private int loadPlaytimed() {
		if (Yodo1Builder.getInstance().getApplication() == null) {
			YLog.e(_NAME + "时长系统异常！ application为空，请检查是否接入Yodo1Application");
			return 0;
		}

		long time = YSharedPreferences.getLong(
				Yodo1Builder.getInstance().getApplication(),
				"time_played_day_" + getPlayerId());
		int timePlayedSave = YSharedPreferences.getInt(
				Yodo1Builder.getInstance().getApplication(), "time_played_"
						+ getPlayerId());
		YLog.d(_NAME + "取到的储存的时间：time_played_day_" + getPlayerId() + " = " + time);
		YLog.d(_NAME + "取到的储存的已玩时长：time_played_" + getPlayerId() + " = " + timePlayedSave);
		// DateUtils.isToday compares calendar days in the device's time zone. A count saved
		// yesterday, e.g. 1800, is replaced by 0 in storage and returned as 0.
		if (DateUtils.isToday(time)) {
			YLog.d(_NAME + "拿取时间，还是同一天");
		}else {
			YLog.d(_NAME + "拿取当前时间时已不在当天。。。");
			YSharedPreferences.put(Yodo1Builder.getInstance().getApplication(), "time_played_day_"+ getPlayerId(), System.currentTimeMillis());
			YSharedPreferences.put(Yodo1Builder.getInstance().getApplication(), "time_played_"+ getPlayerId(), 0);
			timePlayedSave = 0;
		}
		return timePlayedSave;
	}

	public void pauseGame(){
		YLog.d(_NAME + " pauseGame, " + timePlayed);
		// The time and the played count are stored so restartGame can measure the pause and reload
		// the count.
		isPause = true;
		pauseTime = System.currentTimeMillis();
		savePlaytimed();
	}

	public void restartGame(Context context) {
		// The stored count is reloaded; pauseGame saved it, so a paused session resumes from the
		// same value.
		timePlayed = loadPlaytimed();
		YLog.d(_NAME + " restartGame, " + timePlayed);
		if (isPause && pauseTime>0) {
			long delay = System.currentTimeMillis() - pauseTime;
			YLog.d(_NAME + " restartGame, delay = " + delay);
			// A pause over 300000 ms refetches remaining resources, and isPause clears only when
			// the reply arrives. E.g. a 240000 ms pause resumes at once, while a 360000 ms pause
			// waits for the server.
			if (delay > PAUSE_MAX_TIME) {
				getPlayerRemainingResources(0, new Yodo1PlayerRemainingCallback() {
					
					@Override
					public void onRemainingTimeResult(int errorCode, int remainTime, String errorMsg) {
						if (errorCode == ERROR_CODE_SUCCESS) {
							// A successful reply with no positive time leaves timeRemain
							// unchanged.
							if (remainTime > 0) {
								timePlayed = 0;
								savePlaytimed();
								timeRemain = remainTime;
							}
		
						}else {
							YLog.w(_NAME + "restartGame, 玩家重新回到游戏时已无剩余游戏时间。");
							timeRemain = 6;
						}
						isPause = false;
					}

					@Override
					public void onRemainingCostResult(int errorCode, int remainCost, String errorMsg) {
						moneyRemain = remainCost;
					}
				});
			}else {
				isPause = false;
			}
		}else {
			isPause = false;
		}

	}

	public void stopGame(){
		// Pausing first saves the count and stamps pauseTime before the timer is cancelled. A
		// later startPlaytimeKeeper builds a new timer and resets timeStart.
		this.pauseGame();
		this.destoryPlaytimeKeeper();
	}

	public Indentify getIndentifySystemType(){
		if (indentify == null) {
			YLog.e(_NAME + "当前没有配置任何验证系统，这是由于没有初始化。请在适当位置调用indentifyUser()接口对用户身份进行验证！");
		}
		// DISABLED until one of the indentifyUser paths sets another type.
		return indentify;
	}

	public boolean isOpenAgeCheck() {
		return openAgeCheck;
	}

	protected void setOpenAgeCheck(boolean openAgeCheck) {
		this.openAgeCheck = openAgeCheck;
	}

	public boolean isOpenRealNameCheck() {
		return openRealNameCheck;
	}

	protected void setOpenRealNameCheck(boolean openRealNameCheck) {
		this.openRealNameCheck = openRealNameCheck;
	}

	public boolean isOpenPlayedCheck() {
		return openPlayedCheck;
	}

	protected void setOpenPlayedCheck(boolean openPlayedCheck) {
		this.openPlayedCheck = openPlayedCheck;
	}

	public boolean isOpenHoursCheck() {
		return openHoursCheck;
	}

	protected void setOpenHoursCheck(boolean openHoursCheck) {
		this.openHoursCheck = openHoursCheck;
	}

	public boolean isOpenPaymentCheck() {
		return openPaymentCheck;
	}

	protected void setOpenPaymentCheck(boolean openPaymentCheck) {
		this.openPaymentCheck = openPaymentCheck;
	}

	public boolean isTestMode() {
		return isTest;
	}
	private boolean isTest = true;
	public void setTestMode(boolean isTest){
		this.isTest = isTest;
	}
	public int getAge() {
		return age;
	}

	/**
	 * A negative age stops the play timer from counting, and the age is sent with every server
	 * request.
	 */
	public void setAge(int age) {
		this.age = age;
	}

	/**
	 * In seconds; -1 before any fetch.
	 */
	public long getTimeRemain() {
		return timeRemain;
	}

	public long getTimePlayed() {
		return timePlayed;
	}

	public long getPlayTimerNotifyTime() {
		return playTimerNotifyTime;
	}

	/**
	 * Threshold in seconds; e.g. 600 limits onConsumePlaytime to the last ten minutes.
	 */
	public void setPlayTimerNotifyTime(long playTimerNotifyTime) {
		this.playTimerNotifyTime = playTimerNotifyTime;
	}

	public Yodo1IndentifyUserCallback getIndentifyUserCallback() {
		return indentifyUserCallback;
	}

	/**
	 * The played-time keys and the cached-age keys read in indentifyUserDrateno are suffixed with
	 * this id, so a login that sets a yid switches to that player's stored values.
	 */
	public String getPlayerId(){
		// 如果已经登录了，那么需要用yid作为唯一id
		return !TextUtils.isEmpty(Yodo1AccountHelper.getInstance().getYid())?Yodo1AccountHelper.getInstance().getYid() : userId;
	}
}
