/*
 * Event pairing a picture id with its URL, both fixed at construction. getPicId gives the value to
 * save, and getPicUrl gives the one to load for display.
 */
package com.uf.basiclibrary.event;

/**
 * A recommended picture was picked: its id (the value stored) and its URL (shown).
 */
public class SelectRecommendEvent {
    private String picId;
    private String picUrl;

    public SelectRecommendEvent(String picId, String picUrl) {
        this.picId = picId;
        this.picUrl = picUrl;
    }

    public String getPicId() {
        return picId;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
