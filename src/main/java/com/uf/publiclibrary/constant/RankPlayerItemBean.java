/*
 * An immutable holder filled once by the constructor. The getters return the fields exactly as
 * given, so getData returns the caller's list itself, and anything passed in as null comes back as
 * null.
 */
package com.uf.publiclibrary.constant;

import com.uf.beanlibrary.match.RankPlayerBean;

import java.util.List;

/**
 * One player leaderboard of the ranking tab (RankPlayerDataAdapter): its four column titles
 * (board, team, the per-game column, the total column) and its players.
 */
public class RankPlayerItemBean {
    private String title1;
    private String title2;
    private String title3;
    private String title4;
    private List<RankPlayerBean> data;

    public RankPlayerItemBean(String title1, String title2, String title3, String title4, List<RankPlayerBean> data) {
        this.title1 = title1;
        this.title2 = title2;
        this.title3 = title3;
        this.title4 = title4;
        this.data = data;
    }

    public String getTitle1() {
        return title1;
    }

    public String getTitle2() {
        return title2;
    }

    public String getTitle3() {
        return title3;
    }

    public String getTitle4() {
        return title4;
    }

    public List<RankPlayerBean> getData() {
        return data;
    }
}
