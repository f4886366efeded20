/*
 * Shares one writable SQLite connection across the process through a reference-counted singleton.
 * initializeInstance must run before getInstance, which otherwise throws. Each update or query
 * opens the connection, runs its SQL and closes it in a finally block. The real connection opens
 * on the first outstanding open and closes when the count falls back to zero.
 */
package com.drateno.anti.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drateno.sdk.kit.YLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AntiDatabaseManager {

    private static final String TAG = "[Yodo1AntiAddiction] [AntiDatabaseManager]";

    private static AntiDatabaseManager instance;
    private static SQLiteOpenHelper mDatabaseHelper;
    private AtomicInteger mOpenCounter = new AtomicInteger();
    private SQLiteDatabase mDatabase;

    /**
     * Only the first call stores the helper; later calls, even with a different helper, are
     * ignored.
     */
    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new AntiDatabaseManager();
            mDatabaseHelper = helper;
        }
    }

    public static synchronized AntiDatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(AntiDatabaseManager.class.getSimpleName() + " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    /**
     * Each call must be paired with closeDatabase: an unmatched open keeps the connection alive,
     * and an extra close makes the count negative, so the next open does not reopen.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            mDatabase.close();
        }
    }

    /**
     * Returns true only when execSQL did not throw; any exception is printed and reported as
     * false. A null or empty bind array takes the plain execSQL path.
     */
    public synchronized boolean updateSQLite(String sql, Object[] bindArgs) {
        boolean isSuccess = false;
        try {
            YLog.d(TAG + "updateSQLite localDB, sql = " + sql);
            if (bindArgs != null && bindArgs.length > 0) {
                YLog.d(TAG + "updateSQLite localDB, bindArgs = " + Arrays.toString(bindArgs));
                openDatabase().execSQL(sql, bindArgs);
            } else {
                openDatabase().execSQL(sql);
            }
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return isSuccess;
    }

    /**
     * Turns each result row into a map from column name to string value, storing SQL NULL as an
     * empty string; on an exception, the rows read so far are returned.
     */
    public synchronized ArrayList<HashMap<String, String>> querySQLite(String sql, String[] bindArgs) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        YLog.d(TAG + "querySQLite localDB, sql = " + sql);
        YLog.d(TAG + "querySQLite localDB, bindArgs = " + Arrays.toString(bindArgs));
        Cursor cursor = null;
        try {
            cursor = openDatabase().rawQuery(sql, bindArgs);
            int clos_len = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                HashMap<String, String> map = new HashMap<>();
                for (int i = 0; i < clos_len; i++) {
                    String clos_name = cursor.getColumnName(i);
                    String clos_value = cursor.getString(cursor.getColumnIndex(clos_name));
                    if (clos_value == null) clos_value = "";
                    map.put(clos_name, clos_value);
                }
                list.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null){
                cursor.close();
            }
            closeDatabase();
        }
        return list;
    }
}
