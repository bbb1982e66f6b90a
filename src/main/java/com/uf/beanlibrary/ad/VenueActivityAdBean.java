/*
 * A read-only venue activity ad made of a title and activityUrl, both plain strings.
 */
package com.uf.beanlibrary.ad;

public class VenueActivityAdBean {
    private String title;
    private String activityUrl;

    public String getTitle() {
        return title;
    }

    public String getActivityUrl() {
        return activityUrl;
    }
}
