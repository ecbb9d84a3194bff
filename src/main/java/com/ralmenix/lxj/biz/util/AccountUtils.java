package com.ralmenix.lxj.biz.util;

import android.content.Context;

public class AccountUtils {

    /**
     * The door server opens talkback (SIP calls) for an account with status "1".
     */
    public static boolean canSipLogin() {
        return "1".equals(Preferences.get("TalkbackOpenFlag", ""));
    }

    /**
     * The door account of the logged-in user, "" when nobody is logged in.
     */
    public static String getAccount() {
        return Preferences.get("account", "");
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
