/*
 * One fixture with its group, phase, two teams, score, status, location and home user. Most fields
 * are read-only. isSecret, adPic, time, dateGroup and groupType have setters, so a list can attach
 * display text and section keys to each fixture.
 */
package com.uf.beanlibrary.match;

/**
 * One fixture. Dates are epoch seconds as strings; status is the fixture state code; time,
 * dateGroup, groupType and adPic are filled in locally for the schedule lists.
 */
public class ScheduleBean {
    private String eventId;
    private String matchGroupId;
    private String phaseId;
    private String phaseName;
    /**
     * Multiply these seconds by 1000 for a java.util.Date, so "60" becomes 60000 ms.
     */
    private String beginDate;
    private String t1Id;
    private String t1Name;
    private String t1Pic;
    private String t2Id;
    private String t2Name;
    private String t2Pic;
    private String score;
    /**
     * status and isSecret are boxed Integers, so compare them with equals. With ==, values outside
     * -128 to 127 are compared as references.
     */
    private Integer status;
    private String location;
    /**
     * Coordinates are strings, so null-check and parse them before use.
     */
    private String longitude;
    private String latitude;
    private String homeUserId;
    private Integer isSecret;
    private String adPic;
    private String time;
    private String dateGroup;
    /**
     * groupType is a primitive long that reads 0 until set, while dateGroup is a string. They are
     * set separately and nothing keeps them in step.
     */
    private long groupType;

    public String getEventId() {
        return eventId;
    }

    public String getMatchGroupId() {
        return matchGroupId;
    }

    public String getPhaseId() {
        return phaseId;
    }

    public String getPhaseName() {
        return phaseName;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getT1Id() {
        return t1Id;
    }

    public String getT1Name() {
        return t1Name;
    }

    public String getT1Pic() {
        return t1Pic;
    }

    public String getT2Id() {
        return t2Id;
    }

    public String getT2Name() {
        return t2Name;
    }

    public String getT2Pic() {
        return t2Pic;
    }

    public String getScore() {
        return score;
    }

    public Integer getStatus() {
        return status;
    }

    public String getLocation() {
        return location;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getHomeUserId() {
        return homeUserId;
    }

    public Integer getIsSecret() {
        return isSecret;
    }

    public void setIsSecret(Integer isSecret) {
        this.isSecret = isSecret;
    }

    public String getAdPic() {
        return adPic;
    }

    public void setAdPic(String adPic) {
        this.adPic = adPic;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDateGroup() {
        return dateGroup;
    }

    public void setDateGroup(String dateGroup) {
        this.dateGroup = dateGroup;
    }

    public long getGroupType() {
        return groupType;
    }

    public void setGroupType(long groupType) {
        this.groupType = groupType;
    }
}
