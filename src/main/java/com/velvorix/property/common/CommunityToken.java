package com.velvorix.property.common;

/**
 * 当前小区: id, name, code, telephone and whether the user's house in it is bound ("Y").
 */
public class CommunityToken {
    private String communityId;
    private String name;
    private String code;
    private String tel;
    private String isBound;

    public CommunityToken(String communityId, String name, String code, String tel, String isBound) {
        this.communityId = communityId;
        this.name = name;
        this.code = code;
        this.tel = tel;
        this.isBound = isBound;
    }

    public String getCommunityId() {
        return communityId;
    }

    public String getName() {
        return name;
    }

    public String getIsBound() {
        return isBound;
    }

    public void setBound(String isBound) {
        this.isBound = isBound;
    }
}
