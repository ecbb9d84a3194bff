/*
 * Read-only view of one product's details, all held as strings, except that the collected flag can
 * be changed locally.
 */
package com.velvorix.property.entities;

/**
 * One second-hand product in full; flags are "1" or "0", iscollected for the signed-in user.
 */
public class SecondProdDetailResponse {
    private String id;
    private String title;
    private String price;
    private String description;
    private String city;
    private String area;
    private String onsale;
    private String issold;
    private String iscollected;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getOnsale() {
        return onsale;
    }

    public String getIssold() {
        return issold;
    }

    public String getIscollected() {
        return iscollected;
    }

    /**
     * Lets the collected flag change in place after parsing. All other fields stay as parsed.
     */
    public void setIscollected(String iscollected) {
        this.iscollected = iscollected;
    }
}
