/*
 * Holds one entry of six String fields, divisionCity through teamId, behind plain getters and
 * setters. Nothing is parsed or checked, and each field is null until its setter runs.
 */
package com.uf.beanlibrary.my;

public class MyMatchesBean {

    private String divisionCity;
    private String matchLogo;
    private String matchName;
    /**
     * Stored as one String with no format enforced, so any parsing of its contents is left to the
     * reader.
     */
    private String timeRang;
    private String matchGroupId;
    private String teamId;

    public String getDivisionCity() {
        return divisionCity;
    }

    public void setDivisionCity(String divisionCity) {
        this.divisionCity = divisionCity;
    }

    public String getMatchLogo() {
        return matchLogo;
    }

    public void setMatchLogo(String matchLogo) {
        this.matchLogo = matchLogo;
    }

    public String getMatchName() {
        return matchName;
    }

    public void setMatchName(String matchName) {
        this.matchName = matchName;
    }

    public String getTimeRang() {
        return timeRang;
    }

    public void setTimeRang(String timeRang) {
        this.timeRang = timeRang;
    }

    public String getMatchGroupId() {
        return matchGroupId;
    }

    public void setMatchGroupId(String matchGroupId) {
        this.matchGroupId = matchGroupId;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }
}
