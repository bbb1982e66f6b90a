/*
 * One venue slot for a challenge, with location, coordinates, price, a display date and a picture.
 * Id, name, address and coordinates are read-only. Site id, price, display date, picture and
 * showTitle have setters, so a caller can adjust a row after it is filled.
 */
package com.uf.beanlibrary.match;

import java.io.Serializable;

public class OfficialVenuesBean implements Serializable {
    private String venueId;
    private String venueSiteId;
    private String did;
    private String name;
    private String address;
    /**
     * Coordinates are strings. Null-check them and parse with Double.parseDouble before any
     * distance maths.
     */
    private String longitude;
    private String latitude;
    private String salePrice;
    private String formateDate;
    private String picAd;
    /**
     * A primitive boolean, so it stays false until setShowTitle(true) is called.
     */
    private boolean showTitle;

    public String getVenueId() {
        return venueId;
    }

    public String getVenueSiteId() {
        return venueSiteId;
    }

    public void setVenueSiteId(String venueSiteId) {
        this.venueSiteId = venueSiteId;
    }

    public String getDid() {
        return did;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getFormateDate() {
        return formateDate;
    }

    public void setFormateDate(String formateDate) {
        this.formateDate = formateDate;
    }

    public String getPicAd() {
        return picAd;
    }

    public void setPicAd(String picAd) {
        this.picAd = picAd;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }
}
