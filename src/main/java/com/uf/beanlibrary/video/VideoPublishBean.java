/*
 * A published video's id and its picture URL, both held as strings.
 */
package com.uf.beanlibrary.video;

public class VideoPublishBean {
    private String videoId;
    private String picUrl;

    public String getVideoId() {
        return videoId;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
