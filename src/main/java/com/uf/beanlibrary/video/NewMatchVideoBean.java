/*
 * Groups a list of VideoDetailBean entries under one match name and match group id.
 */
package com.uf.beanlibrary.video;

import java.util.List;

public class NewMatchVideoBean {

    private String matchName;
    private String matchGroupId;
    private List<VideoDetailBean> videos;

    public String getMatchName() {
        return matchName;
    }

    public void setMatchName(String matchName) {
        this.matchName = matchName;
    }

    public String getMatchGroupId() {
        return matchGroupId;
    }

    public void setMatchGroupId(String matchGroupId) {
        this.matchGroupId = matchGroupId;
    }

    public List<VideoDetailBean> getVideos() {
        return videos;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getVideos; null is kept as null.
     */
    public void setVideos(List<VideoDetailBean> videos) {
        this.videos = videos;
    }

}
