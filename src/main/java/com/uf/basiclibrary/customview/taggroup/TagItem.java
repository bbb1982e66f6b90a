/*
 * Holds one tag with a code, display text, enabled and checked flags and a position, each read and
 * written only through plain getters and setters that do no checking and have no side effects.
 */
package com.uf.basiclibrary.customview.taggroup;

public class TagItem {
    private String code;
    private String text;
    private boolean enabled;
    private boolean checked;
    /**
     * Stays 0 until setPosition is called; nothing in this class keeps it in step with any list
     * order.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnabled() { return enabled; }

    public void setEnabled (boolean enabled) { this.enabled = enabled; }

    public String getCode() { return code; }

    public void setCode (String code) { this.code = code; }
}
