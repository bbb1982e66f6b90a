/*
 * Event holding a trade type text fixed at construction; WalletPaySuccessEvent extends it.
 */
package com.uf.basiclibrary.event;

/**
 * A payment succeeded; carries the trade type.
 */
public class TextHolderAg {
    private String text;

    public TextHolderAg(String text) {
        this.text = text;
    }
}
