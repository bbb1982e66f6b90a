/*
 * Passes the trade type to its parent event and adds no state of its own.
 */
package com.uf.basiclibrary.event;

/**
 * Posted when a withdrawal is applied for; carries the trade type. It is a
 * {@link WalletPaySuccessEvent}.
 */
public class AdvanceRefreshEvent extends WalletPaySuccessEvent {
    public AdvanceRefreshEvent(String tradeType) {
        super(tradeType);
    }
}
