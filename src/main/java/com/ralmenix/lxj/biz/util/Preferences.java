package com.ralmenix.lxj.biz.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralmenix.lxj.biz.HoriLxjClient;

/**
 * The SDK's stored settings (server address, user, credentials, config), in the SharedPreferences
 * of the application given to HoriLxjClient.init.
 */
public class Preferences {
    private static final String NAME = "hori_lxj";

    private static SharedPreferences prefs() {
        return HoriLxjClient.client().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String get(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
