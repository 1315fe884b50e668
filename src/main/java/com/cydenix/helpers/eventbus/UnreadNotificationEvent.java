package com.cydenix.helpers.eventbus;

/**
 * Posted after the unseen notifications of the stored contracts have been counted.
 */
public class UnreadNotificationEvent {

    private final int unreadNotificationCount;

    public UnreadNotificationEvent(int unreadNotificationCount) {
        this.unreadNotificationCount = unreadNotificationCount;
    }

    public int getUnreadNotificationCount() {
        return unreadNotificationCount;
    }
}
