package com.velvorix.property.entities.request;

/**
 * A page of products: pidt is the cursor ("-1" from the newest), pnum the page size.
 */
public class SecondHandRequest {
    private String pidt;
    private String pnum;
    private String ptarget;

    public String getPidt() {
        return pidt;
    }

    public void setPidt(String pidt) {
        this.pidt = pidt;
    }

    public void setPnum(String pnum) {
        this.pnum = pnum;
    }

    public void setPtarget(String ptarget) {
        this.ptarget = ptarget;
    }
}
