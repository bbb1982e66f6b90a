package com.uf.basiclibrary.event;

/**
 * Asks the team detail page to reload.
 */
public class TeamRefreshEvent {
}
