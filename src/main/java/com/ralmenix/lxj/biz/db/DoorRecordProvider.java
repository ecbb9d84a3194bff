/*
 * Content provider for the door_record table, with a URI built from the app's package name, the
 * AUTHORITY suffix and the table name. query uses BaseDatabaseHelper.buildSelection and, when no
 * sort order is given, returns rows by descending _id. insert copies the values, sets user_id to
 * the current account and returns a URI with the new row id. delete and update pass selection and
 * arguments through BaseDatabaseHelper.buildWhere and buildWhereArgs. The uri argument never picks
 * the table or the row: every operation works on door_record.
 */
package com.ralmenix.lxj.biz.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralmenix.lxj.biz.HoriLxjClient;
import com.ralmenix.lxj.biz.util.AccountUtils;
import com.ralmenix.lxj.biz.util.log.Logger;

public class DoorRecordProvider extends BaseContentProvider {
    private static final String TAG = DoorRecordProvider.class.getSimpleName();
    public static final String AUTHORITY = ".db.DoorRecordProvider";
    /**
     * Created in onCreate; every query, insert, delete and update reads it.
     */
    private SQLiteOpenHelper mOpenHelper;

    public static final class DoorRecordConstants implements BaseColumns {
        public static final String TABLE_NAME = "door_record";
        /**
         * Newest rows first, since _id grows with each insert.
         */
        public static final String DEFAULT_SORT_ORDER = "_id DESC";

        /**
         * Public, unlike the other columns; insert always fills it.
         */
        public static final String USER_ID = "user_id";

        /**
         * 组织结构
         */
        protected static final String ORGANIZATION_SEQ = "organization_seq";
        /**
         * 小区名称和楼栋单元
         */
        protected static final String AREA_NAME = "area_name";
        /**
         * 本端名字
         */
        protected static final String TERMINAL_NAME = "terminal_name";
        /**
         * 呼叫类型
         */
        protected static final String CALL_TYPE = "call_type";
        /**
         * 呼叫时间
         */
        protected static final String CALL_TIME = "call_time";

        /**
         * 通话状态
         */
        protected static final String STATUS = "status";

        /**
         * 呼叫持续时间
         */
        protected static final String DURATION = "duration";

        protected static final String IS_ANSWER = "is_answer";

        protected static final String ANSWER_TYPE = "answer_type";

        protected static final String ANSWER_ACCOUNT = "answer_account";

    }

    public static Uri getRecordUri() {
        // Calls HoriLxjClient.client(), so it throws until HoriLxjClient.init has run.
        return Uri.parse("content://" + AccountUtils.getPackageName(HoriLxjClient.client()) + AUTHORITY + "/" + DoorRecordConstants.TABLE_NAME);
    }

    @Override
    public boolean onCreate() {
        mOpenHelper = new BaseDatabaseHelper(getContext());
        return true;
    }

    @Override
    String getTag() {
        return TAG;
    }

    @Override
    Uri getContentUri() {
        return getRecordUri();
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The caller's selection is passed through BaseDatabaseHelper.buildSelection before it
        // reaches SQLite.
        selection = BaseDatabaseHelper.buildSelection(selection);
        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables(DoorRecordConstants.TABLE_NAME);
        if (TextUtils.isEmpty(sortOrder)) {
            sortOrder = DoorRecordConstants.DEFAULT_SORT_ORDER;
        }
        Cursor queryCursor = sqlBuilder.query(mOpenHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        if (null == queryCursor) {
            Logger.info(TAG, "DoorRecord query failed");
        } else {
            // Registers the caller's uri on the cursor, so a change notified on that uri reaches
            // the cursor.
            queryCursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return queryCursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Returns no MIME type for any uri.
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues cv;
        // Copies the values so the caller's ContentValues are not changed by the user_id put
        // below; a null argument still inserts a row holding only user_id.
        if (values != null) {
            cv = new ContentValues(values);
        } else {
            cv = new ContentValues();
        }
        // Any user_id the caller supplied is replaced with the current account.
        cv.put(DoorRecordConstants.USER_ID, AccountUtils.getAccount());
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        long row = db.insert(DoorRecordConstants.TABLE_NAME, null, cv);
        // SQLiteDatabase.insert returns -1 on failure, which is raised here as an SQLException.
        if (row < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        // Built on getRecordUri, not on the caller's uri; row 42 gives .../door_record/42.
        Uri returnUri = ContentUris.withAppendedId(getRecordUri(), row);
        notifyChange();
        return returnUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        selection = BaseDatabaseHelper.buildWhere(selection);
        selectionArgs = BaseDatabaseHelper.buildWhereArgs(selectionArgs);
        int count = db.delete(DoorRecordConstants.TABLE_NAME, selection, selectionArgs);
        // Notifies even when no rows were deleted.
        notifyChange();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        selection = BaseDatabaseHelper.buildWhere(selection);
        selectionArgs = BaseDatabaseHelper.buildWhereArgs(selectionArgs);

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        int count = db.update(DoorRecordConstants.TABLE_NAME, values, selection, selectionArgs);

        // Unlike delete, update notifies only when at least one row changed.
        if (count > 0) {
            notifyChange();
        }
        return count;
    }
}
