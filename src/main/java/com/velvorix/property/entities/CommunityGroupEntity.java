/*
 * Mutable holder that pairs a group heading, kept in cityName, with the communities listed under
 * it. Both fields are filled through the setters and stay null until then.
 */
package com.velvorix.property.entities;

import java.util.List;

/**
 * 小区分组: the communities of one prefix (shown as the city name).
 */
public class CommunityGroupEntity {
    private String cityName;
    private List<CommunityResponseEntity.CommunityEntity> communityChildList;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public List<CommunityResponseEntity.CommunityEntity> getCommunityChildList() {
        return communityChildList;
    }

    public void setCommunityChildList(List<CommunityResponseEntity.CommunityEntity> communityChildList) {
        this.communityChildList = communityChildList;
    }
}
