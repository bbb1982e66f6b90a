package com.uf.basiclibrary.event;

/**
 * Asks the order detail page to reload.
 */
public class OrderDetailRefreshEvent {
}
