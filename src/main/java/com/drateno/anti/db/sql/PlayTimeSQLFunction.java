/*
 * Keeps per-player play-time counters in the AntiUserPlayTime table, keyed by a player id plus the
 * player type. The player id joins the account id, app key and publish code. Guest rows are
 * matched on player id and type only, so a guest has one running record across days. Other player
 * types also match on the day string from StringUtils.getDateString, giving one row per day.
 * Query, create, update and remove share this keying, so a record written by one call is found by
 * another only when the same account id, app key, publish code, player type and, for non-guests,
 * day are passed. Counters are clamped to zero before they are written.
 */
package com.drateno.anti.db.sql;

import android.text.TextUtils;

import com.drateno.anti.db.AntiDatabaseManager;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.entity.PlayedTimeRecord;
import com.drateno.anti.utils.StringUtils;
import com.drateno.sdk.kit.YLog;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayTimeSQLFunction {

    public static final String TAG = "[Yodo1AntiAddiction] [PlayTimeSQLFunction]";

    /**
     * Returns null when the player id can't be built, when the database layer returns null or when
     * no row matches. For guests, happenTime is ignored.
     */
    public static PlayedTimeRecord queryPlayedTime(String accountId, String appKey, String publishCode, AntiUserData.PlayerType playerType, Date happenTime) {

        String querySQL = "";
        String playerId = getPlayerId(accountId, appKey, publishCode);

        List<HashMap<String, String>> records;
        if (TextUtils.isEmpty(playerId)) {
            YLog.e(TAG + "queryPlayedTime error! playerId is null");
            return null;
        }

        if (playerType == AntiUserData.PlayerType.Guest) {
            querySQL = "select * from AntiUserPlayTime where playerId=? and businessType=?";
            records = AntiDatabaseManager.getInstance().querySQLite(querySQL, new String[]{playerId, "" + playerType.value()});
        } else {
            querySQL = "select * from AntiUserPlayTime where playerId=? and businessType=? and happenDate=?";
            records = AntiDatabaseManager.getInstance().querySQLite(querySQL, new String[]{playerId, "" + playerType.value(), StringUtils.getDateString(happenTime)});
        }

        // Duplicate rows only produce an error log; the first row is used.
        if (records != null && records.size() > 0) {
            if (records.size() > 1) {
                YLog.e(TAG + "query localDB warning, playtime not-only, playerId = " + playerId);
            }
            Map<String, String> recordMap = records.get(0);

            String _reported = recordMap.get("playTimeReported");
            String _await = recordMap.get("playTimeAwait");
            String _happenDate = recordMap.get("happenDate");

            PlayedTimeRecord playedTimeRecord = new PlayedTimeRecord();
            // A non-numeric stored value leaves that counter at PlayedTimeRecord's default instead
            // of failing the whole read.
            if (StringUtils.isNumeric(_reported))
                playedTimeRecord.setTimeReportedValue(Integer.parseInt(_reported));

            if (StringUtils.isNumeric(_await))
                playedTimeRecord.setTimeAwaitValue(Integer.parseInt(_await));

            playedTimeRecord.setHappenDate(_happenDate);
            return playedTimeRecord;
        } else {
            YLog.w(TAG + "query localDB warning, playedTime not-exist, playerId = " + playerId);
        }
        return null;
    }

    /**
     * Inserts a new row without checking for an existing one with the same key. The date is stored
     * even for guests, although guest lookups never filter on it.
     */
    public static boolean createPlayedTime(String accountId, String appKey, String publishCode, AntiUserData.PlayerType playerType, Date happenTime, PlayedTimeRecord playedTimeRecord) {
        String playerId = getPlayerId(accountId, appKey, publishCode);
        if (TextUtils.isEmpty(playerId)) {
            YLog.e(TAG + "createPlayedTime error! playerId is null");
            return false;
        }

        String insertSQL = "insert into AntiUserPlayTime(playerId,businessType,happenDate,playTimeReported,playTimeAwait) values (?,?,?,?,?)";
        // The counters are read through get() on the record's holders, and a negative value such
        // as -30 is written as 0.
        int _timeReported = playedTimeRecord.getTimeReported().get();
        int _timeAwait = playedTimeRecord.getTimeAwait().get();

        if (_timeReported < 0)
            _timeReported = 0;
        if (_timeAwait < 0)
            _timeAwait = 0;

        // happenTime is reduced to StringUtils.getDateString's form so that later lookups compare
        // the same string.
        String _happenDate = StringUtils.getDateString(happenTime);

        Object[] params = new Object[]{playerId, "" + playerType.value(), _happenDate, "" + _timeReported, "" + _timeAwait};
        return AntiDatabaseManager.getInstance().updateSQLite(insertSQL, params);
    }

    /**
     * Overwrites both counters of the matching rows with the record's values, with negatives
     * clamped to 0. Nothing is inserted when no row matches, and the returned flag is
     * updateSQLite's result.
     */
    public static boolean updatePlayedtime(String accountId, String appKey, String publishCode, AntiUserData.PlayerType playerType, Date happenTime, PlayedTimeRecord playedTimeRecord) {
        String playerId = getPlayerId(accountId, appKey, publishCode);
        if (TextUtils.isEmpty(playerId)) {
            YLog.e(TAG + "createPlayedTime error! playerId is null");
            return false;
        }

        boolean result;
        int _timeReported = playedTimeRecord.getTimeReported().get();
        int _timeAwait = playedTimeRecord.getTimeAwait().get();

        if (_timeReported < 0)
            _timeReported = 0;
        if (_timeAwait < 0)
            _timeAwait = 0;

        // For guests, every row with this player id and type is updated regardless of date; for
        // other types, only the rows for happenTime's day change.
        if (playerType == AntiUserData.PlayerType.Guest) {
            String updateSQL = "update AntiUserPlayTime set playTimeReported=?, playTimeAwait=? where playerId=? and businessType=?";
            Object[] params = new Object[]{_timeReported, _timeAwait, playerId, "" + playerType.value()};
            result = AntiDatabaseManager.getInstance().updateSQLite(updateSQL, params);
        } else {
            String updateSQL = "update AntiUserPlayTime set playTimeReported=?, playTimeAwait=? where playerId=? and businessType=? and happenDate=?";
            Object[] params = new Object[]{_timeReported, _timeAwait, playerId, "" + playerType.value(), StringUtils.getDateString(happenTime)};
            result = AntiDatabaseManager.getInstance().updateSQLite(updateSQL, params);
        }
        return result;
    }

    /**
     * Deletes with the same keying as the query: all guest rows for the player, or only that day's
     * rows for other types.
     */
    public static boolean removePlayedtime(String accountId, String appKey, String publishCode, AntiUserData.PlayerType playerType, Date happenTime) {
        String playerId = getPlayerId(accountId, appKey, publishCode);
        boolean result;
        if (TextUtils.isEmpty(playerId)) {
            YLog.e(TAG + "removePlayedtime error! playerId is null");
            return false;
        }

        if (playerType == AntiUserData.PlayerType.Guest) {
            String deleteSQL = "delete from AntiUserPlayTime where playerId=? and businessType=?";
            result = AntiDatabaseManager.getInstance().updateSQLite(deleteSQL, new Object[]{playerId, "" + playerType.value()});
        } else {
            String deleteSQL = "delete from AntiUserPlayTime where playerId=? and businessType=? and happenDate=?";
            result = AntiDatabaseManager.getInstance().updateSQLite(deleteSQL, new Object[]{playerId, "" + playerType.value(), StringUtils.getDateString(happenTime)});
        }
        return result;
    }
    
    /**
     * Returns an empty string only when all three parts are null or empty. Otherwise the parts are
     * joined with underscores: accountId "a", appKey "" and publishCode "p" give "a__p", and a
     * null part becomes the text "null".
     */
    private static String getPlayerId(String accountId, String appKey, String publishCode) {
        String playerId = "";
        if (TextUtils.isEmpty(accountId) &&
                TextUtils.isEmpty(appKey) &&
                TextUtils.isEmpty(publishCode)) {
            YLog.e(TAG + "getPlayerId failed, params error : accountId = " + accountId
                    + ", appkey = " + appKey
                    + ", publishCode = " + publishCode);
            return playerId;
        }
        playerId = accountId + "_" + appKey + "_" + publishCode;
        return playerId;
    }
}
