/*
 * Holds the data of a login or registration answer, which keepUser copies into the application's
 * user, token and current community.
 */
package com.velvorix.property.entities;

import java.util.List;

/**
 * 用户信息: the signed-in user and the houses they hold, one per community.
 */
public class UserInfoEntity {
    private String uid;
    /**
     * Sent back with later calls: keepUser wraps it, with the phone and uid, in a UserToken, and
     * RequestParamsWrapper puts that token into the params.
     */
    private String token;
    private String phone;
    private String nickname;
    /**
     * May be null or empty; keepUser then clears the current community.
     */
    private List<Houses> houses;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }

    public String getNickname() {
        return nickname;
    }

    public List<Houses> getHouses() {
        return houses;
    }

    public static class Houses {
        private String communityid;
        private String communityname;
        private String communitycode;
        private String communitytel;
        private String isbound;

        public String getCommunityid() {
            return communityid;
        }

        public String getCommunityname() {
            return communityname;
        }

        public String getCommunitycode() {
            return communitycode;
        }

        public String getCommunitytel() {
            return communitytel;
        }

        public String getIsbound() {
            return isbound;
        }
    }
}
