package com.velvorix.property.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

    /**
     * @return the device's Android id, or "unknown" where it has none
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "unknown" : id;
    }
}
