/*
 * Event holding the leader's nickname and the user's player type. playerType is a boxed Integer,
 * so a direct construction may pass null, while PlayerInfoEvent and UpdateTeamleadEvent always
 * pass a boxed int.
 */
package com.uf.basiclibrary.event;

/**
 * The team leader's nickname and the user's player type in the team.
 */
public class ManagerChangeEvent {
    private String managerNickname;
    private Integer playerType;

    public ManagerChangeEvent(String managerNickname, Integer playerType) {
        this.managerNickname = managerNickname;
        this.playerType = playerType;
    }

    public String getManagerNickname() {
        return managerNickname;
    }

    public Integer getPlayerType() {
        return playerType;
    }
}
