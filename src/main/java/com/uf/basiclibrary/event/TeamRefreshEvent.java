package com.uf.basiclibrary.event;

/**
 * Asks the team detail page to reload; a team info update is one.
 */
public interface TeamRefreshEvent {
}
