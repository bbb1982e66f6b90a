/*
 * Read-only parallel lists: pics.get(i) holds the pictures for phashList.get(i), so both must be
 * indexed together.
 */
package com.uf.beanlibrary.ad;

import java.util.List;

/**
 * Schedule ads: phashList holds phase ids, pics the ad pictures of each phase (same order).
 */
public class MatchScheduleAdBean {
    private List<String> phashList;
    private List<List<String>> pics;

    public List<String> getPhashList() {
        return phashList;
    }

    public List<List<String>> getPics() {
        return pics;
    }
}
