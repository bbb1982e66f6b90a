/*
 * Carries one team id string, stored as given with no check, so null or empty ids pass through.
 */
package com.uf.basiclibrary.event;

/**
 * 删除队伍事件
 */
public class DeleteTeamSuccessEvent {
    private String mTeamId;

    public DeleteTeamSuccessEvent(String teamId) {
        this.mTeamId = teamId;
    }

    public String getmTeamId() {
        return mTeamId;
    }

    public void setmTeamId(String mTeamId) {
        this.mTeamId = mTeamId;
    }

}
