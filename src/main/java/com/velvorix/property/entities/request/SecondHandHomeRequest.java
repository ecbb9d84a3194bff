package com.velvorix.property.entities.request;

/**
 * The market's home list, for a city and area when they are set.
 */
public class SecondHandHomeRequest {
    private String city;
    private String area;

    public void setCity(String city) {
        this.city = city;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
