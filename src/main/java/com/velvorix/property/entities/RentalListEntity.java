/*
 * Read-only answer of the rental list, each listing with title, rent and area as strings. Nothing
 * here sets the fields, so they stay null unless parsing fills them.
 */
package com.velvorix.property.entities;

import java.util.List;

/**
 * 租房列表: the rental listings of the current community.
 */
public class RentalListEntity {
    private List<RentalEntity> rentals;

    public List<RentalEntity> getRentals() {
        return rentals;
    }

    public static class RentalEntity {
        private String title;
        private String rent;
        private String area;

        public String getTitle() {
            return title;
        }

        public String getRent() {
            return rent;
        }

        public String getArea() {
            return area;
        }
    }
}
