/*
 * Groups search results into a list of SearchMatchBean and a list of SearchTeamBean; setters keep
 * the given lists by reference, so later changes to those lists show through the getters.
 */
package com.uf.beanlibrary.home;

import java.util.List;

public class HomeSearchBean {
    private List<SearchMatchBean> matchList;
    private List<SearchTeamBean> teamList;

    public List<SearchMatchBean> getMatchList() {
        return matchList;
    }

    public void setMatchList(List<SearchMatchBean> matchList) {
        this.matchList = matchList;
    }

    public List<SearchTeamBean> getTeamList() {
        return teamList;
    }

    public void setTeamList(List<SearchTeamBean> teamList) {
        this.teamList = teamList;
    }
}
