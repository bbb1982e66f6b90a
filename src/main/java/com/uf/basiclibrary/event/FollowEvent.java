/*
 * Event pairing a team id with a follow status; both are fixed at construction, and neither is
 * checked.
 */
package com.uf.basiclibrary.event;

/**
 * A team was followed or unfollowed.
 */
public class FollowEvent {
    private String teamId;
    private int status;

    public FollowEvent(String teamId, int status) {
        this.teamId = teamId;
        this.status = status;
    }
}
