/*
 * Full details of one sign-up order: entry and payment ids, fee, status, team, contact, match and
 * its dates. Only statusName and formatDate have setters, so a caller can add a label and
 * formatted date afterwards.
 */
package com.uf.beanlibrary.my;

/**
 * enrollStatus 1 = waiting for payment.
 */
public class EnrollOrderDetailBean {
    private String enrollId;
    private String payId;
    /**
     * enrollFee is a decimal string, so parse it with BigDecimal before summing.
     */
    private String enrollFee;
    /**
     * A primitive int, so an unfilled object reads 0 rather than 1 and never looks like it awaits
     * payment.
     */
    private int enrollStatus;
    private String statusName;
    /**
     * createDate stays as supplied. formatDate is a separate text set only through its setter.
     */
    private String createDate;
    private String teamName;
    private String nickname;
    private String phone;
    private String matchName;
    private String matchBegin;
    private String matchEnd;
    private String formatDate;

    public String getEnrollId() {
        return enrollId;
    }

    public String getPayId() {
        return payId;
    }

    public String getEnrollFee() {
        return enrollFee;
    }

    public int getEnrollStatus() {
        return enrollStatus;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getMatchName() {
        return matchName;
    }

    public String getMatchBegin() {
        return matchBegin;
    }

    public String getMatchEnd() {
        return matchEnd;
    }

    public String getFormatDate() {
        return formatDate;
    }

    public void setFormatDate(String formatDate) {
        this.formatDate = formatDate;
    }
}
