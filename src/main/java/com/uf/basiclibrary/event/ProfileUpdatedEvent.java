package com.uf.basiclibrary.event;

/**
 * Posted when the user profile is saved; it is a {@link ProfileChangedEvent}.
 */
public class ProfileUpdatedEvent extends ProfileChangedEvent {
}
