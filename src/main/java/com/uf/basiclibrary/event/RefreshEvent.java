package com.uf.basiclibrary.event;

/**
 * Asks the page that shows it to reload.
 */
public class RefreshEvent {
}
