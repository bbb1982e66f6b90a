package com.uf.beanlibrary.my;

public class ShopOrderBean {
    private String orderId;
    private String goodsName;
    /**
     * Count and amount are strings, so any arithmetic needs parsing first. For example, "3" must
     * become 3 before it can be added.
     */
    private String goodsCount;
    private String amount;
    private String createDate;
    /**
     * Numeric status code. statusName is a separate field, and nothing here keeps the two in step.
     */
    private int status;
    private String yearMonth;
    /**
     * Primitive long, so it reads 0 until setGroupType is called.
     */
    private long groupType;
    private String week;
    private String date;
    private String statusName;

    public String getOrderId() {
        return orderId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsCount() {
        return goodsCount;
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
