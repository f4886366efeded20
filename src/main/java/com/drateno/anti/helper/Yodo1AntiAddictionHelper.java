/*
 * Runs a client-side time and spending limit system for players: it sets up configuration, checks
 * real-name certification, tracks play time and vets purchases, or hands each step to a channel
 * anti-addiction SDK when one is active. `init` loads settings, the database, the rules and then
 * the holidays from the server, in that order. On success it either starts the channel system or
 * builds the local notifier, looper service and clock. Afterwards the looper's listener calls the
 * forbidden-time and play-time checks, which turn flags into events pushed through the notifier.
 * Certification, purchase and start/end-game calls each use a boolean lock, so an overlapping call
 * is dropped without any callback.
 */
package com.drateno.anti.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.callback.Yodo1AntiAddictionListener;
import com.drateno.anti.callback.Yodo1CertificationCallback;
import com.drateno.anti.callback.Yodo1UserBehaviourCallback;
import com.drateno.anti.callback.Yodo1VerifyPurchaseCallback;
import com.drateno.anti.constants.DateType;
import com.drateno.anti.constants.Yodo1AntiAddictionConstants;
import com.drateno.anti.db.AntiDBHelper;
import com.drateno.anti.db.AntiDatabaseManager;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.entity.Yodo1AntiAddictionRules;
import com.drateno.anti.entity.Yodo1ProductReceipt;
import com.drateno.anti.exception.KeeperNullPointerException;
import com.drateno.anti.exception.MissingAntiAddictionRulesException;
import com.drateno.anti.exception.MissingHolidaysListException;
import com.drateno.anti.factory.Yodo1AntiAddictionActivityObserver;
import com.drateno.anti.manager.AppSettingManager;
import com.drateno.anti.manager.HolidaysManager;
import com.drateno.anti.manager.NotifierPostman;
import com.drateno.anti.manager.RulesManager;
import com.drateno.anti.manager.TimeClock;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.net.Yodo1AntiAddictionNets;
import com.drateno.anti.utils.StringUtils;
import com.drateno.anti.view.Yodo1CertificationActivity;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Process-wide singleton holding all state of the anti-addiction flow, so every public call
 * expects `init` to have succeeded first.
 */
public class Yodo1AntiAddictionHelper {

	public static final String TAG = "[Yodo1AntiAddiction] [Yodo1AntiAddictionHelper] ";
    /**
     * Static, so it outlives `destory`; once set by `init`, a later `init` does not register the
     * lifecycle observer again.
     */
    public static String _mainActivityClassName = "";
	/**
	 * Created lazily by `getInstance` with no synchronisation.
	 */
	private static Yodo1AntiAddictionHelper instance;
	/**
	 * Turns true only on local init success, or when the channel SDK reports success through
	 * `onInitFinish`. Turns false on failure or after `destory`.
	 */
	private boolean isInit = false;
	/**
	 * Each flag is set when a request starts and cleared in its callback. While a flag is set, new
	 * calls of that kind return without doing or reporting anything.
	 */
	private boolean mLockCertification = false, mLockPurchase = false, mLockBehavior = false;
	/**
	 * Activity from `init`, reused for channel SDK calls made later.
	 */
	private Activity mActivity;
	/**
	 * Set true by `init`; otherwise only changed through `setActive`.
	 */
	private boolean appIsActive;
	private long appSleepTime;
	/**
	 * Callback from the most recent `verifyCertificationInfo`; `callbackCertification` reports to
	 * whichever caller stored it last.
	 */
	private Yodo1CertificationCallback mCertCallback;
    /**
     * Created only on the local (non-channel) init path, so it stays null when a channel SDK
     * handles anti-addiction.
     */
    private NotifierPostman mNotifier;
    /**
     * Non-null only between a local init and `destory`. The timer methods treat null as a no-op
     * and log it.
     */
    private Yodo1AntiAddictionService mLooperService;

	private Yodo1AntiAddictionHelper() {

	}

	/**
	 * Lazy creation without locking, so the first call must not race across threads.
	 */
	public static Yodo1AntiAddictionHelper getInstance() {
		if (instance == null) {
			instance = new Yodo1AntiAddictionHelper();
		}
		return instance;
	}

	/** Sdk初始化 */
	public void init(final Activity activity,String appKey,String regionCode, final Yodo1AntiAddictionListener listener) {
        // A second `init` after success does nothing and never calls the listener; `destory`
        // resets the flag so init can run again.
        if (!isInit) {
            mActivity = activity;

            // The name is empty only before the first init, so the lifecycle observer is
            // registered once per process.
            if (TextUtils.isEmpty(_mainActivityClassName)) {
                activity.getApplication().registerActivityLifecycleCallbacks(new Yodo1AntiAddictionActivityObserver());
            }
            _mainActivityClassName = activity.getClass().getName();
            appIsActive = true;

            Yodo1PropertiesUtils.getInstance().initProperties(activity);

            Yodo1AntiAddictionNets.getInstance().init(activity);

            // The listener is checked only after properties and networking are set up, so those
            // side effects happen even when init is refused.
            if (listener == null) {
                YLog.e(TAG,"init failed, Yodo1AntiAddictionListener is null!");
                return;
            }

            AppSettingManager.getInstance().initSetting(activity,appKey,regionCode);

            // Invalid app key or region stops init before any database or network work, and the
            // listener gets false.
            if (!AppSettingManager.getInstance().validation()) {
                String msg = "初始化失败，参数不正确";
                YLog.e(TAG, "init failed, " + msg);
                listener.onInitFinish(false,msg);
                return;
            }

            // The database must exist before rules, holidays or user data are read in the
            // following steps.
            AntiDatabaseManager.initializeInstance(new AntiDBHelper(activity));

            // The server callback reports 200 only when both rules and holidays loaded, and any
            // other code carries a readable failure message.
            requestAntiAddictionServerConfigs(activity, new AntiNetCallback() {
                @Override
                public void onResult(int code, String response) {
                    if (code == 200) {
                        // A true return means the channel SDK took over. In that case `isInit` and
                        // the listener result come later from the wrapped `onInitFinish`, not from
                        // this branch.
                        if (ChannelAntiAddictionHelper.getInstance().callInitChannelSdkAntiAddictionSystem(activity,AppSettingManager.getInstance().getChannelCode(),new Yodo1AntiAddictionListener() {

                            @Override
                            public void onTimeLimitNotify(Yodo1AntiAddictionEvent event, String title, String content) {
                                listener.onTimeLimitNotify(event, title, content);
                            }

                            @Override
                            public void onPlayerDisconnection(String title, String content) {
                                listener.onPlayerDisconnection(title, content);
                            }

                            @Override
                            public void onInitFinish(boolean isSuccess, String message) {
                                // The channel's own success decides `isInit` on this path.
                                isInit = isSuccess;
                                listener.onInitFinish(isSuccess, message);
                            }
                        })) {
                            YLog.d(TAG, "init success, used third channel AntiSystem");
                        } else {
                            // Local path: the notifier must exist before the looper starts,
                            // because the looper's checks push events through it.
                            mNotifier = new NotifierPostman(activity, listener);
                            createSystemLooperThread(activity);
                            TimeClock.create();
                            isInit = true;
                            YLog.d(TAG, "init success");
                            listener.onInitFinish(true, "初始化防沉迷系统成功");
                        }
                    } else {
                        // Rules or holidays failed to load, so the server's message is forwarded
                        // and no looper or notifier is created.
                        isInit = false;
                        YLog.d(TAG, "init failed, " + response );
                        listener.onInitFinish(false, response);
                    }
                }
            });
        }
	}

	/** 从服务器获取防沉迷规则和节假日信息 */
	private void requestAntiAddictionServerConfigs(final Context context, final AntiNetCallback callback) {
        // Holidays are requested only after rules succeed; a rules failure reports -1 without
        // contacting the holiday source.
        RulesManager.getInstance().init(context, new AntiNetCallback() {

            @Override
            public void onResult(int code, String response) {
                // Both 200 and -100 count as usable here, so either code lets init continue.
                if (code == 200 || code == -100) {

                    HolidaysManager.getInstance().init(context, new AntiNetCallback() {

                        @Override
                        public void onResult(int code, String response) {
                            // Whatever the two sub-steps return, the caller only ever sees 200
                            // with an empty message, or -1 with a text naming the failed step.
                            if (code == 200 || code == -100) {
                                callback.onResult(200, "");
                            } else {
                                callback.onResult(-1, "获取节假日信息失败");
                            }
                        }
                    });
                } else {
                    callback.onResult(-1, "获取防沉迷规则失败");
                }

            }
        });
	}

	/** 【防沉迷接口】上线 */
	public void startGame(final Yodo1UserBehaviourCallback callback) {
        // Shares `mLockBehavior` with `endGame`, so starting and ending cannot overlap; a call
        // made while one is pending is dropped without a callback.
        if (!mLockBehavior) {
            mLockBehavior = true;

            CNAntiAddictionHelper.getInstance().online(new AntiNetCallback() {

                @Override
                public void onResult(int code, String response) {
                    // The lock is released before the result is checked, so a failed request can
                    // be retried at once.
                    mLockBehavior = false;
                    if (code == 200) {
                        // The enter-game flag is changed only after the server confirms the online
                        // report.
                        UserDataManager.getInstance().getUserData().setEnterGameFlag(true);
                        callback.onBehaviourResult(true, "");
                    } else {
                        callback.onBehaviourResult(false, "网络连接已断开，请稍候重试");
                    }
                }
            });
        }
	}

	/** 【防沉迷接口】下线 */
	public void endGame(final Yodo1UserBehaviourCallback callback) {
        // Uses the same lock as `startGame`; the flag and timer change only after the server
        // accepts the offline report.
        if (!mLockBehavior) {
            mLockBehavior = true;

            CNAntiAddictionHelper.getInstance().offline(new AntiNetCallback() {

                @Override
                public void onResult(int code, String response) {
                    mLockBehavior = false;
                    if (code == 200) {
                        UserDataManager.getInstance().getUserData().setEnterGameFlag(false);
                        // Pausing the timer here stops play time from accruing after the player
                        // has left; it is a no-op when no local looper exists.
                        Yodo1AntiAddictionHelper.this.setTimerStatus(false);
                        callback.onBehaviourResult(true, "");
                    } else {
                        callback.onBehaviourResult(false, "网络连接已断开，请稍候重试");
                    }
                }
            });
        }
	}

	/** 启动或暂停计时 */
	public void setTimerStatus(boolean isTimerStarted) {
		// Null on the channel path, before init and after `destory`, and in all of these cases
		// nothing happens.
		if (mLooperService == null) {
			return;
		}

		if (isTimerStarted) {
			mLooperService.setTimerStatus(true);
		} else {
			mLooperService.setTimerStatus(false);
		}
	}

	/** 【防沉迷接口】实名认证，并启动防沉迷规则 */
	public void verifyCertificationInfo(final Activity activity, String accountId, final Yodo1CertificationCallback callback) {

		// Fails straight to the given callback with EndGame. It does not touch the lock or
		// `mCertCallback`, so a later valid call still works.
		if (!isInit) {
			YLog.e(TAG, "verifyCertificationInfo error, Yodo1AntiInduleged System not initialized!");
			callback.onResult(Yodo1AntiAddictionEvent.EventAction.EndGame);
			return;
		}

		// While a certification is pending, further calls are ignored. The lock is released only
		// when `callbackCertification` runs, or when the switch-off branch below returns.
		if (!mLockCertification) {
			mLockCertification = true;

			// Stored before any early exit, so `callbackCertification` can report to this caller
			// from any path, including asynchronous ones.
			mCertCallback = callback;

			// An empty or null id ends the game through `callbackCertification`, which also clears
			// the lock.
			if (TextUtils.isEmpty(accountId)) {
				YLog.e(TAG, "verifyCertificationInfo error, accountId is null");
				callbackCertification(Yodo1AntiAddictionEvent.EventAction.EndGame);
				return;
			}

			// 加载本地认证信息
			UserDataManager.getInstance().reloadUser(accountId);

			// With a channel SDK, its certification flow takes over; the lock stays set until
			// something calls `callbackCertification`.
			if (ChannelAntiAddictionHelper.getInstance().hasChannelAntiAddictionSystem()) {
				ChannelAntiAddictionHelper.getInstance().callChannelSdkCertification(activity);
			} else {

				// 判断是否开了防沉迷
				boolean switchStatus = true;
				// If the rules cannot be read, the switch stays true, so the check still runs.
				try {
					switchStatus = RulesManager.getInstance().getRules().isSwitchStatus();
				} catch (Exception e) {
					YLog.e(TAG, " verifyCertificationInfo error, getAntiSwitchStatus failed!");
				}
				// When the server turns anti-addiction off, the player resumes at once, no timer
				// is started and the lock is cleared here.
				if (!switchStatus) {
					YLog.w(TAG, " verifyCertificationInfo, anti switchStatus = false, callback ResumeGame");
					mLockCertification = false;
					if (mCertCallback != null) {
						mCertCallback.onResult(Yodo1AntiAddictionEvent.EventAction.ResumeGame);
					}
					return;
				}

				// A 200 answer means certification data is already on record, so play resumes and
				// the timer logic in `callbackCertification` runs. Any other code opens the
				// certification screen.
				UserDataManager.getInstance().queryCertificationInfo(new AntiNetCallback() {

					@Override
					public void onResult(int code, String response) {
						if (code == 200) {
							callbackCertification(Yodo1AntiAddictionEvent.EventAction.ResumeGame);
						} else {
							// The lock stays held while the certification screen is open, until
							// its outcome goes through `callbackCertification`.
							goRealNameSystem(activity);
						}
					}
				});
			}
		}
	}

	private void goRealNameSystem(final Activity activity) {
		// Starting an activity must happen on the UI thread, while this method may be reached from
		// a network callback.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Intent intent = new Intent(activity, Yodo1CertificationActivity.class);
				activity.startActivity(intent);
			}
		});
	}

	/** 玩家网络掉线 */
	public void callbackPlayerDisconnect() {
		// Builds a fixed EndGame event with a network-problem message for the disconnection
		// target.
		Yodo1AntiAddictionEvent event = new Yodo1AntiAddictionEvent();
		event.setAction(Yodo1AntiAddictionEvent.EventAction.EndGame);
		event.setTitle("提示");
		event.setContent("网速不给力，请确保网络通畅后重试");

		// Relies on `mNotifier`, which is only created on the local init path.
		mNotifier.push(NotifierPostman.TARGET_PLAYER_DISCONNECTION, event);
	}

	/** 回调实名认证结果 */
	public void callbackCertification(Yodo1AntiAddictionEvent.EventAction action) {

		// Cleared first, whatever the action, so the next certification request is accepted.
		mLockCertification = false;

		// 认证成功, 开始计时
		if (action == Yodo1AntiAddictionEvent.EventAction.ResumeGame) {
			if (ChannelAntiAddictionHelper.getInstance().hasChannelAntiAddictionSystem()) {
				YLog.d(TAG, " callChannelSdkStartAntiAddictionTimer");
				ChannelAntiAddictionHelper.getInstance().callChannelSdkStartAntiAddictionTimer(mActivity);
			} else {

				// A true result means the loaded user is a minor or guest. The looper is then
				// reset and resumed, so counting starts fresh for this user.
				if (UserDataManager.getInstance().startAntiAddiction()) {
					YLog.d(TAG, " user is minors or guest, so AntiAddictionSystem is starting");

					// Reset comes before resume so the new session does not inherit counters from
					// an earlier user.
					if (mLooperService != null) {
						mLooperService.reset();
						mLooperService.resume();
					} else {
						YLog.e(TAG, "startAntiAddiction error! looperService is null, because not-init");
					}
				} else {
					YLog.d(TAG, " user is adult, not required for AntiAddictionSystem");

					// For adults the looper is stopped and then reset, so no time checks fire and
					// no stale counts remain.
					if (mLooperService != null) {
						mLooperService.stop();
						mLooperService.reset();
					} else {
						YLog.e(TAG, "startAntiAddiction error! looperService is null, because not-init");
					}
				}
			}
		}

		YLog.e(TAG, " callbackCertification action:" + action + "  mCertCallback:" + mCertCallback);
		// Other actions skip the timer changes above but are still forwarded to the stored
		// callback.
		if (mCertCallback != null) {
			mCertCallback.onResult(action);
		} else {
			YLog.e(TAG, " certification callback error, Yodo1CertificationCallback() is null");
		}
	}

	/**
	 * 回调防沉迷时间检查结果, 并通知游戏中
	 * 
	 * @param type = 1:禁玩时段;2:游戏时长;
	 * @param flag = 0:无限制,继续游戏;1:提前提醒;2:强制退出;
	 */
	private boolean callbackTimeLimit(int type, int flag) {
		// Returns false only when the flag is FLAG_TIME_YET_END, which tells the looper to end
		// play. Notices, unknown flags and a missing notifier all return true.
		boolean continuesGame;
		Yodo1AntiAddictionEvent event = null;
		
		// Without a notifier, as on the channel path, the check never blocks play.
		if (mNotifier == null) {
			YLog.e(TAG, "callbackTimeLimit error, mNotifier is null! beacause not-init");
			return true;
		}

		AntiUserData.PlayerType playerType = UserDataManager.getInstance().getUserData().getPlayerType();
		UserDataManager.getInstance().getUserData().getAge();

		// Notices leave play going; they are built only when `checkDelay` allows, which keeps the
		// same warning from repeating on each check.
		if (flag == Yodo1AntiAddictionConstants.FLAG_TIME_YET_NOTICE) {
			continuesGame = true;
			// 避免重复提醒
			if (mNotifier.checkDelay()) {
				// Guests and minors get the same forbidden-time text but different event codes, so
				// the game can tell them apart.
				if (type == Yodo1AntiAddictionConstants.VERIFY_TYPE_FORBIDDEN) {
					event = new Yodo1AntiAddictionEvent();
					event.setAction(Yodo1AntiAddictionEvent.EventAction.ResumeGame);
					event.setTitle("提示");
					if (playerType == AntiUserData.PlayerType.Guest) {
						event.setEventCode(Yodo1AntiAddictionEvent.EventCode.EVENT_NOTIFY_GUEST_FORBIDDEN_TIME);
						try {
							// If the rules are missing, the event is still pushed with its code
							// and title but with no content.
							event.setContent(RulesManager.getInstance().getRules().forbiddenPlayRule.getRemind().earlyMinutesMsg);
						} catch (MissingAntiAddictionRulesException e) {
							YLog.e(TAG, " callbackTimeLimit create Notify error, content miss, " + e.getMessage());
						}
					} else {
						event.setEventCode(Yodo1AntiAddictionEvent.EventCode.EVENT_NOTIFY_MINOR_FORBIDDEN_TIME);
						try {
							event.setContent(RulesManager.getInstance().getRules().forbiddenPlayRule.getRemind().earlyMinutesMsg);
						} catch (MissingAntiAddictionRulesException e) {
							YLog.e(TAG, " callbackTimeLimit create Notify error, content miss, " + e.getMessage());
						}
					}
				} else if (type == Yodo1AntiAddictionConstants.VERIFY_TYPE_PLAYEDTIME) {
					event = new Yodo1AntiAddictionEvent();
					event.setAction(Yodo1AntiAddictionEvent.EventAction.ResumeGame);
					event.setTitle("提示");
					if (playerType == AntiUserData.PlayerType.Guest) {
						event.setEventCode(Yodo1AntiAddictionEvent.EventCode.EVENT_NOTIFY_GUEST_PLAYED_TIME);
						try {
							event.setContent(RulesManager.getInstance().getRules().guestModeRule.getRemind().earlyMinutesMsg);
						} catch (MissingAntiAddictionRulesException e) {
							YLog.e(TAG, " callbackTimeLimit create Notify error, content miss, " + e.getMessage());
						}
					} else {
						event.setEventCode(Yodo1AntiAddictionEvent.EventCode.EVENT_NOTIFY_MINOR_PLAYED_TIME);
						try {
							event.setContent(RulesManager.getInstance().getRules().playtimeRule.getRemind().earlyMinutesMsg);
						} catch (MissingAntiAddictionRulesException e) {
							YLog.e(TAG, " callbackTimeLimit create Notify error, content miss, " + e.getMessage());
						}
					}
				} else {
					YLog.e(TAG, "callbackTimeLimit error, unknow type!");
				}
			}
		} else if (flag == Yodo1AntiAddictionConstants.FLAG_TIME_YET_END) {
			// End events skip `checkDelay`, so a forced exit is pushed on every check that returns
			// END.
			continuesGame = false;
			// An unknown type with an END flag builds no event but still returns false.
			if (type == Yodo1AntiAddictionConstants.VERIFY_TYPE_FORBIDDEN) {
				event = new Yodo1AntiAddictionEvent();
				event.setAction(Yodo1AntiAddictionEvent.EventAction.EndGame);
				event.setTitle("提示");
				if (playerType == AntiUserData.PlayerType.Guest) {
					event.setEventCode(Yodo1AntiAddictionEvent.EventCode.EVENT_NOTIFY_GUEST_FORBIDDEN_TIME);
					try {
						event.setContent(RulesManager.getInstance().getRules().forbiddenPlayRule.getRemind().forcedOfflineMsg);
					} catch (MissingAntiAddictionRulesException e) {
						YLog.e(TAG, " callbackTimeLimit create Notify error, content miss, " + e.getMessage());
					}
				} else {
					event.setEventCode(Yodo1AntiAddictionEvent.EventCode.EVENT_NOTIFY_MINOR_FORBIDDEN_TIME);
					try {
						event.setContent(RulesManager.getInstance().getRules().forbiddenPlayRule.getRemind().forcedOfflineMsg);
					} catch (MissingAntiAddictionRulesException e) {
						YLog.e(TAG, " callbackTimeLimit create Notify error, content miss, " + e.getMessage());
					}
				}
			} else if (type == Yodo1AntiAddictionConstants.VERIFY_TYPE_PLAYEDTIME) {
				event = new Yodo1AntiAddictionEvent();
				event.setAction(Yodo1AntiAddictionEvent.EventAction.EndGame);
				event.setTitle("提示");
				if (playerType == AntiUserData.PlayerType.Guest) {
					event.setEventCode(Yodo1AntiAddictionEvent.EventCode.EVENT_NOTIFY_GUEST_PLAYED_TIME);
					try {
						event.setContent(RulesManager.getInstance().getRules().guestModeRule.getRemind().forcedOfflineMsg);
					} catch (MissingAntiAddictionRulesException e) {
						YLog.e(TAG, " callbackTimeLimit create Notify error, content miss, " + e.getMessage());
					}
				} else {
					event.setEventCode(Yodo1AntiAddictionEvent.EventCode.EVENT_NOTIFY_MINOR_PLAYED_TIME);
					try {
						event.setContent(RulesManager.getInstance().getRules().playtimeRule.getRemind().forcedOfflineMsg);
					} catch (MissingAntiAddictionRulesException e) {
						YLog.e(TAG, " callbackTimeLimit create Notify error, content miss, " + e.getMessage());
					}
				}
			}
		} else {
			// FLAG_NOT_TIME_YET and any unknown flag end here with no event.
			continuesGame = true;
		}

		// Only a built event is pushed; a notice suppressed by `checkDelay` sends nothing.
		if (event != null) {
			mNotifier.push(NotifierPostman.TARGET_TIME_LIMIT_NOTIFY, event);
		}

		return continuesGame;
	}

	/** 检查当前是否处于禁玩时间段 */
	private int checkForbiddenTime() {

		// 获得当前的【时分】
		long timestamp = TimeClock.getNowTime();
		// "HHmm" turns a time into a zero-padded four-digit string, so after parsing, 09:30
		// becomes 930 and 21:45 becomes 2145, and times on the same day compare as plain integers.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmm");
		String str = simpleDateFormat.format(new Date(timestamp));
		String strPlusEarly = "";
		Yodo1AntiAddictionRules.Conditions.ForbiddenPlayCondition condition = null;
		// The early-warning offset is a millisecond value added to the current timestamp before
		// formatting. For example, ten minutes (600000) turns 21:45 into "2155".
		try {
			// 加上提前量的时间，判断是否会进入禁玩时段
			strPlusEarly = simpleDateFormat.format(new Date(timestamp + RulesManager.getInstance().getRules().getEarlyMinutesTrggerTime()));

			// Guests are never restricted by forbidden hours here, whatever the time.
			if (UserDataManager.getInstance().getUserData().getPlayerType() == AntiUserData.PlayerType.Guest) {
				return Yodo1AntiAddictionConstants.FLAG_NOT_TIME_YET;
			}
			condition = RulesManager.getInstance().getRules().forbiddenPlayRule.getCondition(UserDataManager.getInstance().getUserData().getAge());
		} catch (MissingAntiAddictionRulesException e) {
			YLog.e(TAG, " checkForbiddenTime error, rule miss, " + e.getMessage());
		}

		// Missing rules or no condition for this age means no restriction rather than forcing an
		// exit.
		if (condition == null) {
			YLog.e(TAG, "verifyForbiddenTime error, Condition is null, age = " + UserDataManager.getInstance().getUserData().getAge() + ", playerType = " + UserDataManager.getInstance().getUserData().getPlayerType().toString());
			return Yodo1AntiAddictionConstants.FLAG_NOT_TIME_YET;
		}


		// Only the current-time string is validated. The early string is parsed next, and it can
		// only be reached once the rules read above has succeeded.
		if (!StringUtils.isNumeric(str)) {
			YLog.e(TAG, "verifyForbiddenTime error, format time exception : str = " + str);
			return Yodo1AntiAddictionConstants.FLAG_NOT_TIME_YET;
		}

		// Example: at 21:52 with a ten-minute lead, nowTime is 2152 and nowTimePlusEarly is 2202.
		int nowTime = Integer.parseInt(str);
		int nowTimePlusEarly = Integer.parseInt(strPlusEarly);

		// 不在任何可玩时间段内则强制退出
		int timeFlag = Yodo1AntiAddictionConstants.FLAG_TIME_YET_END;
		// The ranges are allowed play windows. A time outside all of them, or an empty list,
		// leaves the result at FLAG_TIME_YET_END.
		for (Yodo1AntiAddictionRules.Conditions.ForbiddenPlayCondition.TimeRange timeRange : condition.timeRanges) {
			// Both bounds are inclusive. With a window of 800 to 2200, nowTime 2152 matches.
			if (nowTime >= timeRange.startTime && nowTime <= timeRange.endTime) {

				// Continuing the example, 2202 is at least 2200, so a notice is sent. At 21:45 the
				// early value is 2155, which is below 2200, so no notice is due.
				if (nowTimePlusEarly >= timeRange.endTime) {
					YLog.d(TAG, " callbackTimeLimit, playtime not enough, nowTimePlusEarly = " + nowTimePlusEarly + ", endTime = " + timeRange.endTime);
					timeFlag = Yodo1AntiAddictionConstants.FLAG_TIME_YET_NOTICE;
				} else {
					timeFlag = Yodo1AntiAddictionConstants.FLAG_NOT_TIME_YET;
				}
				break;
			}

			timeFlag = Yodo1AntiAddictionConstants.FLAG_TIME_YET_END;
		}

		return timeFlag;
	}

	/** 检验游戏时长是否已用完 */
	private int checkPlayedTime() {

		// If the holiday list is missing, the day is treated as a weekday and the workday limit
		// applies.
		DateType toDayType = DateType.Weekdays;
		try {
			toDayType = HolidaysManager.getInstance().checkDateType(TimeClock.getNowDate());
		} catch (MissingHolidaysListException e) {
			YLog.e(TAG, " checkPlayedTime error, not found HolidaysList, " + e.getMessage());
		}

		// -1 marks "no limit found". It survives when the rules throw, and the check below then
		// returns no restriction.
		int maxTime = -1;
		long earlyTriggerTime = 0;

		// The early-warning milliseconds are divided by 1000, so they are compared against play
		// time and limits as seconds.
		try {
			// 提前提醒的秒数
			earlyTriggerTime = RulesManager.getInstance().getRules().getEarlyMinutesTrggerTime() / 1000;

			if (UserDataManager.getInstance().getUserData().getPlayerType() == AntiUserData.PlayerType.Guest) {
				Yodo1AntiAddictionRules.Conditions.GuestModeCondition condition = RulesManager.getInstance().getRules().guestModeRule.getCondition();
				if (condition == null) {
					YLog.e(TAG, "verifyPlayedTime error, GuestModeCondition is null");
					return Yodo1AntiAddictionConstants.FLAG_NOT_TIME_YET;
				}

				// Guests get one fixed allowance with no holiday or workday split.
				maxTime = condition.playTime;
			} else {
				Yodo1AntiAddictionRules.Conditions.PlaytimeCondition condition = RulesManager.getInstance().getRules().playtimeRule.getCondition(UserDataManager.getInstance().getUserData().getAge());

				if (condition == null) {
					YLog.e(TAG, "verifyPlayedTime error, Condition is null, age = " + UserDataManager.getInstance().getUserData().getAge());
					return Yodo1AntiAddictionConstants.FLAG_NOT_TIME_YET;
				}

				// Minors get their holiday or workday allowance according to the day type found
				// above.
				if (toDayType == DateType.Holidays) {
					maxTime = condition.holidayTime;
				} else {
					maxTime = condition.workdayTime;
				}
			}
		} catch (MissingAntiAddictionRulesException e) {
			YLog.e(TAG, " checkPlayedTime error, rule miss, " + e.getMessage());
		}

		// A negative limit, whether missing or configured that way, disables the play-time check
		// instead of ending play.
		if (maxTime < 0) {
			YLog.e(TAG, "verifyPlayedTime error, load maxTime < 0 : value = " + maxTime + ", toDayType = " + toDayType.toString());
			return Yodo1AntiAddictionConstants.FLAG_NOT_TIME_YET;
		}

		int playedTime = -1;
		try {
			playedTime = UserDataManager.getInstance().getPlayTimeKeeper().getPlayedTime();
		} catch (KeeperNullPointerException e) {
			YLog.d(TAG, "checkPlayedTime, " + e.getMessage());
		}
		// When no play-time keeper exists, the -1 default reaches here and the check passes.
		if (playedTime < 0) {
			YLog.e(TAG, "verifyPlayedTime error, playedTime < 0 : value = " + playedTime);
			return Yodo1AntiAddictionConstants.FLAG_NOT_TIME_YET;
		}

		int timeFlag;
		// Example: a limit of 5400 with a lead of 600 gives NOT_TIME_YET below 4800, a notice from
		// 4800 to 5399, and END from 5400 on.
		if (playedTime < maxTime) {
			// 提前量提醒
			if (playedTime >= maxTime - earlyTriggerTime) {
				timeFlag = Yodo1AntiAddictionConstants.FLAG_TIME_YET_NOTICE;
			} else {
				timeFlag = Yodo1AntiAddictionConstants.FLAG_NOT_TIME_YET;
			}
		} else {
			timeFlag = Yodo1AntiAddictionConstants.FLAG_TIME_YET_END;
		}

		return timeFlag;
	}

	private void createSystemLooperThread(final Activity activity) {

		// The service gets a listener whose two hooks run one check each and return whether play
		// may continue.
		mLooperService = new Yodo1AntiAddictionService(activity, new Yodo1AntiAddictionService.Yodo1AntiAddictionServiceListener() {

            @Override
            public boolean onVerifyForbiddenTime() {
                int flag = checkForbiddenTime();

                return callbackTimeLimit(Yodo1AntiAddictionConstants.VERIFY_TYPE_FORBIDDEN, flag);
            }

            @Override
            public boolean onVerifyPlayTime() {
                int flag = checkPlayedTime();
                return callbackTimeLimit(Yodo1AntiAddictionConstants.VERIFY_TYPE_PLAYEDTIME, flag);
            }
        });

		// `mLooperService` is assigned before `setTimerStatus(true)`, because that method does
		// nothing while the field is null.
		mLooperService.create();
		setTimerStatus(true);
	}

	/**
	 * Saves play-time data through the keeper; when there is none, it only logs a warning.
	 */
	public void saveCache() {
		try {
			UserDataManager.getInstance().getPlayTimeKeeper().saveCache();
		} catch (KeeperNullPointerException e) {
			YLog.w(TAG, "saveCache, " + e.getMessage());
		}
	}

	/**
	 * Drops the looper and clears `isInit` so `init` can run again. The notifier, activity and the
	 * static class name keep their values.
	 */
	public void destory() {
		if (!(mLooperService == null)) {
			mLooperService.destory();
			mLooperService = null;
		}
		isInit = false;
	}

	/** 验证是否允许支付 */
	public void verifyPurchase(int cent, String currency, final Yodo1VerifyPurchaseCallback callback) {

		// Before init the purchase is refused at once with a message, and the lock is left
		// untouched.
		if (!isInit) {
			YLog.e(TAG, "verifyPurchase error, Yodo1AntiInduleged System not initialized!");
			callback.onResult(false, "防沉迷SDK尚未成功初始化");
			return;
		}

		// Calls made while a purchase check is pending are ignored with no callback.
		if (!mLockPurchase) {
			mLockPurchase = true;

			// With a channel SDK, the lock is released and the result forwarded when the channel
			// answers.
			if (ChannelAntiAddictionHelper.getInstance().hasChannelAntiAddictionSystem()) {
				ChannelAntiAddictionHelper.getInstance().callChannelSdkVerifyPurchase(mActivity, new Yodo1VerifyPurchaseCallback() {

					@Override
					public void onResult(boolean isAllow, String msg) {
						mLockPurchase = false;
						callback.onResult(isAllow, msg);
					}
				});
			} else {
				// 判断是否开了防沉迷
				boolean switchStatus = true;
				// If the rules cannot be read, the switch stays true, so the server check below
				// still runs.
				try {
					switchStatus = RulesManager.getInstance().getRules().isSwitchStatus();
				} catch (Exception e) {
					YLog.e(TAG, " verifyPurchase error, getAntiSwitchStatus failed!");

					mLockPurchase = false;
				}
				if (!switchStatus) {
					YLog.w(TAG, " verifyPurchase, anti switchStatus = false, callback allowed");
					mLockPurchase = false;
					if (callback != null) {
						callback.onResult(true, "");
					}
					return;
				}

				// The lock is released inside the callback, before parsing, so every server answer
				// frees it.
				Yodo1AntiAddictionNets.getInstance().verifyPurchase(cent, currency, new AntiNetCallback() {

					@Override
					public void onResult(int code, String response) {

						mLockPurchase = false;

						boolean isAllow = false;

						String content = "请求失败, 请稍候重试";

						YLog.d(TAG, "verifyPurchase , code = " + code + ", response = " + response);
						// Anything but 200 keeps the defaults: refused, with a retry message.
						if (code == 200) {
							try {
								JSONObject obj = new JSONObject(response);
								JSONObject dataObj = obj.optJSONObject("data");
								// The server reports a limit, so a purchase is allowed when
								// "hasLimit" is false or absent. A missing "data" object makes
								// this line throw, and the catch keeps the purchase refused with
								// the default text.
								isAllow = !dataObj.optBoolean("hasLimit");
								content = dataObj.optString("alertMsg");
							} catch (Exception e) {
								YLog.e(TAG, e);
							}
						}

						if (callback != null) {
							callback.onResult(isAllow, content);
						}
					}
				});
			}
		}
	}

	/** 上报支付凭据 */
	public void reportProductReceipt(final Yodo1ProductReceipt productReceipt) {

		// Before init the receipt is dropped with only a log entry.
		if (!isInit) {
			YLog.e(TAG, "reportProductReceipt error, Yodo1AntiInduleged System not initialized!");
			return;
		}

		// 第三方渠道的SDK，自己会上报
		if (ChannelAntiAddictionHelper.getInstance().hasChannelAntiAddictionSystem()) {
			YLog.d(TAG, " reportProductReceipt, verify purchase system is channel, so don't need report");
			return;
		}
		// 判断是否开了防沉迷
		boolean switchStatus = true;
		// If the rules cannot be read, the switch stays true and the receipt is still reported.
		try {
			switchStatus = RulesManager.getInstance().getRules().isSwitchStatus();
		} catch (Exception e) {
			YLog.e(TAG, " reportProductReceipt error, getAntiSwitchStatus failed!");
		}
		if (!switchStatus) {
			YLog.w(TAG, " reportProductReceipt, anti switchStatus = false, return");
			return;
		}

		// Adults and users without certification are skipped; any other status goes on to report.
		if (UserDataManager.getInstance().getUserData().getCertificationStatus() == AntiUserData.STATUS_CERTIFICATION_ADULT || UserDataManager.getInstance().getUserData().getCertificationStatus() == AntiUserData.STATUS_CERTIFICATION_NOT) {
			YLog.d(TAG, " reportProductReceipt, user is adult or not-certification, return");
			return;
		}

		if (productReceipt == null) {
			YLog.e(TAG, "reportProductReceipt error, productReceipt is null");
			return;
		}

		// The server call takes a list, so the single receipt is wrapped in a one-item list.
		List<Yodo1ProductReceipt> productReceiptList = new ArrayList<Yodo1ProductReceipt>();
		productReceiptList.add(productReceipt);

		Yodo1AntiAddictionNets.getInstance().reportProductReceipt(productReceiptList, AppSettingManager.getInstance().getRegionCode(), new AntiNetCallback() {

			@Override
			public void onResult(int code, String response) {
				boolean _success = false;
				// Success requires both HTTP 200 and a true "success" field. A parse error or a
				// missing field counts as failure, and the receipt is then kept locally through
				// the receipt keeper.
				if (code == 200) {

					try {
						JSONObject job = new JSONObject(response);
						_success = job.optBoolean("success");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				// 上报失败时保存到本地
				if (_success == false) {
					try {
						UserDataManager.getInstance().getProductReceiptKeeper().saveReceipt(productReceipt);
					} catch (KeeperNullPointerException e) {
						YLog.e(TAG, "reportProductReceipt, " + e.getMessage());
					}
				}

				YLog.d(TAG, "reportProductReceipt , _success = " + _success + ", response = " + response);

			}
		});
	}

	/**
	 * Reflects the last value given to `setActive`, or true after `init`.
	 */
	public boolean appIsActive() {
		return appIsActive;
	}

	public void setActive(boolean isActive) {
		this.appIsActive = isActive;
	}

	/**
	 * Holds whatever value was last stored by `setAppSleepTime`; this class never reads it.
	 */
	public long getAppSleepTime() {
		return appSleepTime;
	}

	public void setAppSleepTime(long appSleepTime) {
		this.appSleepTime = appSleepTime;
	}

}
