/*
 * Event holding one error text, fixed at construction.
 */
package com.uf.basiclibrary.event;

/**
 * Carries the error text of a phone rebinding.
 */
public class TextHolderL {
    private String text;

    public TextHolderL(String text) {
        this.text = text;
    }
}
