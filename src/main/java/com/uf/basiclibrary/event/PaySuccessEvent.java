/*
 * Adds nothing to WalletPaySuccessEvent; the trade type goes up through it to the TextHolderAg
 * constructor.
 */
package com.uf.basiclibrary.event;

/**
 * Posted when the cashier reports a payment; carries the trade type. It is a
 * {@link WalletPaySuccessEvent}.
 */
public class PaySuccessEvent extends WalletPaySuccessEvent {
    public PaySuccessEvent(String tradeType) {
        super(tradeType);
    }
}
