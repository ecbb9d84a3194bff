/*
 * Opens the SQLite file hori_lxj.db at version 1 and, the first time it is opened, creates the
 * door record table with an autoincrement id and text or integer columns. The static helpers shape
 * SQL clauses. buildSelection passes a query's filter through unchanged. buildWhere and
 * buildWhereArgs confine a write to one user id: the first puts the user id placeholder first and
 * the second puts the current account first, so every later placeholder still lines up with the
 * caller's arguments.
 */
package com.ralmenix.lxj.biz.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ralmenix.lxj.biz.db.DoorRecordProvider.DoorRecordConstants;
import com.ralmenix.lxj.biz.util.AccountUtils;

/**
 * The SDK's database, holding the door_record table.
 */
public class BaseDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "hori_lxj.db";
    /**
     * Changing this number makes SQLiteOpenHelper call onUpgrade for an existing file instead of
     * onCreate.
     */
    private static final int DB_VERSION = 1;

    public BaseDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + DoorRecordConstants.TABLE_NAME + " ("
                + DoorRecordConstants._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + DoorRecordConstants.USER_ID + " TEXT, "
                + DoorRecordConstants.ORGANIZATION_SEQ + " TEXT, "
                + DoorRecordConstants.AREA_NAME + " TEXT, "
                + DoorRecordConstants.TERMINAL_NAME + " TEXT, "
                + DoorRecordConstants.CALL_TYPE + " INTEGER, "
                + DoorRecordConstants.CALL_TIME + " INTEGER, "
                + DoorRecordConstants.STATUS + " INTEGER, "
                + DoorRecordConstants.DURATION + " INTEGER, "
                + DoorRecordConstants.IS_ANSWER + " INTEGER, "
                + DoorRecordConstants.ANSWER_TYPE + " INTEGER, "
                + DoorRecordConstants.ANSWER_ACCOUNT + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * A query's selection as given: its arguments are the caller's, so a query sees every row.
     */
    static String buildSelection(String selection) {
        // Null and empty both become null, which SQLite reads as no WHERE clause.
        return TextUtils.isEmpty(selection) ? null : selection;
    }

    /**
     * Keeps an update or delete to the current account's rows; pair it with buildWhereArgs.
     */
    static String buildWhere(String selection) {
        String where = DoorRecordConstants.USER_ID + " = ?";
        // The parentheses keep a caller's OR inside the account filter: "a = ? OR b = ?" becomes
        // user id = ? AND (a = ? OR b = ?).
        return TextUtils.isEmpty(selection) ? where : where + " AND (" + selection + ")";
    }

    /**
     * The current account, then the caller's arguments.
     */
    static String[] buildWhereArgs(String[] selectionArgs) {
        // A null array counts as no arguments, so the result is just the account.
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = AccountUtils.getAccount();
        if (count > 0) {
            // For {"5"} the result is {account, "5"}, which matches the placeholder order from
            // buildWhere.
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }
}
