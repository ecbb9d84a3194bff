package com.velvorix.property.entities.request;

/**
 * The new title, price and description of one of the user's products.
 */
public class SecondHandEditRequest {
    private String rid;
    private String title;
    private String price;
    private String description;

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
