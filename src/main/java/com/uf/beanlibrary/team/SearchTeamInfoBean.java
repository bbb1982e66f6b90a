/*
 * A team found by a search: its id and name, both as strings.
 */
package com.uf.beanlibrary.team;

public class SearchTeamInfoBean {
    private String teamId;
    private String teamName;

    public String getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }
}
