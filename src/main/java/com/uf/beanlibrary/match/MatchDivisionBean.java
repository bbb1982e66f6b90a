/*
 * Describes a division by catalog name, id, name, enroll fee, a sign flag and a next division id.
 * It implements Serializable, and every field is a String or an Integer, so instances serialize
 * with their full state.
 */
package com.uf.beanlibrary.match;

import java.io.Serializable;

public class MatchDivisionBean implements Serializable {
    private String catalogName;
    private String divisionId;
    private String divisionName;
    /**
     * The fee is text, so any arithmetic on it needs parsing first.
     */
    private String enrollFee;
    private Integer isSign;
    /**
     * Holds the id of another division as a plain string; nothing here checks that it differs from
     * divisionId.
     */
    private String nextDivisionId;

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public String getDivisionId() {
        return divisionId;
    }

    public void setDivisionId(String divisionId) {
        this.divisionId = divisionId;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }

    public String getEnrollFee() {
        return enrollFee;
    }

    public void setEnrollFee(String enrollFee) {
        this.enrollFee = enrollFee;
    }

    public Integer getIsSign() {
        return isSign;
    }

    public void setIsSign(Integer isSign) {
        this.isSign = isSign;
    }

    public String getNextDivisionId() {
        return nextDivisionId;
    }

    public void setNextDivisionId(String nextDivisionId) {
        this.nextDivisionId = nextDivisionId;
    }
}
