/*
 * Holds one match summary for two sides, each with a name, a picture string and a score, plus an
 * event id and date. All eight fields are Strings with plain accessors and no validation. Scores
 * are text, so comparing them needs parsing first: "9" sorts after "10" as Strings but is smaller
 * as a number.
 */
package com.uf.beanlibrary.my;

public class MyMatchBeanNew {

    private String eventId;
    private String eventDate;
    private String homeTeamName;
    private String homeTeamPic;
    /**
     * Null until set. Nothing checks that homeTeamScore and guestTeamScore are both present, so
     * code showing a result must handle either one being missing.
     */
    private String homeTeamScore;
    private String guestTeamName;
    private String guestTeamPic;
    private String guestTeamScore;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getHomeTeamName() {
        return homeTeamName;
    }

    public void setHomeTeamName(String homeTeamName) {
        this.homeTeamName = homeTeamName;
    }

    public String getHomeTeamPic() {
        return homeTeamPic;
    }

    public void setHomeTeamPic(String homeTeamPic) {
        this.homeTeamPic = homeTeamPic;
    }

    public String getHomeTeamScore() {
        return homeTeamScore;
    }

    public void setHomeTeamScore(String homeTeamScore) {
        this.homeTeamScore = homeTeamScore;
    }

    public String getGuestTeamName() {
        return guestTeamName;
    }

    public void setGuestTeamName(String guestTeamName) {
        this.guestTeamName = guestTeamName;
    }

    public String getGuestTeamPic() {
        return guestTeamPic;
    }

    public void setGuestTeamPic(String guestTeamPic) {
        this.guestTeamPic = guestTeamPic;
    }

    public String getGuestTeamScore() {
        return guestTeamScore;
    }

    public void setGuestTeamScore(String guestTeamScore) {
        this.guestTeamScore = guestTeamScore;
    }
}
