package com.uf.basiclibrary.event;

/**
 * Tells the wallet page that the balance changed; it reloads the balance.
 */
public class BalanceChangedHolder {
}
