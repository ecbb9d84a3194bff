// Stand-in for the intercom's call engine (VdoorSdk), which can't be had here: it writes each call
// to the log under the tag "VdoorSdk".
package com.ralmenix.vdoor;

import android.app.Application;
import android.util.Log;

import com.ralmenix.vdoor.session.VdoorSession;

public class VdoorSdk {
    private static final String TAG = "VdoorSdk";

    public static void init(Application app) {
        Log.i(TAG, "init " + app.getPackageName());
    }

    public static void setIsDebug(boolean debug) {
        Log.i(TAG, "debug " + debug);
    }

    /** Ends the session. */
    public static void release() {
        VdoorSession.loginOut();
        Log.i(TAG, "release");
    }
}
