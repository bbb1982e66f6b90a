/*
 * The int type is boxed into ManagerChangeEvent's Integer playerType, so getPlayerType is never
 * null for this event.
 */
package com.uf.basiclibrary.event;

/**
 * Posted when the team leader or the user's role changes; it is a {@link ManagerChangeEvent}.
 */
public class UpdateTeamleadEvent extends ManagerChangeEvent {
    public UpdateTeamleadEvent(String nickname, int type) {
        super(nickname, type);
    }
}
