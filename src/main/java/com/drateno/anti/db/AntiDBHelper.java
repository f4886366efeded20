/*
 * Creates and upgrades the local SQLite database of the anti-addiction module through Android's
 * SQLiteOpenHelper lifecycle. The first-create and upgrade callbacks both run the same four table
 * builders. Each builder assembles a CREATE TABLE IF NOT EXISTS statement from the column names in
 * AntiDBSchema, logs it and executes it. Because every statement is conditional, running the
 * builders again is harmless and only adds tables that are absent.
 */
package com.drateno.anti.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drateno.anti.constants.Yodo1AntiAddictionConstants;
import com.drateno.sdk.kit.YLog;

public class AntiDBHelper extends SQLiteOpenHelper {

    public static final String TAG = Yodo1AntiAddictionConstants.TAG + "[AntiDBHelper] ";

    /**
     * Schema version handed to SQLiteOpenHelper; an installed database with a lower version makes
     * the framework call onUpgrade on the next open.
     */
    public static final int DATABASE_VERSION = 201;
    /**
     * File name of the database that SQLiteOpenHelper opens or creates for this app.
     */
    public static final String DATABASE_NAME = "yodo1Anti.db";


    /**
     * A null cursor factory selects the default cursors; the file is opened lazily, on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public AntiDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createUserTable(db);
        createUserPlayTimeTable(db);
        createUserProductReceiptTable(db);
        createCNUserBehaviorTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createUserTable(db);
        createUserPlayTimeTable(db);
        createUserProductReceiptTable(db);
        createCNUserBehaviorTable(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * Builds the behaviour table from an autoincrement _id plus the AntiCNUserBehaviour columns,
     * which are declared without types, so SQLite accepts any value in them.
     */
    private void createCNUserBehaviorTable(SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(AntiDBSchema.AntiCNUserBehaviour.NAME).append("(")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(AntiDBSchema.AntiCNUserBehaviour.Cols.YID).append(",")
                .append(AntiDBSchema.AntiCNUserBehaviour.Cols.UID).append(",")
                .append(AntiDBSchema.AntiCNUserBehaviour.Cols.DEVICE_ID).append(",")
                .append(AntiDBSchema.AntiCNUserBehaviour.Cols.SESSION_ID).append(",")
                .append(AntiDBSchema.AntiCNUserBehaviour.Cols.BEHAVIOR_TYPE).append(",")
                .append(AntiDBSchema.AntiCNUserBehaviour.Cols.GAME_VERSION).append(",")
                .append(AntiDBSchema.AntiCNUserBehaviour.Cols.HAPPEN_TIME).append(",")
                .append(AntiDBSchema.AntiCNUserBehaviour.Cols.PLAYER_TYPE).append(",")
                .append(AntiDBSchema.AntiCNUserBehaviour.Cols.SDK_VERSION)
                .append(")");

        // execSQL throws SQLException on a malformed statement, and the exception propagates out
        // of onCreate or onUpgrade.
        YLog.d(TAG + "[" + AntiDBSchema.AntiCNUserBehaviour.NAME + "] table onCreate : " + sb.toString());
        db.execSQL(sb.toString());
    }

    /**
     * One row per user record with account, identity, app, age, certification and whitelist
     * columns; no uniqueness constraint is declared, so duplicate users are not rejected here.
     */
    private void createUserTable(SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(AntiDBSchema.AntiUserTable.NAME).append("(")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(AntiDBSchema.AntiUserTable.Cols.ACCOUNT_ID).append(",")
                .append(AntiDBSchema.AntiUserTable.Cols.YID).append(",")
                .append(AntiDBSchema.AntiUserTable.Cols.UID).append(",")
                .append(AntiDBSchema.AntiUserTable.Cols.APP_KEY).append(",")
                .append(AntiDBSchema.AntiUserTable.Cols.PUBLISH_CODE).append(",")
                .append(AntiDBSchema.AntiUserTable.Cols.AGE).append(",")
                .append(AntiDBSchema.AntiUserTable.Cols.CERTIFICATION_STATUS).append(",")
                .append(AntiDBSchema.AntiUserTable.Cols.CERTIFICATION_TIME).append(",")
                .append(AntiDBSchema.AntiUserTable.Cols.IN_WHITE_LIST).append(",")
                .append(AntiDBSchema.AntiUserTable.Cols.PLAYER_TYPE)
                .append(")");
        YLog.d(TAG + "[" + AntiDBSchema.AntiUserTable.NAME + "] table onCreate : " + sb.toString());
        db.execSQL(sb.toString());
    }

    /**
     * Play-time table keyed only by _id; its columns hold a player, a business type, a date, and
     * reported versus awaiting play time.
     */
    private void createUserPlayTimeTable(SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(AntiDBSchema.AntiUserPlayTimeTable.NAME).append("(")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(AntiDBSchema.AntiUserPlayTimeTable.Cols.PLAYER_ID).append(",")
                .append(AntiDBSchema.AntiUserPlayTimeTable.Cols.BUSINESS_TYPE).append(",")
                .append(AntiDBSchema.AntiUserPlayTimeTable.Cols.HAPPEN_DATE).append(",")
                .append(AntiDBSchema.AntiUserPlayTimeTable.Cols.PLAYTIME_REPORTED).append(",")
                .append(AntiDBSchema.AntiUserPlayTimeTable.Cols.PLAYTIME_AWAIT)
                .append(")");
        YLog.d(TAG + "[" + AntiDBSchema.AntiUserPlayTimeTable.NAME + "] table onCreate : " + sb.toString());
        db.execSQL(sb.toString());
    }

    /**
     * Receipt table of purchases per player, with the price in the priceCent column and a reported
     * marker; column order follows the Cols fields.
     */
    private void createUserProductReceiptTable(SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(AntiDBSchema.AntiUserProductReceiptTable.NAME).append("(")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(AntiDBSchema.AntiUserProductReceiptTable.Cols.PLAYER_ID).append(",")
                .append(AntiDBSchema.AntiUserProductReceiptTable.Cols.ITEM_CODE).append(",")
                .append(AntiDBSchema.AntiUserProductReceiptTable.Cols.ITEM_TYPE).append(",")
                .append(AntiDBSchema.AntiUserProductReceiptTable.Cols.PRICE).append(",")
                .append(AntiDBSchema.AntiUserProductReceiptTable.Cols.CURRENCY).append(",")
                .append(AntiDBSchema.AntiUserProductReceiptTable.Cols.ORDER_ID).append(",")
                .append(AntiDBSchema.AntiUserProductReceiptTable.Cols.SPEND_DATE).append(",")
                .append(AntiDBSchema.AntiUserProductReceiptTable.Cols.IS_REPORTED)
                .append(")");
        YLog.d(TAG + "[" + AntiDBSchema.AntiUserProductReceiptTable.NAME + "] table onCreate : " + sb.toString());
        db.execSQL(sb.toString());
    }
}
