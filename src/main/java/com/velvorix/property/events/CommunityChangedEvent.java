package com.velvorix.property.events;

/**
 * Posted on EventBus when the user picks another current community (its id).
 */
public class CommunityChangedEvent {
    private final String communityId;

    public CommunityChangedEvent(String communityId) {
        this.communityId = communityId;
    }
}
