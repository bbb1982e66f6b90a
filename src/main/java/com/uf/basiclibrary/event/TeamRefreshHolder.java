package com.uf.basiclibrary.event;

/**
 * Asks the my-teams list to reload.
 */
public class TeamRefreshHolder {
}
