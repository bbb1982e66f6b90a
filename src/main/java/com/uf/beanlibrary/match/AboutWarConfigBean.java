/*
 * A Serializable holder of one challenge request, passed whole from AboutWarFragment to
 * AboutWarConfirmFragment so the confirm screen shows and sends what the first screen gathered.
 * Every field is a String with a plain getter and setter, and nothing is checked, converted or
 * defaulted, so each field starts null. Because every field is a String, which is itself
 * serializable, the whole object can travel through a Bundle.
 */
package com.uf.beanlibrary.match;

import java.io.Serializable;

/**
 * Everything the challenge (about-war) screens collect before sending: built up in
 * AboutWarFragment and handed to AboutWarConfirmFragment under "warConfig". Fees are decimal
 * strings; payStyle "1" = AA (split), "2" = full; locationType "official" = a venue site,
 * otherwise the team's own site.
 */
public class AboutWarConfigBean implements Serializable {
    /**
     * divisionId and did are separate fields with separate setters, and setting one never fills
     * the other.
     */
    private String divisionId;
    private String did;
    /**
     * teamId, teamName and teamLogo are three independent strings, so changing the team means
     * setting all three.
     */
    private String teamId;
    private String teamName;
    private String teamLogo;
    /**
     * colorId and colorName form an id/name pair; keep them in step when the choice changes.
     */
    private String colorId;
    private String colorName;
    /**
     * sendName and sendPhone are stored as entered text, and no phone format is checked here.
     */
    private String sendName;
    private String sendPhone;
    /**
     * Both site id fields can hold values at once; locationType decides which one applies.
     */
    private String locationType;
    private String venueSiteId;
    private String teamSiteId;
    private String locationName;
    /**
     * locationDate and beginDate are kept as text in whatever format the screen wrote, with no
     * parsing here.
     */
    private String locationDate;
    private String beginDate;
    /**
     * The coordinates are strings, so they are kept exactly as received, with no floating-point
     * rounding.
     */
    private String longitude;
    private String latitude;
    /**
     * Prices and fees are decimal strings; any sum must parse them, since nothing here does
     * arithmetic.
     */
    private String locationSalePrice;
    private String siteFee;
    /**
     * productId, serviceName and serviceSalePrice describe one chosen service and all start null.
     */
    private String productId;
    private String serviceName;
    private String serviceSalePrice;
    /**
     * payStyle holds the code and payTypeName the text shown; the bean does not keep the two
     * consistent.
     */
    private String payStyle;
    private String payTypeName;
    /**
     * remark is free text, and secret is stored and returned as it is.
     */
    private String remark;
    private String secret;

    public String getDivisionId() {
        return divisionId;
    }

    public void setDivisionId(String divisionId) {
        this.divisionId = divisionId;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamLogo() {
        return teamLogo;
    }

    public void setTeamLogo(String teamLogo) {
        this.teamLogo = teamLogo;
    }

    public String getColorId() {
        return colorId;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public String getSendPhone() {
        return sendPhone;
    }

    public void setSendPhone(String sendPhone) {
        this.sendPhone = sendPhone;
    }

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public String getVenueSiteId() {
        return venueSiteId;
    }

    public void setVenueSiteId(String venueSiteId) {
        this.venueSiteId = venueSiteId;
    }

    public String getTeamSiteId() {
        return teamSiteId;
    }

    public void setTeamSiteId(String teamSiteId) {
        this.teamSiteId = teamSiteId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationDate() {
        return locationDate;
    }

    public void setLocationDate(String locationDate) {
        this.locationDate = locationDate;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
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

    public String getLocationSalePrice() {
        return locationSalePrice;
    }

    public void setLocationSalePrice(String locationSalePrice) {
        this.locationSalePrice = locationSalePrice;
    }

    public String getSiteFee() {
        return siteFee;
    }

    public void setSiteFee(String siteFee) {
        this.siteFee = siteFee;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceSalePrice() {
        return serviceSalePrice;
    }

    public void setServiceSalePrice(String serviceSalePrice) {
        this.serviceSalePrice = serviceSalePrice;
    }

    public String getPayStyle() {
        return payStyle;
    }

    public void setPayStyle(String payStyle) {
        this.payStyle = payStyle;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
