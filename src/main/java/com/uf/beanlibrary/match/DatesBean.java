/*
 * A mutable pair of strings for one day. Unlike most beans here, both fields have setters, so
 * instances can be built and filled locally.
 */
package com.uf.beanlibrary.match;

/**
 * One selectable day: date is the raw timestamp, formatDate the text shown on its tab.
 */
public class DatesBean {
    private String date;
    private String formatDate;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFormatDate() {
        return formatDate;
    }

    public void setFormatDate(String formatDate) {
        this.formatDate = formatDate;
    }
}
