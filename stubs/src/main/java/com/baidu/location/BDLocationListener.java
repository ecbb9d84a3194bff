package com.baidu.location;

/**
 * Stand-in for the location service's listener (no served package).
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
