package com.velvorix.property.entities;

import java.util.List;

/**
 * A page of the user's own or collected second-hand products; flags are "1" or "0".
 */
public class SecondMineProdResponse {
    private List<ListBean> prodlist;

    public List<ListBean> getProdlist() {
        return prodlist;
    }

    public static class ListBean {
        private String rowid;
        private String title;
        private String price;
        private String onsale;
        private String issold;
        private String iscollected;
        /** The paging cursor: the next page holds the products before this one. */
        private String pidt;

        public String getRowid() {
            return rowid;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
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

        public String getPidt() {
            return pidt;
        }
    }
}
