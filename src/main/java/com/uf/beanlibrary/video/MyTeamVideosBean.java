package com.uf.beanlibrary.video;

import java.util.List;

/**
 * One fixture of the user's team with its videos.
 */
public class MyTeamVideosBean {
    private String eventId;
    private String matchName;
    private String homeTeamName;
    private String guestTeamName;
    private String beginDate;
    private String location;
    /**
     * getVideos returns this list as it is, and it may be null, so check before iterating.
     */
    private List<VideosBean> videos;

    public String getEventId() {
        return eventId;
    }

    public String getMatchName() {
        return matchName;
    }

    public String getHomeTeamName() {
        return homeTeamName;
    }

    public String getGuestTeamName() {
        return guestTeamName;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getLocation() {
        return location;
    }

    public List<VideosBean> getVideos() {
        return videos;
    }

    /**
     * Static nested tile type. TeamMatchVideosBean reuses it, so any change here affects both.
     */
    public static class VideosBean {
        private String picUrl;
        private String hotCount;
        private String tagName;

        public String getPicUrl() {
            return picUrl;
        }

        public String getHotCount() {
            return hotCount;
        }

        public String getTagName() {
            return tagName;
        }
    }
}
