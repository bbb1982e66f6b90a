/*
 * Adds nothing to MessageEvent; the pushed payload text is read back with getText.
 */
package com.uf.basiclibrary.event;

/**
 * Posted with the payload of each pushed message; it is a {@link MessageEvent}.
 */
public class TextHolderQ extends MessageEvent {
    public TextHolderQ(String text) {
        super(text);
    }
}
