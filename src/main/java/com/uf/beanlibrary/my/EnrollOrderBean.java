/*
 * One sign-up order in the order list. Order id, name, amount, creation time and status are
 * read-only. yearMonth, groupType, week, date and statusName have setters, so a list can attach
 * section keys, weekday and date text and a status label to each row.
 */
package com.uf.beanlibrary.my;

/**
 * A sign-up order row; yearMonth, groupType, week, date and statusName are filled in locally
 * from createDate (epoch seconds) and status.
 */
public class EnrollOrderBean {
    private String orderId;
    private String orderName;
    private String amount;
    /**
     * Parse createDate with Long.parseLong and multiply by 1000 for milliseconds, so "90" gives
     * 90000.
     */
    private String createDate;
    /**
     * status is a primitive int, so a missing value reads 0.
     */
    private int status;
    private String yearMonth;
    /**
     * groupType is a primitive long that reads 0 until setGroupType is called. It is set
     * independently of yearMonth.
     */
    private long groupType;
    private String week;
    private String date;
    private String statusName;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderName() {
        return orderName;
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
