// Stand-in for the intercom's call engine (its SIP session), which can't be had here: it keeps the
// registered account and writes each login and logout to the log under the tag "VdoorSession";
// nothing is dialled.
package com.ralmenix.vdoor.session;

import android.util.Log;

public class VdoorSession {
    private static final String TAG = "VdoorSession";
    private static String sAccount;

    public static void login(String host, String port, String user, String password) {
        sAccount = user;
        Log.i(TAG, "login " + user + "@" + host + ":" + port);
    }

    public static void loginOut() {
        Log.i(TAG, "loginOut " + sAccount);
        sAccount = null;
    }
}
