package com.uf.basiclibrary.event;

/**
 * Posted when the user's playing position in a team is saved; it is a
 * {@link RefreshPlayersEvent}, so the player list reloads.
 */
public class PositionUpdatedEvent extends RefreshPlayersEvent {
}
