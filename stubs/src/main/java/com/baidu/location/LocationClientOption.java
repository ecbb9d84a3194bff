package com.baidu.location;

/**
 * Stand-in for the location service's options (no served package). This stand-in makes one fix per
 * LocationClient.start() from the system's last known location, so of these only isNeedAddress
 * changes what it does; the others are kept as given.
 */
public class LocationClientOption {
    public enum LocationMode {
        Battery_Saving
    }

    boolean isNeedAddress;

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int span) {
    }

    /**
     * Whether the fix carries its city and district.
     */
    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }
}
