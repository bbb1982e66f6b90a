package com.uf.basiclibrary.event;

/**
 * The user profile changed; the profile page reloads it.
 */
public class ProfileChangedEvent {
}
