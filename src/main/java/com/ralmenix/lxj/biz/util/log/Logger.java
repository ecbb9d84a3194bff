package com.ralmenix.lxj.biz.util.log;

import android.util.Log;

/**
 * Writes to the Android log under the tag "HoriLxj" while debugging is on. The level is how many
 * of the five levels are written, from error (1) to verbose (5); info is the third.
 */
public class Logger {
    private static final String TAG = "HoriLxj";
    private static final int ERROR = 1;
    private static final int INFO = 3;
    private static boolean sDebug;
    private static int sLevel;

    public static void init(boolean debug, int level) {
        setDebug(debug, level);
    }

    public static void setDebug(boolean debug, int level) {
        sDebug = debug;
        sLevel = level;
    }

    public static void info(String... msg) {
        if (sDebug && INFO <= sLevel) {
            Log.i(TAG, String.join(" ", msg));
        }
    }

    public static void error(String... msg) {
        if (sDebug && ERROR <= sLevel) {
            Log.e(TAG, String.join(" ", msg));
        }
    }
}
