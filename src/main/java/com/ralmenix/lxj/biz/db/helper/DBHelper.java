package com.ralmenix.lxj.biz.db.helper;

import android.app.Application;

import com.ralmenix.lxj.biz.db.BaseDatabaseHelper;

public class DBHelper {

    /**
     * Creates the SDK's database (its tables) at start, before the first record is read or written.
     */
    public static void initDB(Application app) {
        new BaseDatabaseHelper(app).getWritableDatabase().close();
    }
}
