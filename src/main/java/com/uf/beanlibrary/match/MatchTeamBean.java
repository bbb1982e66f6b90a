/*
 * Pairs an Integer team count with a list of MyTeamBean; the count is stored separately, so it
 * need not equal the list's size.
 */
package com.uf.beanlibrary.match;

import com.uf.beanlibrary.my.MyTeamBean;

import java.util.List;

public class MatchTeamBean {
    private Integer teamCount;
    private List<MyTeamBean> teamList;

    public Integer getTeamCount() {
        return teamCount;
    }

    public void setTeamCount(Integer teamCount) {
        this.teamCount = teamCount;
    }

    public List<MyTeamBean> getTeamList() {
        return teamList;
    }

    public void setTeamList(List<MyTeamBean> teamList) {
        this.teamList = teamList;
    }


}
