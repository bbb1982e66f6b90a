package com.uf.basiclibrary.event;

/**
 * A team was left; the profile page counts it.
 */
public class TeamRemovedEvent {
}
