/*
 * Adds nothing to TextHolderAc; the order id is read back with getText.
 */
package com.uf.basiclibrary.event;

/**
 * Posted when an order is paid; carries the order id. It is a {@link TextHolderAc}.
 */
public class OrderPaidEvent extends TextHolderAc {
    public OrderPaidEvent(String orderId) {
        super(orderId);
    }
}
