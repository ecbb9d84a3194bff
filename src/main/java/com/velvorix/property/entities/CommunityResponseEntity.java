/*
 * Holds the answer of the community list. Each entry carries id, name, code, telephone, bound flag
 * and prefix as strings, with getters only.
 */
package com.velvorix.property.entities;

import java.util.List;

/**
 * 小区列表
 */
public class CommunityResponseEntity {
    /**
     * Has no setter, so only reflection-based parsing fills it; otherwise it stays null.
     */
    private List<CommunityEntity> communitys;

    public List<CommunityEntity> getCommunitys() {
        return communitys;
    }

    /**
     * One community, with all fields as strings and read-only getters.
     */
    public static class CommunityEntity {
        private String communityid;
        private String communityname;
        private String communitycode;
        private String communitytel;
        private String isbound;
        private String communityprefix;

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

        public String getCommunityprefix() {
            return communityprefix;
        }
    }
}
