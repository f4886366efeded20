package com.drateno.plugin.dmp.drateno.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drateno.plugin.dmp.drateno.constants.AnalyticsInfo;
import com.drateno.sdk.kit.YLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Local queue of analytics rows waiting for upload: one table, one text column per
 * AnalyticsInfo field, rows read back in insertion order.
 */
public class Yodo1UtilDao {

    private static final String TAG = "[Yodo1UtilDao] ";
    private static final String DATABASE_NAME = "yodo1Analytics.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "analytics_info";

    private static final String[] COLUMNS = {"channel", "session_id", "timestamp", "device_id", "event_id",
            "event_data", "client_version", "event_type", "os", "network", "os_version", "phone_version",
            "device_name", "bundle_id", "gaid", "android_id", "imei", "terminal"};

    private final DBHelper helper;

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE).append("(_id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (String column : COLUMNS) {
                sb.append(", ").append(column).append(" TEXT");
            }
            sb.append(")");
            YLog.d(TAG + "onCreate : " + sb);
            db.execSQL(sb.toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }

    public Yodo1UtilDao(Context context) {
        helper = new DBHelper(context.getApplicationContext());
    }

    public synchronized int getLines() {
        return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE);
    }

    public synchronized void add(AnalyticsInfo info) {
        String[] values = {info.getChannel(), info.getSessionId(), info.getTimestamp(), info.getDeviceId(),
                info.getEventId(), info.getEventData(), info.getClientVersion(), info.getEventType(), info.getOs(),
                info.getNetwork(), info.getOsVersion(), info.getPhoneVersion(), info.getDeviceName(),
                info.getBundleId(), info.getGaid(), info.getAndroidId(), info.getImei(), info.getTerminal()};
        ContentValues cv = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            cv.put(COLUMNS[i], values[i]);
        }
        helper.getWritableDatabase().insert(TABLE, null, cv);
    }

    public synchronized List<AnalyticsInfo> queryAllAnalyticsInfo() {
        List<AnalyticsInfo> list = new ArrayList<AnalyticsInfo>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                AnalyticsInfo info = new AnalyticsInfo();
                info.setChannel(cursor.getString(0));
                info.setSessionId(cursor.getString(1));
                info.setTimestamp(cursor.getString(2));
                info.setDeviceId(cursor.getString(3));
                info.setEventId(cursor.getString(4));
                info.setEventData(cursor.getString(5));
                info.setClientVersion(cursor.getString(6));
                info.setEventType(cursor.getString(7));
                info.setOs(cursor.getString(8));
                info.setNetwork(cursor.getString(9));
                info.setOsVersion(cursor.getString(10));
                info.setPhoneVersion(cursor.getString(11));
                info.setDeviceName(cursor.getString(12));
                info.setBundleId(cursor.getString(13));
                info.setGaid(cursor.getString(14));
                info.setAndroidId(cursor.getString(15));
                info.setImei(cursor.getString(16));
                info.setTerminal(cursor.getString(17));
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized void deleteALL() {
        helper.getWritableDatabase().delete(TABLE, null, null);
    }

    public synchronized void getClose() {
        helper.close();
    }
}
