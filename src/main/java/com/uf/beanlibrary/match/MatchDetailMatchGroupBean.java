/*
 * Describes one match group on a match detail page: the group, its match name, logo and theme
 * picture, sponsor, date range and division. Only the division id and name have setters, so they
 * are the only fields a caller can change afterwards.
 */
package com.uf.beanlibrary.match;

import java.io.Serializable;

public class MatchDetailMatchGroupBean implements Serializable {
    private String matchGroupId;
    private String matchGroupName;
    private String matchName;
    private String matchLogo;
    private String themePic;
    private String sponsor;
    /**
     * beginDate and endDate are raw strings, and nothing checks that one comes before the other.
     */
    private String beginDate;
    private String endDate;
    private String divisionId;
    private String divisionName;

    public String getMatchGroupId() {
        return matchGroupId;
    }

    public String getMatchGroupName() {
        return matchGroupName;
    }

    public String getMatchName() {
        return matchName;
    }

    public String getMatchLogo() {
        return matchLogo;
    }

    public String getThemePic() {
        return themePic;
    }

    public String getSponsor() {
        return sponsor;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getDivisionId() {
        return divisionId;
    }

    /**
     * The id and name setters are independent, so changing the division means calling both, or the
     * two fields disagree.
     */
    public void setDivisionId(String divisionId) {
        this.divisionId = divisionId;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }
}
