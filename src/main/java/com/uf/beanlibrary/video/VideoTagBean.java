/*
 * A tag that a video list can offer. Its type and name are read-only here, and selected is the
 * only state that callers flip to mark the chosen tag.
 */
package com.uf.beanlibrary.video;

public class VideoTagBean {
    private String tagType;
    private String tagName;
    private boolean selected;

    public String getTagType() {
        return tagType;
    }

    public String getTagName() {
        return tagName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
