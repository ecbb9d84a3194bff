package com.velvorix.property.entities;

/**
 * The id of one second-hand product, sent as the "rid" field (sell out, delete, detail).
 */
public class RidResponse {
    private String rid;

    public void setRid(String rid) {
        this.rid = rid;
    }
}
