/*
 * Adds nothing to LocationTypeEvent; the text goes straight to its constructor.
 */
package com.uf.basiclibrary.event;

/**
 * Posted before a picked venue; it is a {@link LocationTypeEvent}.
 */
public class TextHolderF extends LocationTypeEvent {
    public TextHolderF(String text) {
        super(text);
    }
}
