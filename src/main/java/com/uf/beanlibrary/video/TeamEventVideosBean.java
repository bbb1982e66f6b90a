/*
 * Pairs an int stage with its list of VideoDetailBean entries; the setter keeps the caller's list
 * reference, and null stays null.
 */
package com.uf.beanlibrary.video;

import java.util.List;

public class TeamEventVideosBean {
    private int stage;
    private List<VideoDetailBean> videos;

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public List<VideoDetailBean> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoDetailBean> videos) {
        this.videos = videos;
    }
}
