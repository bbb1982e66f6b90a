/*
 * Event holding one text, fixed at construction and returned unchanged by getText.
 */
package com.uf.basiclibrary.event;

/**
 * Carries one text.
 */
public class TextHolder {
    private String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
