package com.uf.basiclibrary.event;

/**
 * Asks the team player list to reload.
 */
public class RefreshPlayersEvent {
}
