/*
 * Adds nothing to DeleteTeamSuccessEvent; the team id is passed straight to its constructor.
 */
package com.uf.basiclibrary.event;

/**
 * Posted when the user leaves or dissolves a team; it is a {@link DeleteTeamSuccessEvent}.
 */
public class TeamExitEvent extends DeleteTeamSuccessEvent {
    public TeamExitEvent(String teamId) {
        super(teamId);
    }
}
