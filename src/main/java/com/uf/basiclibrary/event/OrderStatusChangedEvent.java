package com.uf.basiclibrary.event;

/**
 * Posted when an order is cancelled or its payment time runs out; it is an
 * {@link OrderChangeEvent}, so the order list reloads.
 */
public class OrderStatusChangedEvent extends OrderChangeEvent {
}
