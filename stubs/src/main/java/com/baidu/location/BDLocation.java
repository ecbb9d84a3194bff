package com.baidu.location;

/**
 * Stand-in for the location service's fix (no served package): the city and district found for
 * the fix, null when there was no fix or no address.
 */
public class BDLocation {
    private final String city;
    private final String district;

    public BDLocation(String city, String district) {
        this.city = city;
        this.district = district;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
