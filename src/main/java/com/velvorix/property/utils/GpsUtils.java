package com.velvorix.property.utils;

import android.content.Context;
import android.location.LocationManager;

public class GpsUtils {

    /**
     * @return whether the system's GPS location provider is switched on
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
