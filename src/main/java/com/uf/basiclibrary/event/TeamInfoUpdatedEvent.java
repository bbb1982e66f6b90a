/*
 * TeamRefreshEvent declares no methods, so implementing it adds only the type. The id and name go
 * to the ModifyTeamInfoSuccessEvent constructor.
 */
package com.uf.basiclibrary.event;

/**
 * Posted when a team is renamed; it is a {@link ModifyTeamInfoSuccessEvent} and a
 * {@link TeamRefreshEvent}, so the team page reloads.
 */
public class TeamInfoUpdatedEvent extends ModifyTeamInfoSuccessEvent implements TeamRefreshEvent {
    public TeamInfoUpdatedEvent(String teamId, String name) {
        super(teamId, name);
    }
}
