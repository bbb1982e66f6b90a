/*
 * One challenge order in the order list, shaped like EnrollOrderBean but with an event id, an
 * order name and eventType. Only the five display fields have setters. They stay null, or 0 for
 * groupType, until filled.
 */
package com.uf.beanlibrary.my;

/**
 * A challenge order row; the display fields are filled in locally as for EnrollOrderBean.
 */
public class EventOrderBean {
    private String eventId;
    private String eventOrderName;
    /**
     * eventType and status are primitive ints, so an absent value reads 0.
     */
    private int eventType;
    private String amount;
    /**
     * createDate holds seconds as text, so multiply by 1000 for milliseconds: "3600" gives
     * 3600000.
     */
    private String createDate;
    private int status;
    private String yearMonth;
    /**
     * groupType reads 0 until setGroupType is called, and nothing links it to yearMonth.
     */
    private long groupType;
    private String week;
    private String date;
    private String statusName;

    public String getEventId() {
        return eventId;
    }

    public String getEventOrderName() {
        return eventOrderName;
    }

    public int getEventType() {
        return eventType;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getStatus() {
        return status;
    }

    public String getYearMonth() {
        return yearMonth;
    }

    public void setYearMonth(String yearMonth) {
        this.yearMonth = yearMonth;
    }

    public long getGroupType() {
        return groupType;
    }

    public void setGroupType(long groupType) {
        this.groupType = groupType;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }
}
