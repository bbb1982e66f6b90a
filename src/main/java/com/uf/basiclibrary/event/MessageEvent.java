/*
 * Event carrying a message text fixed at construction; TextHolderQ extends it without adding
 * state.
 */
package com.uf.basiclibrary.event;

/**
 * A pushed message to show as a notification; carries its text.
 */
public class MessageEvent {
    private String text;

    public MessageEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
