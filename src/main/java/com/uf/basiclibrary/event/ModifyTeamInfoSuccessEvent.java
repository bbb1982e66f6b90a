/*
 * Event holding a team id and name, both fixed at construction and returned unchanged.
 * TeamInfoUpdatedEvent extends it and also implements TeamRefreshEvent, so one post of that
 * subclass is both kinds.
 */
package com.uf.basiclibrary.event;

/**
 * A team's information was changed; carries its id and name.
 */
public class ModifyTeamInfoSuccessEvent {
    private String teamId;
    private String teamName;

    public ModifyTeamInfoSuccessEvent(String teamId, String teamName) {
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
