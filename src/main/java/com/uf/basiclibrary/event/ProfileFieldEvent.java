/*
 * Event of three parts, each fixed at construction and returned unchanged: an int field code, the
 * value to store and the text to show for it. Nothing checks that the three belong together.
 */
package com.uf.basiclibrary.event;

/**
 * Carries the WeChat binding state and the WeChat nickname and picture for the profile.
 */
public class ProfileFieldEvent {
    private int field;
    private String value;
    private String displayText;

    public ProfileFieldEvent(int field, String value, String displayText) {
        this.field = field;
        this.value = value;
        this.displayText = displayText;
    }

    public int getField() {
        return field;
    }

    public String getValue() {
        return value;
    }

    public String getDisplayText() {
        return displayText;
    }
}
