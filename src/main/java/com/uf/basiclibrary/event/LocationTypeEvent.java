/*
 * Event carrying one text fixed at construction and returned unchanged by getText; TextHolderF
 * extends it, so a TextHolderF is also a LocationTypeEvent.
 */
package com.uf.basiclibrary.event;

/**
 * Says which kind of venue was picked for a challenge ("official" or "site"); the venue
 * itself is posted next.
 */
public class LocationTypeEvent {
    private String text;

    public LocationTypeEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
