package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the location service's client (no served package): start() takes the newest of the
 * system's last known locations (LocationManager), looks up its city and district with
 * android.location.Geocoder off the main thread, and reports them to the listeners on the main
 * thread; with no fix (or no address) the report has no city and district. Reports stop after stop().
 */
public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        new Thread() {
            @Override
            public void run() {
                final BDLocation location = locate();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (BDLocationListener listener : new ArrayList<>(listeners)) {
                            if (started) {
                                listener.onReceiveLocation(location);
                            }
                        }
                    }
                });
            }
        }.start();
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
        } catch (SecurityException e) {
            best = null;
        }
        if (best == null || !option.isNeedAddress) {
            return new BDLocation(null, null);
        }
        try {
            List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                return new BDLocation(found.get(0).getLocality(), found.get(0).getSubLocality());
            }
        } catch (IOException e) {
            // no address for the fix
        }
        return new BDLocation(null, null);
    }
}
