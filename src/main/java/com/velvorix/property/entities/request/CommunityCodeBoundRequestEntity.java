package com.velvorix.property.entities.request;

/**
 * 验证码绑定: the house's validation code (the community is the current one).
 */
public class CommunityCodeBoundRequestEntity {
    private String housevcode;

    public void setHousevcode(String housevcode) {
        this.housevcode = housevcode;
    }
}
