package com.velvorix.property.entities.request;

/**
 * A toggle on one product: collect ("Y"/"N") or shelf ("1" on, "0" off).
 */
public class SecondHandCollectRequest {
    private String rid;
    private String type;

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setType(String type) {
        this.type = type;
    }
}
