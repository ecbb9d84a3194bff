/*
 * Holds the data of a market list answer: GSonRequest fills it with Gson from the wrapper's data,
 * one ListBean per product, with every value kept as a string.
 */
package com.velvorix.property.entities;

import java.util.List;

/**
 * Products on sale in the market (its home lists and the search).
 */
public class SecondProdHomeResponse {
    /**
     * Stays null when the answer has no list field, since Gson leaves absent fields unset.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String title;
        private String price;
        private String city;
        private String area;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }
    }
}
