package com.uf.basiclibrary.event;

/**
 * The pay-code state changed; the cashier shows the wallet payment again.
 */
public class PayStateChangedEvent {
}
