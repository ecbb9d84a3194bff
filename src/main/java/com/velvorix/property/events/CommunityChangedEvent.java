package com.velvorix.property.events;

/**
 * Posted on EventBus when the user picks another current community.
 */
public class CommunityChangedEvent {
    private final String communityId;

    public CommunityChangedEvent(String communityId) {
        this.communityId = communityId;
    }

    public String getCommunityId() {
        return communityId;
    }
}
