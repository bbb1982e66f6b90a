/*
 * A mutable pair of hours. Nothing here checks the range or that beginTime is not after endTime.
 */
package com.uf.beanlibrary.match;

/**
 * Bookable hour range of a day (0-23).
 */
public class SendMatchTimeBean {
    private int beginTime;
    private int endTime;

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
