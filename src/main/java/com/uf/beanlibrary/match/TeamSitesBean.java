/*
 * One site row in a challenge choice list, with id, place, coordinates, fee, start date and
 * display fields. siteFee, beginDate, formateDate and showTitle have setters, and the rest are
 * read-only.
 */
package com.uf.beanlibrary.match;

import java.io.Serializable;

public class TeamSitesBean implements Serializable {
    private String teamSiteId;
    private String did;
    private String name;
    private String address;
    private String longitude;
    private String latitude;
    /**
     * siteFee is a decimal string, so parse it with BigDecimal for exact sums.
     */
    private String siteFee;
    /**
     * beginDate and formateDate are set separately and neither is derived from the other, so
     * update both when the date changes.
     */
    private String beginDate;
    private String formateDate;
    /**
     * A primitive boolean, so it reads false until setShowTitle(true) is called.
     */
    private boolean showTitle;

    public String getTeamSiteId() {
        return teamSiteId;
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

    public String getSiteFee() {
        return siteFee;
    }

    public void setSiteFee(String siteFee) {
        this.siteFee = siteFee;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getFormateDate() {
        return formateDate;
    }

    public void setFormateDate(String formateDate) {
        this.formateDate = formateDate;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }
}
