package com.velvorix.property.entities.request;

/**
 * The market's products of one area; no area or "-1" is every area.
 */
public class SecondHandSearchRequest {
    private String areaid;

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }
}
