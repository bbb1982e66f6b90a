/*
 * Holds one match entry of the user: the match group and team ids it links to, plus names and a
 * logo for display. Every field is a string with a getter only, so its values can't be changed
 * through this class.
 */
package com.uf.beanlibrary.my;

public class MyMatchBean {
    private String matchGroupId;
    private String teamId;
    private String matchName;
    private String matchLogo;
    private String matchGroupName;
    private String divisionName;

    public String getMatchGroupId() {
        return matchGroupId;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getMatchName() {
        return matchName;
    }

    public String getMatchLogo() {
        return matchLogo;
    }

    public String getMatchGroupName() {
        return matchGroupName;
    }

    public String getDivisionName() {
        return divisionName;
    }
}
