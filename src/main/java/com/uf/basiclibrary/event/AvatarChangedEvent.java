/*
 * Adds getter aliases over SelectRecommendEvent so callers can read the picture values under the
 * names they use.
 */
package com.uf.basiclibrary.event;

/**
 * Posted when a recommended picture is picked; pic is the value stored and picUrl the
 * picture shown. It is a {@link SelectRecommendEvent}.
 */
public class AvatarChangedEvent extends SelectRecommendEvent {
    public AvatarChangedEvent(String pic, String picUrl) {
        super(pic, picUrl);
    }

    /**
     * getImage and getImageUrl return getPicUrl(), while getUrl, getAvatarUrl and getThumbSrc
     * return getPicId().
     */
    public String getImage() {
        return getPicUrl();
    }

    public String getImageUrl() {
        return getPicUrl();
    }

    public String getUrl() {
        return getPicId();
    }

    public String getAvatarUrl() {
        return getPicId();
    }

    public String getThumbSrc() {
        return getPicId();
    }
}
