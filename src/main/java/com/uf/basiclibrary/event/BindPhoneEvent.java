/*
 * The number is set once in the constructor and has no setter, so it is only read back.
 */
package com.uf.basiclibrary.event;

/**
 * Carries the newly bound phone number.
 */
public class BindPhoneEvent {
    private String text;

    public BindPhoneEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
