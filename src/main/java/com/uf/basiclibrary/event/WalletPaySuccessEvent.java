/*
 * Adds nothing to TextHolderAg; the trade type goes to its constructor, and PaySuccessEvent
 * extends this class.
 */
package com.uf.basiclibrary.event;

/**
 * A payment from or to the wallet succeeded; carries the trade type. It is a
 * {@link TextHolderAg}.
 */
public class WalletPaySuccessEvent extends TextHolderAg {
    public WalletPaySuccessEvent(String tradeType) {
        super(tradeType);
    }
}
