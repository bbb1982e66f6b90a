package com.uf.basiclibrary.event;

/**
 * Asks the order list to reload.
 */
public class OrderRefreshEvent {
}
