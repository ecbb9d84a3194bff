package com.velvorix.property.entities.request;

import java.util.List;

/**
 * 证件认证: the community and the object-store keys of the house certificate and ID card photos.
 */
public class CommunityCerBoundRequestEntity {
    private String communityid;
    private List<String> housecerphotos;
    private List<String> idcardphotos;

    public void setCommunityid(String communityid) {
        this.communityid = communityid;
    }

    public void setHousecerphotos(List<String> housecerphotos) {
        this.housecerphotos = housecerphotos;
    }

    public void setIdcardphotos(List<String> idcardphotos) {
        this.idcardphotos = idcardphotos;
    }
}
