package com.uf.basiclibrary.event;

/**
 * An order changed; the order list reloads.
 */
public class OrderChangeEvent {
}
