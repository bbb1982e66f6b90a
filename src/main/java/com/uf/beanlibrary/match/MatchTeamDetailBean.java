/*
 * Holds an age tag string, two Integer team codes and a list of MatchPlayersBean players, all
 * passed through unchanged.
 */
package com.uf.beanlibrary.match;

import java.util.List;

public class MatchTeamDetailBean {
    private String ageTag;
    /**
     * Both codes are boxed Integer and null until set, so check them before unboxing or switching
     * on them, since a switch on a null Integer throws NullPointerException.
     */
    private Integer teamStyle;
    private Integer teamType;
    private List<MatchPlayersBean> playerList;

    public Integer getTeamType() {
        return teamType;
    }

    public void setTeamType(Integer teamType) {
        this.teamType = teamType;
    }

    public Integer getTeamStyle() {
        return teamStyle;
    }

    public void setTeamStyle(Integer teamStyle) {
        this.teamStyle = teamStyle;
    }

    public String getAgeTag() {
        return ageTag;
    }

    public void setAgeTag(String ageTag) {
        this.ageTag = ageTag;
    }

    public List<MatchPlayersBean> getPlayerList() {
        return playerList;
    }

    public void setPlayerList(List<MatchPlayersBean> playerList) {
        this.playerList = playerList;
    }
}
