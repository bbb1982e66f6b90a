/*
 * Event holding one text fixed at construction; OrderPaidEvent extends it to carry a paid order's
 * id.
 */
package com.uf.basiclibrary.event;

/**
 * Carries the id of an order whose detail page is shown again.
 */
public class TextHolderAc {
    private String text;

    public TextHolderAc(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
