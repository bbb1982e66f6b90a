package com.uf.basiclibrary.event;

/**
 * Tells the profile page to reload the wallet balance.
 */
public class BalanceRefreshEvent {
}
