/*
 * Holds the details of one event: event id, guest fees, start date, location, a secrecy flag, user
 * and team details, a group type, a time, a phase id and coordinates. Every member is a private
 * field with a pass-through getter and setter, so the class keeps no rules of its own beyond its
 * field types.
 */
package com.uf.beanlibrary.match;

/**
 * 约战赛事跳转实体类
 */
public class MatchFightBean {

    private String adPic;
    private String eventId;
    /**
     * Both fees are Strings, so no currency math happens here, and callers must parse them before
     * summing.
     */
    private String guestOnlineFee;
    private String guestOfflineFee;
    private String beginDate;
    private String location;
    /**
     * Boxed Integer, so an unset value is null rather than 0.
     */
    private Integer isSecret;
    private String homeUserId;//主队领队
    /**
     * The t1 fields are three separate strings; nothing keeps them consistent with one another or
     * with homeUserId.
     */
    private String t1Id;//主队ID
    private String t1Name;//主队名字
    private String t1Pic;//主队图片
    /**
     * Primitive long, unlike the Integer fields: it defaults to 0 and cannot be null, so a missing
     * value cannot be told apart from an explicit 0.
     */
    private long groupType;
    /**
     * Kept apart from beginDate; the two are independent strings, and no relation between them is
     * enforced.
     */
    private String time;
    private String phaseId;
    /**
     * Coordinates are Strings. Converting one, for example Double.parseDouble("121.5"), gives
     * 121.5, but the call throws NumberFormatException on malformed text and NullPointerException
     * when the field is unset.
     */
    private String longitude;
    private String latitude;

    public String getAdPic() {
        return adPic;
    }

    public void setAdPic(String adPic) {
        this.adPic = adPic;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getGuestOnlineFee() {
        return guestOnlineFee;
    }

    public void setGuestOnlineFee(String guestOnlineFee) {
        this.guestOnlineFee = guestOnlineFee;
    }

    public String getGuestOfflineFee() {
        return guestOfflineFee;
    }

    public void setGuestOfflineFee(String guestOfflineFee) {
        this.guestOfflineFee = guestOfflineFee;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Integer getIsSecret() {
        return isSecret;
    }

    public void setIsSecret(Integer isSecret) {
        this.isSecret = isSecret;
    }

    public String getHomeUserId() {
        return homeUserId;
    }

    public void setHomeUserId(String homeUserId) {
        this.homeUserId = homeUserId;
    }

    public String getT1Id() {
        return t1Id;
    }

    public void setT1Id(String t1Id) {
        this.t1Id = t1Id;
    }

    public String getT1Name() {
        return t1Name;
    }

    public void setT1Name(String t1Name) {
        this.t1Name = t1Name;
    }

    public String getT1Pic() {
        return t1Pic;
    }

    public void setT1Pic(String t1Pic) {
        this.t1Pic = t1Pic;
    }

    public long getGroupType() {
        return groupType;
    }

    public void setGroupType(long groupType) {
        this.groupType = groupType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPhaseId() {
        return phaseId;
    }

    public void setPhaseId(String phaseId) {
        this.phaseId = phaseId;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
