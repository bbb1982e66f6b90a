package com.uf.beanlibrary.video;

import java.util.List;

/**
 * Videos of one fixture grouped by stage: videos.get(i) belongs to stages.get(i).
 */
public class TeamEventVideoMapBean {
    private List<String> stages;
    private List<List<VideoDetailBean>> videos;

    public List<String> getStages() {
        return stages;
    }

    public void setStages(List<String> stages) {
        this.stages = stages;
    }

    public List<List<VideoDetailBean>> getVideos() {
        return videos;
    }

    /**
     * Set stages and videos together and keep them the same length, or an index valid in one list
     * can fall outside the other.
     */
    public void setVideos(List<List<VideoDetailBean>> videos) {
        this.videos = videos;
    }
}
