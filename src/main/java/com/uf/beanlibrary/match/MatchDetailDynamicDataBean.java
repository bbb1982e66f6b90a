/*
 * Carries a list of latest ScheduleBean events, an organizer string, two Integer status values and
 * a list of MatchMessageBean content items, all stored exactly as given.
 */
package com.uf.beanlibrary.match;

import java.util.List;

public class MatchDetailDynamicDataBean {
    private List<ScheduleBean> latestEvents;
    private String organizer;
    /**
     * Boxed Integer and null until set; compare it with equals, or check for null before unboxing.
     */
    private Integer navPlayStatus;

    private Integer myEventStatus;
    /**
     * Like latestEvents, this list is returned by reference, so changes made through the getter
     * alter this bean's content.
     */
    private List<MatchMessageBean> contentList;

    public List<ScheduleBean> getLatestEvents() {
        return latestEvents;
    }

    public void setLatestEvents(List<ScheduleBean> latestEvents) {
        this.latestEvents = latestEvents;
    }

    public String getOrganizer() {
        return organizer;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public Integer getNavPlayStatus() {
        return navPlayStatus;
    }

    public void setNavPlayStatus(Integer navPlayStatus) {
        this.navPlayStatus = navPlayStatus;
    }

    public Integer getMyEventStatus() {
        return myEventStatus;
    }

    public void setMyEventStatus(Integer myEventStatus) {
        this.myEventStatus = myEventStatus;
    }

    public List<MatchMessageBean> getContentList() {
        return contentList;
    }

    public void setContentList(List<MatchMessageBean> contentList) {
        this.contentList = contentList;
    }
}
