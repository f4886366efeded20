/*
 * Reads and writes anti-addiction user records in the AntiUser table, one record per combination
 * of account id, app key and publish code. queryUser rebuilds an AntiUserData from the first
 * matching row. createUser inserts a row with the certification fields taken from the object, and
 * updateCertificationInfo overwrites those fields on the matching row. Fields are stored as
 * strings; the player type is stored as its value() number and the whitelist flag as "true" or
 * "false".
 */
package com.drateno.anti.db.sql;

import android.text.TextUtils;

import com.drateno.anti.db.AntiDatabaseManager;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.sdk.kit.YLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserSQLFunction {

    public static final String TAG = "[Yodo1AntiAddiction] [UserSQLFunction]";

    /**
     * Returns null when all three keys are empty, when no row matches, or when the matched row has
     * an empty accountId. A query with only some of the keys empty still runs.
     */
    public static AntiUserData queryUser(String accountId, String appKey, String publishCode) {
        String querySQL = "select * from AntiUser where accountId=? and appKey=? and publishCode=?";
        if (TextUtils.isEmpty(accountId) && TextUtils.isEmpty(appKey) && TextUtils.isEmpty(publishCode))
            return null;

        List<HashMap<String, String>> records = AntiDatabaseManager.getInstance().querySQLite(querySQL, new String[]{accountId, appKey, publishCode});
        if (records.size() > 0) {
            // Duplicate rows are only logged; the first one is used.
            if (records.size() > 1)
                YLog.e(TAG + "query localDB warning, user not-only, accountId=" + accountId + ", appkey=" + appKey + ", publish=" + publishCode);

            Map<String, String> recordMap = records.get(0);
            String _accountId = recordMap.get("accountId");
            String _yid = recordMap.get("yid");
            String _uid = recordMap.get("uid");
            String _certStatus = recordMap.get("certification_status");
            String _certTime = recordMap.get("certification_time");
            String _age = recordMap.get("age");
            String _inWhiteList = recordMap.get("inWhiteList");
            String _playerType = recordMap.get("playerType");
            if (!TextUtils.isEmpty(_accountId)) {
                AntiUserData user = new AntiUserData();
                user.setAccountId(_accountId);
                user.setYid(_yid);
                user.setUid(_uid);
                user.setCertificationStatus(_certStatus);
                user.setCertificationTime(_certTime);
                user.setAge(_age);
                user.setPlayerType(_playerType);
                user.setInWhiteList(_inWhiteList);
                return user;
            }
        } else {
            YLog.w(TAG + "query localDB warning, user not-exist, accountId=" + accountId + ", appkey=" + appKey + ", publish=" + publishCode);
        }
        return null;
    }

    /**
     * No existence check is made, so two calls with the same keys issue two inserts.
     */
    public static boolean createUser(String accountId, String appKey, String publishCode, AntiUserData antiUser) {
        String insertSQL = "insert into AntiUser(accountId,yid,uid,appKey,publishCode,age,certification_status,certification_time,inWhiteList,playerType) values (?,?,?,?,?,?,?,?,?,?)";
        // Values line up with the column order of insertSQL. Each non-key field is turned into
        // text with "" +, and getPlayerType() must be non-null.
        Object[] params = new Object[]{
                accountId,
                antiUser.getYid(),
                antiUser.getUid(),
                appKey,
                publishCode,
                "" + antiUser.getAge(),
                "" + antiUser.getCertificationStatus(),
                "" + antiUser.getCertificationTime(),
                "" + antiUser.isInWhiteList(),
                "" + antiUser.getPlayerType().value()
        };
        boolean result = AntiDatabaseManager.getInstance().updateSQLite(insertSQL, params);
        // openDatabase() is called after the insert whatever its outcome; the method still returns
        // the insert's result.
        AntiDatabaseManager.getInstance().openDatabase();
        return result;
    }

    /**
     * Matches on the three keys and overwrites yid, uid, age, certification status and time, the
     * whitelist flag and the player type. The key columns stay unchanged, and no row is created
     * when none matches.
     */
    public static boolean updateCertificationInfo(String accountId, String appKey, String publishCode, AntiUserData antiUser) {
        String updateSQL = "update AntiUser set yid=?, uid=?, age=?, certification_status=?, certification_time=?, inWhiteList=?, playerType=? where accountId=? and appKey=? and publishCode=?";
        Object[] params = new Object[]{
                antiUser.getYid(),
                antiUser.getUid(),
                "" + antiUser.getAge(),
                "" + antiUser.getCertificationStatus(),
                "" + antiUser.getCertificationTime(),
                "" + antiUser.isInWhiteList(),
                "" + antiUser.getPlayerType().value(),
                accountId, appKey, publishCode
        };
        return AntiDatabaseManager.getInstance().updateSQLite(updateSQL, params);
    }
}
