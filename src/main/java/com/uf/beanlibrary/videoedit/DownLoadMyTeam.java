/*
 * A past match of the user's team as read for a download list: the date, both team names and both
 * scores, all kept as strings with getters only.
 */
package com.uf.beanlibrary.videoedit;

public class DownLoadMyTeam {
    private String eventDate;
    private String hostName;
    private String guestName;
    private String hostScore;
    private String guestScore;

    public String getEventDate() {
        return eventDate;
    }

    public String getHostName() {
        return hostName;
    }

    public String getGuestName() {
        return guestName;
    }

    public String getHostScore() {
        return hostScore;
    }

    public String getGuestScore() {
        return guestScore;
    }
}
