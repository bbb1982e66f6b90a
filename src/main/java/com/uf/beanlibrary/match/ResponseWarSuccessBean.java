/*
 * Carries an Integer status along with three strings: a guest online fee, a guest pay id and the
 * time left.
 */
package com.uf.beanlibrary.match;

public class ResponseWarSuccessBean {

    private Integer status;
    private String guestOnlineFee;
    private String guestPayId;
    /**
     * Time left is text with no unit or format fixed here, so any countdown needs it parsed first.
     */
    private String timeLeft;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getGuestOnlineFee() {
        return guestOnlineFee;
    }

    public void setGuestOnlineFee(String guestOnlineFee) {
        this.guestOnlineFee = guestOnlineFee;
    }

    public String getGuestPayId() {
        return guestPayId;
    }

    public void setGuestPayId(String guestPayId) {
        this.guestPayId = guestPayId;
    }

    public String getTimeLeft() {
        return timeLeft;
    }

    public void setTimeLeft(String timeLeft) {
        this.timeLeft = timeLeft;
    }
}
