package com.uf.basiclibrary.event;

/**
 * A team was created or joined; the profile page counts it.
 */
public class TeamAddedEvent {
}
