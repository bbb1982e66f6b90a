package com.uf.basiclibrary.event;

/**
 * The cashier was left without paying.
 */
public class PayCancelEvent {
}
