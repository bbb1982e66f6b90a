/*
 * Serializable summary of one fixture between a home and a guest team. It holds each side's name,
 * image reference and score, plus the match name and start date. Every field is a string passed
 * through its accessors unchanged.
 */
package com.uf.beanlibrary.team;

import java.io.Serializable;

/**
 * Has no serialVersionUID, so the JVM computes one from the fields and any field change alters it.
 */
public class TeamAgainstListBean implements Serializable {

    private String homeTeam;
    private String homeTeamImg;
    /**
     * Scores are strings, so picking a winner needs numeric parsing; as text, "10" sorts before
     * "9".
     */
    private String homeTeamScore;
    private String guestTeam;
    private String guestTeamImg;
    private String guestTeamScore;
    private String matchName;
    /**
     * The start date stays unparsed text.
     */
    private String beginDate;

    public String getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(String homeTeam) {
        this.homeTeam = homeTeam;
    }

    public String getHomeTeamImg() {
        return homeTeamImg;
    }

    public void setHomeTeamImg(String homeTeamImg) {
        this.homeTeamImg = homeTeamImg;
    }

    public String getHomeTeamScore() {
        return homeTeamScore;
    }

    public void setHomeTeamScore(String homeTeamScore) {
        this.homeTeamScore = homeTeamScore;
    }

    public String getGuestTeam() {
        return guestTeam;
    }

    public void setGuestTeam(String guestTeam) {
        this.guestTeam = guestTeam;
    }

    public String getGuestTeamImg() {
        return guestTeamImg;
    }

    public void setGuestTeamImg(String guestTeamImg) {
        this.guestTeamImg = guestTeamImg;
    }

    public String getGuestTeamScore() {
        return guestTeamScore;
    }

    public void setGuestTeamScore(String guestTeamScore) {
        this.guestTeamScore = guestTeamScore;
    }

    public String getMatchName() {
        return matchName;
    }

    public void setMatchName(String matchName) {
        this.matchName = matchName;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }
}
