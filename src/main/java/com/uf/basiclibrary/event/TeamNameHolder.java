/*
 * Event holding a team id and name fixed at construction. It has the same shape as
 * ModifyTeamInfoSuccessEvent but is not related to it by type.
 */
package com.uf.basiclibrary.event;

/**
 * A team was renamed; carries its id and name.
 */
public class TeamNameHolder {
    private String teamId;
    private String teamName;

    public TeamNameHolder(String teamId, String teamName) {
        this.teamId = teamId;
        this.teamName = teamName;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }
}
