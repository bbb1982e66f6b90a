/*
 * Holds four strings for a published event and the home side's payment, passed through plain
 * accessors with no checks.
 */
package com.uf.beanlibrary.match;

/**
 * 确认约战审核后，显示实体类
 */
public class SendWarBean {

    /**
     * eventId : 发布约战赛程标识
     * homeOnlineFee :主队线上服务费
     * homePayId :主队支付编号
     * timeLeft :距离截止时间还剩多少
     */

    private String eventId;
    /**
     * The fee and pay id are text, and no numeric type or format is enforced, so the fee must be
     * parsed before any arithmetic.
     */
    private String homeOnlineFee;
    private String homePayId;
    /**
     * Kept as a String and null until set, like the same-named field in ResponseWarSuccessBean.
     */
    private String timeLeft;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getHomeOnlineFee() {
        return homeOnlineFee;
    }

    public void setHomeOnlineFee(String homeOnlineFee) {
        this.homeOnlineFee = homeOnlineFee;
    }

    public String getHomePayId() {
        return homePayId;
    }

    public void setHomePayId(String homePayId) {
        this.homePayId = homePayId;
    }

    public String getTimeLeft() {
        return timeLeft;
    }

    public void setTimeLeft(String timeLeft) {
        this.timeLeft = timeLeft;
    }
}
