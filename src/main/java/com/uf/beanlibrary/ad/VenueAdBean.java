/*
 * Pairs a nested list of picture strings with a list of venue id strings; both are stored and
 * returned by reference, with no copying or checks.
 */
package com.uf.beanlibrary.ad;

import java.util.List;

public class VenueAdBean {
    private List<List<String>> picList;
    private List<String> venueIdList;

    public List<List<String>> getPicList() {
        return picList;
    }

    public void setPicList(List<List<String>> picList) {
        this.picList = picList;
    }

    public List<String> getVenueIdList() {
        return venueIdList;
    }

    public void setVenueIdList(List<String> venueIdList) {
        this.venueIdList = venueIdList;
    }
}
