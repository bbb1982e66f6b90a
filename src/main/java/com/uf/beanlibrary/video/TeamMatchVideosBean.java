/*
 * One team match and its videos: event id, home and guest team names, begin date and location as
 * strings, plus the match's video entries.
 */
package com.uf.beanlibrary.video;

import java.util.List;

public class TeamMatchVideosBean {
    private String eventId;
    private String homeTeamName;
    private String guestTeamName;
    private String beginDate;
    private String location;
    /**
     * Entries reuse MyTeamVideosBean's nested VideosBean; the field stays null until it is filled.
     */
    private List<MyTeamVideosBean.VideosBean> videos;

    public String getEventId() {
        return eventId;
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

    public List<MyTeamVideosBean.VideosBean> getVideos() {
        return videos;
    }
}
