/*
 * Holds an event's data: event id, start date and location, a MatchServiceBean product, site name
 * and fee, the t1 team fields, home colors and user contact details, a remark, separate home and
 * guest fee strings, and three Integer codes. Each field has a pass-through getter and setter,
 * with no validation and no derived values. It implements Serializable, so it can be written with
 * Java serialization as long as its field values can be serialized too.
 */
package com.uf.beanlibrary.match;

import java.io.Serializable;

/**
 * 应约比赛时的实体类
 */


public class MatchRespnseInfoBean implements Serializable {

    private String eventId;
    private String beginDate;
    private String location;
    /**
     * Java serialization of this bean also serializes the product object, so it fails with
     * NotSerializableException unless product is null or its class is serializable.
     */
    private MatchServiceBean product;
    private String siteName;
    /**
     * siteFee stands apart from homeSiteFee and guestSiteFee below. No code here splits or sums
     * them, so a siteFee of "300", for example, says nothing about the two shares.
     */
    private String siteFee;
    private String t1Id;
    private String t1Name;
    private String t1Pic;
    private String homeColorCode;
    private String homeColorName;

    private String homeUserId;
    private String homeUserNickname;
    /**
     * Phone and nickname are stored as free text with no format check.
     */
    private String homeUserPhone;
    private String homeRemark;
    /**
     * All fee fields are Strings, so adding homeServiceFee to guestServiceFee requires parsing
     * each one; for example, new BigDecimal("12.50").add(new BigDecimal("7.50")) gives 20.00.
     */
    private String guestOnlineFee;
    private String homeSiteFee;
    private String homeServiceFee;
    private String guestSiteFee;
    private String guestServiceFee;
    /**
     * These three codes are boxed Integer, so each may be null; this class does not define what
     * their values mean.
     */
    private Integer siteType;
    private Integer payStyle;
    private Integer isSecret;



    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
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


    public MatchServiceBean getProduct() {
        return product;
    }

    public void setProduct(MatchServiceBean product) {
        this.product = product;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteFee() {
        return siteFee;
    }

    public void setSiteFee(String siteFee) {
        this.siteFee = siteFee;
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

    public String getHomeColorCode() {
        return homeColorCode;
    }

    public void setHomeColorCode(String homeColorCode) {
        this.homeColorCode = homeColorCode;
    }

    public String getHomeColorName() {
        return homeColorName;
    }

    public void setHomeColorName(String homeColorName) {
        this.homeColorName = homeColorName;
    }

    public String getHomeUserId() {
        return homeUserId;
    }

    public void setHomeUserId(String homeUserId) {
        this.homeUserId = homeUserId;
    }

    public String getHomeUserNickname() {
        return homeUserNickname;
    }

    public void setHomeUserNickname(String homeUserNickname) {
        this.homeUserNickname = homeUserNickname;
    }

    public String getHomeUserPhone() {
        return homeUserPhone;
    }

    public void setHomeUserPhone(String homeUserPhone) {
        this.homeUserPhone = homeUserPhone;
    }

    public String getHomeRemark() {
        return homeRemark;
    }

    public void setHomeRemark(String homeRemark) {
        this.homeRemark = homeRemark;
    }

    public String getGuestOnlineFee() {
        return guestOnlineFee;
    }

    public void setGuestOnlineFee(String guestOnlineFee) {
        this.guestOnlineFee = guestOnlineFee;
    }

    public String getHomeSiteFee() {
        return homeSiteFee;
    }

    public void setHomeSiteFee(String homeSiteFee) {
        this.homeSiteFee = homeSiteFee;
    }

    public String getHomeServiceFee() {
        return homeServiceFee;
    }

    public void setHomeServiceFee(String homeServiceFee) {
        this.homeServiceFee = homeServiceFee;
    }

    public String getGuestSiteFee() {
        return guestSiteFee;
    }

    public void setGuestSiteFee(String guestSiteFee) {
        this.guestSiteFee = guestSiteFee;
    }

    public String getGuestServiceFee() {
        return guestServiceFee;
    }

    public void setGuestServiceFee(String guestServiceFee) {
        this.guestServiceFee = guestServiceFee;
    }


    public Integer getSiteType() {
        return siteType;
    }

    public void setSiteType(Integer siteType) {
        this.siteType = siteType;
    }

    public Integer getPayStyle() {
        return payStyle;
    }

    public void setPayStyle(Integer payStyle) {
        this.payStyle = payStyle;
    }

    public Integer getIsSecret() {
        return isSecret;
    }

    public void setIsSecret(Integer isSecret) {
        this.isSecret = isSecret;
    }
}
