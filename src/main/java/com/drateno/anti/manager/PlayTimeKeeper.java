/*
 * Tracks one account's play time for the current day, split into seconds not yet reported and
 * seconds the server has confirmed. create builds a new singleton for an account, decides whether
 * tracking applies, and loads or creates today's record through PlayTimeSQLFunction. jumpSecond
 * adds to the pending counter, and getPlayedTime sums the two counters. verifyPlayedTimeToServer
 * either reports the pending seconds or fetches the server total, then persists the result with
 * saveCache. Every instance method works on the static instance rather than on this, so only the
 * most recent create is ever used.
 */
package com.drateno.anti.manager;

import android.text.TextUtils;

import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.db.sql.PlayTimeSQLFunction;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.entity.PlayedTimeRecord;
import com.drateno.anti.exception.MissingAntiAddictionRulesException;
import com.drateno.anti.net.Yodo1AntiAddictionNets;
import com.drateno.anti.utils.StringUtils;
import com.drateno.anti.utils.TimeUtils;
import com.drateno.sdk.kit.YLog;

import java.util.Date;

import org.json.JSONObject;

public class PlayTimeKeeper {
    private static final String TAG = "[Yodo1AntiAddiction] [PlayTimeKeeper] ";
    private static PlayTimeKeeper instance;

    private PlayTimeConfigs mConfigs;
    /**
     * Only create sets this to true and destory sets it to false; nothing else in this class reads
     * it besides isAlive.
     */
    private boolean isAlive;

    private PlayTimeKeeper() {
        mConfigs = new PlayTimeConfigs();
        isAlive = false;
    }

    /**
     * Each call replaces the previous singleton without saving it, so callers need saveCache on
     * the old one first if its pending seconds matter.
     */
    protected static PlayTimeKeeper create(String accountId, String appKey, String publishCode, AntiUserData.PlayerType playerType, int certificationStatus) {

        instance = new PlayTimeKeeper();
        instance.mConfigs = new PlayTimeConfigs();

        instance.mConfigs.accountId = accountId;
        instance.mConfigs.appKey = appKey;
        instance.mConfigs.publishCode = publishCode;
        instance.mConfigs.playerType = playerType;
        instance.mConfigs.certificationStatus = certificationStatus;

        // Tracking is off only for a Formal player certified as adult. A Guest, or a Formal player
        // with any other certification status, is tracked.
        instance.mConfigs.switchStatus = (!(instance.mConfigs.playerType == AntiUserData.PlayerType.Formal
                && (instance.mConfigs.certificationStatus == AntiUserData.STATUS_CERTIFICATION_ADULT)));

        // loadCache reads the identity fields from instance.mConfigs, so it has to run after they
        // are assigned above.
        instance.loadCache();

        instance.isAlive = true;
        return instance;
    }

    /**
     * Clears only the alive flag; the instance and its record stay readable.
     */
    public synchronized void destory() {
        if (instance != null) {
            instance.isAlive = false;
        }
    }

    public synchronized boolean isAlive() {
        if (instance != null)
            return instance.isAlive;
        return false;
    }

    /**
     * Counts only when tracking is on and a record exists. Every fifth second is logged: for
     * example, await 10 with reported 300 logs a total of 310.
     */
    public synchronized void jumpSecond() {
        if (instance.mConfigs.switchStatus) {
            if (instance.mConfigs.record != null) {
                int value = instance.mConfigs.record.getTimeAwait().incrementAndGet();
                if (value % 5 == 0) {
                    int reported = instance.mConfigs.record.getTimeReported().get();
                    YLog.d(TAG + "jumpSecond, playedTime [reportedTime : " + reported + ", awaitTime : " + value + "] totalTime = " + (value + reported));
                }
            }
        }
    }

    /**
     * Returns 0 when tracking is off and -1 when no record is loaded; otherwise, for example,
     * await 45 plus reported 1200 gives 1245.
     */
    public synchronized int getPlayedTime() {
        if(!instance.mConfigs.switchStatus)
            return 0;

        if (instance.mConfigs.record != null) {
            int _timeAwaitValue = instance.mConfigs.record.getTimeAwait().get();
            int _timeReportedValue = instance.mConfigs.record.getTimeReported().get();
            return (_timeAwaitValue + _timeReportedValue);
        }
        return -1;
    }

    private void loadCache() {

        // An untracked player gets a zero record that is kept in memory only and never written.
        if (!instance.mConfigs.switchStatus) {
            instance.mConfigs.record = new PlayedTimeRecord(0, 0);
            return;
        }

        final Date today = TimeClock.getNowDate();

        instance.mConfigs.record = PlayTimeSQLFunction.queryPlayedTime(instance.mConfigs.accountId, instance.mConfigs.appKey, instance.mConfigs.publishCode, instance.mConfigs.playerType, today);

        // When no row exists for this account, app, publish code, player type and day, a zero row
        // is created so that later saves can update it.
        if (instance.mConfigs.record == null) {
            instance.mConfigs.record = new PlayedTimeRecord(0, 0);
            YLog.d(TAG + ", loadCache not-exists, create new playtimeData.");
            PlayTimeSQLFunction.createPlayedTime(instance.mConfigs.accountId, instance.mConfigs.appKey, instance.mConfigs.publishCode, instance.mConfigs.playerType, today, instance.mConfigs.record);
        } else {
            // A Guest record is reset when its happenDate is empty, when the day difference is
            // negative, or when it exceeds effectiveDay, which defaults to 15 if the rules are
            // missing. For example, a difference of 16 against 15 resets the record, while 15
            // keeps it.
            if (instance.mConfigs.playerType == AntiUserData.PlayerType.Guest) {
                boolean hasReCreate = false;
                if (!TextUtils.isEmpty(instance.mConfigs.record.getHappenDate())) {
                    String _startDate_str = instance.mConfigs.record.getHappenDate();
                    String _endDate_str = StringUtils.getDateString(today);
                    int between = TimeUtils.countBetweenDate(_startDate_str, _endDate_str);
                    if (between < 0) {
                        YLog.e(TAG, ", loadCache, getGuestTime, countBetweenDate error, betweenDays = " + between + ", re-onCreate");
                        hasReCreate = true;
                    } else {
                        int _effectiveDay = 15;
                        try {
                            _effectiveDay = RulesManager.getInstance().getRules().guestModeRule.getCondition().effectiveDay;
                        } catch (MissingAntiAddictionRulesException e) {
                            YLog.e(TAG + ", loadCache exception, effectiveDay not-loaded. msg = " + e.getMessage());
                        }

                        if (between > _effectiveDay) {
                            hasReCreate = true;
                        }
                    }
                } else {
                    YLog.e(TAG, ", loadCache, getGuestTime error, happenDate is null, re-onCreate");
                    hasReCreate = true;
                }

                if (hasReCreate) {
                    YLog.d(TAG + ", loadCache, guest time cleared, accountId = " + instance.mConfigs.accountId);
                    instance.mConfigs.record = new PlayedTimeRecord(0, 0);
                    // A new row is written only if removal succeeded; otherwise the memory record
                    // is zero while the old row remains, and saveCache later updates it.
                    boolean result = PlayTimeSQLFunction.removePlayedtime(instance.mConfigs.accountId, instance.mConfigs.appKey, instance.mConfigs.publishCode, instance.mConfigs.playerType, today);
                    if(result){
                        PlayTimeSQLFunction.createPlayedTime(instance.mConfigs.accountId, instance.mConfigs.appKey, instance.mConfigs.publishCode, instance.mConfigs.playerType, today, instance.mConfigs.record);
                    }
                }
            }
        }
    }

    /**
     * Not synchronized. Whether to create or update depends on whether a row for the current day
     * exists, and the date is read anew for the query and for the write.
     */
    public boolean saveCache() {

        if (!instance.mConfigs.switchStatus) {
            YLog.d(TAG + "don't need saveCache, hasLimit = " + instance.mConfigs.switchStatus);
            return true;
        }

        if (instance.mConfigs.record == null) {
            YLog.e(TAG + "saveCache error, non-reload!");
            return false;
        }

        boolean result;
        if (PlayTimeSQLFunction.queryPlayedTime(instance.mConfigs.accountId, instance.mConfigs.appKey, instance.mConfigs.publishCode, instance.mConfigs.playerType, TimeClock.getNowDate()) == null) {
            result = PlayTimeSQLFunction.createPlayedTime(instance.mConfigs.accountId, instance.mConfigs.appKey, instance.mConfigs.publishCode, instance.mConfigs.playerType, TimeClock.getNowDate(), instance.mConfigs.record);
        } else {
            result = PlayTimeSQLFunction.updatePlayedtime(instance.mConfigs.accountId, instance.mConfigs.appKey, instance.mConfigs.publishCode, instance.mConfigs.playerType, TimeClock.getNowDate(), instance.mConfigs.record);
        }

        return result;
    }

    /**
     * Reports when pending seconds exist, and otherwise refreshes the confirmed total from the
     * server. The callback saves the record whatever code comes back, including failures.
     */
    public synchronized void verifyPlayedTimeToServer() {

        if (!instance.mConfigs.switchStatus) {
            YLog.d(TAG + "don't need verifyPlayedTimeToServer, hasLimit = " + instance.mConfigs.switchStatus);
            return;
        }

        if (instance.mConfigs.record == null) {
            YLog.e(TAG + "reportPlayedTime error, not-reload.");
            return;
        }

        AntiNetCallback _callback = new AntiNetCallback() {
            @Override
            public void onResult(int code, String response) {
                YLog.d(TAG + "verifyPlayedTimeToServer default callback : code = " + code + ", response = " + response);
                saveCache();
            }
        };

        if (instance.mConfigs.record.getTimeAwait().get() > 0) {
            reportPlayedTime(_callback);
        } else {
            requestPlayedTime(_callback);
        }
    }

    /**
     * On 200, the confirmed total is replaced by the server's "playingTime" (0 if that key is
     * absent) and the pending count is left as is. A missing "data" object throws inside the try
     * and reports -1.
     */
    private synchronized void requestPlayedTime(final AntiNetCallback callback) {

        Yodo1AntiAddictionNets.getInstance().requestPlayedTime(instance.mConfigs.playerType, new AntiNetCallback() {
            @Override
            public void onResult(int code, String response) {
                if (code == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        int serverPlayedTime = dataObj.optInt("playingTime");

                        instance.mConfigs.record.setTimeReportedValue(serverPlayedTime);

                        callback.onResult(code, "");
                    } catch (Exception e) {
                        YLog.e(TAG, e);
                        callback.onResult(-1, "");
                    }
                } else {
                    YLog.e(TAG + "reportPlayedTime error, msg = " + response);
                    callback.onResult(code, "");
                }
            }
        });
    }

    /**
     * Sends the pending seconds. On success, the confirmed total becomes the server's figure and
     * the pending count is set to the round-trip time in whole seconds. For example, sending 60
     * when the server answers 1260 after 2.4 s leaves reported at 1260 and await at 2.
     */
    private synchronized void reportPlayedTime(final AntiNetCallback callback) {

        // Taken before the request so the seconds spent waiting for the reply can be put back into
        // the pending counter.
        final long reportBeforeTime = System.currentTimeMillis();

        Yodo1AntiAddictionNets.getInstance().reportPlayedTime(instance.mConfigs.record.getTimeAwait().get(), instance.mConfigs.playerType, TimeClock.getNowDate(), new AntiNetCallback() {
            @Override
            public void onResult(int code, String response) {

                if (code == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        int serverPlayedTime = dataObj.optInt("playingTime");
                        instance.mConfigs.record.setTimeReportedValue(serverPlayedTime);
                        int _reportDelay = (int) ((System.currentTimeMillis() - reportBeforeTime) / 1000);
                        instance.mConfigs.record.setTimeAwaitValue(_reportDelay);
                        YLog.d(TAG + "reportPlayedTime to server, successful, setReportedValue = " + instance.mConfigs.record.getTimeReported().get() + ", setAwaitTime = " + mConfigs.record.getTimeAwait().get());
                        callback.onResult(code, "");
                    } catch (Exception e) {
                        YLog.e(TAG, e);
                        callback.onResult(-1, "");
                    }
                } else {
                    YLog.e(TAG + "reportPlayedTime error, msg = " + response);
                    callback.onResult(code, "");
                }
            }
        });

    }

    /**
     * Returns the live record object, so the caller sees later counter changes.
     */
    public PlayedTimeRecord getPlayTimeRecord() {
        if (instance.mConfigs != null)
            return instance.mConfigs.record;
        return null;
    }

    /**
     * The per-account identity, the tracking switch and today's record, all replaced together by
     * create.
     */
    private static class PlayTimeConfigs {
        String accountId;
        String appKey;
        String publishCode;
        AntiUserData.PlayerType playerType;
        int certificationStatus;
        boolean switchStatus;
        PlayedTimeRecord record;
    }
}
