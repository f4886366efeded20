/*
 * Maps rows of the AntiCNUserBehaviour SQLite table to and from CNUserBehaviour objects through
 * AntiDatabaseManager's querySQLite and updateSQLite. sessionId is the lookup key: the single-row
 * query, the create and the delete all match on it. createCNUserBehavior calls queryCNUserBehavior
 * first, so this class writes a given session at most once. The list query instead selects every
 * row that shares a uid and yid pair. Values go into the table as strings, and the enum fields are
 * stored as their value() numbers.
 */
package com.drateno.anti.db.sql;

import android.text.TextUtils;

import com.drateno.anti.db.AntiDatabaseManager;
import com.drateno.anti.entity.CNUserBehaviour;
import com.drateno.sdk.kit.YLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CNUserBehaviourSQLFunction {

    /**
     * Prefix added to every log message; the message text follows it with no separator.
     */
    public static final String TAG = "[Yodo1AntiAddiction] [CNUserBehaviorSQLFunction]";

    /**
     * Returns null without touching the database when sessionId is null or empty, and also when no
     * row matches; otherwise builds the object from the first matching row.
     */
    public static CNUserBehaviour queryCNUserBehavior(String sessionId) {
        String querySQL = "select * from AntiCNUserBehaviour where sessionId=?";
        if (TextUtils.isEmpty(sessionId))
            return null;

        List<HashMap<String, String>> records = AntiDatabaseManager.getInstance().querySQLite(querySQL, new String[]{sessionId});
        // When more than one row shares the session, only a warning is logged and records.get(0)
        // wins, so the returned values depend on the row order of the query result.
        if (records.size() > 0) {
            if (records.size() > 1)
                YLog.w(TAG + "query localDB, CNUserBehavior not-only, session=" + sessionId);

            // Column names read here must match those written in createCNUserBehavior; a missing
            // column gives null from the map, and that null is passed to the setter unchanged.
            Map<String, String> recordMap = records.get(0);
            String _sessionId = recordMap.get("sessionId");
            String _deviceId = recordMap.get("deviceId");
            String _gameVersion = recordMap.get("gameVersion");
            String _sdkVersion = recordMap.get("sdkVersion");
            String _happenTime = recordMap.get("happenTimestamp");
            String _playerType = recordMap.get("playerType");
            String _uid = recordMap.get("uid");
            String _yid = recordMap.get("yid");
            String _behaviorType = recordMap.get("behaviorType");

            CNUserBehaviour cnUserBehaviour = new CNUserBehaviour();
            cnUserBehaviour.setSdkVersion(_sdkVersion);
            cnUserBehaviour.setGameVersion(_gameVersion);
            cnUserBehaviour.setUid(_uid);
            cnUserBehaviour.setYid(_yid);
            cnUserBehaviour.setPlayerType(_playerType);
            cnUserBehaviour.setSessionId(_sessionId);
            cnUserBehaviour.setHappenTimestamp(_happenTime);
            cnUserBehaviour.setBehaviorType(_behaviorType);
            cnUserBehaviour.setDeviceId(_deviceId);

            return cnUserBehaviour;
        } else {
            YLog.w(TAG + "query localDB, CNUserBehavior not-exist, session=" + sessionId);
        }
        return null;
    }

    /**
     * Unlike queryCNUserBehavior, this method does not check uid or yid for emptiness before the
     * query.
     */
    public static List<CNUserBehaviour> queryCNUserBehaviorList(String uid, String yid) {
        String querySQL = "select * from AntiCNUserBehaviour where uid=? and yid=?";

        List<CNUserBehaviour> list = new ArrayList<CNUserBehaviour>();

        List<HashMap<String, String>> records = AntiDatabaseManager.getInstance().querySQLite(querySQL, new String[]{uid, yid});
        if (records.size() > 0) {

            for (int i = 0; i < records.size(); i++) {
                Map<String, String> recordMap = records.get(i);

                String _sessionId = recordMap.get("sessionId");
                String _deviceId = recordMap.get("deviceId");
                String _gameVersion = recordMap.get("gameVersion");
                String _sdkVersion = recordMap.get("sdkVersion");
                String _happenTime = recordMap.get("happenTimestamp");
                String _playerType = recordMap.get("playerType");
                String _uid = recordMap.get("uid");
                String _yid = recordMap.get("yid");
                String _behaviorType = recordMap.get("behaviorType");

                // Each row becomes its own object, filled in the same way as in
                // queryCNUserBehavior, and is added in the order the query returned it.
                CNUserBehaviour cnUserBehaviour = new CNUserBehaviour();
                cnUserBehaviour.setSdkVersion(_sdkVersion);
                cnUserBehaviour.setGameVersion(_gameVersion);
                cnUserBehaviour.setUid(_uid);
                cnUserBehaviour.setYid(_yid);
                cnUserBehaviour.setPlayerType(_playerType);
                cnUserBehaviour.setSessionId(_sessionId);
                cnUserBehaviour.setHappenTimestamp(_happenTime);
                cnUserBehaviour.setBehaviorType(_behaviorType);
                cnUserBehaviour.setDeviceId(_deviceId);

                list.add(cnUserBehaviour);
            }
            return list;

        } else {
            YLog.d(TAG + "query localDB, CNUserBehavior not-exist, uid=" + uid + ", yid=" + yid);
        }
        // Returns null rather than an empty list when nothing matches, so callers must check for
        // null before iterating.
        return null;
    }

    /**
     * Expects a non-null object; a null or empty sessionId rejects the insert with false.
     */
    public static boolean createCNUserBehavior(CNUserBehaviour cnUserBehaviour) {
        if (TextUtils.isEmpty(cnUserBehaviour.getSessionId())) {
            YLog.e(TAG + "create localDB, CNUserBehavio sessionId is null");
            return false;
        }

        // An existing row for the session counts as success, so repeated calls with the same
        // session return true without writing a second row; the stored row keeps its old values.
        if (queryCNUserBehavior(cnUserBehaviour.getSessionId()) != null) {
            YLog.i(TAG + "create localDB, CNUserBehavio sessionId exist, sessionId = " + cnUserBehaviour.getSessionId());
            return true;
        }

        String insertSQL = "insert into AntiCNUserBehaviour(behaviorType,yid,uid,deviceId,happenTimestamp,gameVersion,sdkVersion,sessionId,playerType) values (?,?,?,?,?,?,?,?,?)";
        // The params follow the column list of insertSQL one for one. behaviorType and playerType
        // are stored as the text of their value() numbers, so a value of 2 is written as "2". Both
        // getters must return non-null here.
        Object[] params = new Object[]{
                "" + cnUserBehaviour.getBehaviorType().value(),
                cnUserBehaviour.getYid(),
                cnUserBehaviour.getUid(),
                cnUserBehaviour.getDeviceId(),
                "" + cnUserBehaviour.getHappenTimestamp(),
                cnUserBehaviour.getGameVersion(),
                cnUserBehaviour.getSdkVersion(),
                cnUserBehaviour.getSessionId(),
                "" + cnUserBehaviour.getPlayerType().value()};

        return AntiDatabaseManager.getInstance().updateSQLite(insertSQL, params);
    }

    /**
     * Deletes every row with this sessionId and passes updateSQLite's result straight back; no
     * empty-id check is made.
     */
    public static boolean removeCNUserBehavior(String sessionId) {
        String deleteSQL = "delete from AntiCNUserBehaviour where sessionId=?";
        return AntiDatabaseManager.getInstance().updateSQLite(deleteSQL, new Object[]{sessionId});
    }
}
