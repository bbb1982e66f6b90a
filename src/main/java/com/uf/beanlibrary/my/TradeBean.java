package com.uf.beanlibrary.my;

/**
 * A bill row; tradeType arrives as the type code and is replaced locally by its name.
 */
public class TradeBean {
    private String tradeId;
    /**
     * No separate field keeps the code, so once setTradeType writes the name, the original code
     * can't be read back from this bean.
     */
    private String tradeType;
    private String amount;
    private String createDate;
    private String yearMonth;
    /**
     * Primitive long, so it reads 0 until setGroupType is called.
     */
    private long groupType;
    private String week;
    private String date;

    public String getTradeId() {
        return tradeId;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreateDate() {
        return createDate;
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
}
