/*
 * Carries a list of ScheduleBean entries together with two strings, a launch division id and a
 * team rank.
 */
package com.uf.beanlibrary.home;

import com.uf.beanlibrary.match.ScheduleBean;

import java.util.List;

/*
 * 更多赛程实体类
 */
public class MoreScheduleBean {
    private List<ScheduleBean> eventList;
    private String launchDivisionId;
    /**
     * The rank is kept as a String, so any numeric ordering or comparison has to parse it first.
     */
    private String teamRank;

    public List<ScheduleBean> getEventList() {
        return eventList;
    }

    /**
     * Stores the caller's list itself; no defensive copy is made.
     */
    public void setEventList(List<ScheduleBean> eventList) {
        this.eventList = eventList;
    }

    public String getLaunchDivisionId() {
        return launchDivisionId;
    }

    public void setLaunchDivisionId(String launchDivisionId) {
        this.launchDivisionId = launchDivisionId;
    }

    public String getTeamRank() {
        return teamRank;
    }

    public void setTeamRank(String teamRank) {
        this.teamRank = teamRank;
    }
}
