package com.uf.basiclibrary.event;

/**
 * Posted when a team is renamed; it is a {@link ModifyTeamInfoSuccessEvent}.
 */
public class TeamInfoUpdatedEvent extends ModifyTeamInfoSuccessEvent {
    public TeamInfoUpdatedEvent(String teamId, String name) {
        super(teamId, name);
    }
}
