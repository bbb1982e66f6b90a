/*
 * The int authority is boxed into ManagerChangeEvent's Integer playerType, so getPlayerType never
 * returns null for this event.
 */
package com.uf.basiclibrary.event;

/**
 * Posted when the player list shows the user as leader or captain; it is a
 * {@link ManagerChangeEvent}.
 */
public class PlayerInfoEvent extends ManagerChangeEvent {
    public PlayerInfoEvent(String nickname, int authority) {
        super(nickname, authority);
    }
}
