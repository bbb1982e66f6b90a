/*
 * Serializable record of a match entry: home and guest team names, match name, a creation date and
 * three further values. Every field is a plain string passed through unchanged by its getter and
 * setter.
 */
package com.uf.beanlibrary.team;

import java.io.Serializable;

/**
 * Implements Serializable with no serialVersionUID, so the JVM derives one from the class shape,
 * and adding or removing a field changes it.
 */
public class PlayerAgainstListBean implements Serializable {
    private String homeTeamName;
    private String guestTeamName;
    private String matchName;
    /**
     * Held as text; nothing here parses or checks its date format.
     */
    private String createDate;
    /**
     * These values are strings, not numbers, so summing or comparing them needs parsing first, and
     * they may be null or non-numeric.
     */
    private String zhugong;// 助攻
    private String lanban;// 篮板
    private String zongfen;// 总分

    public String getHomeTeamName() {
        return homeTeamName;
    }

    public void setHomeTeamName(String homeTeamName) {
        this.homeTeamName = homeTeamName;
    }

    public String getGuestTeamName() {
        return guestTeamName;
    }

    public void setGuestTeamName(String guestTeamName) {
        this.guestTeamName = guestTeamName;
    }

    public String getMatchName() {
        return matchName;
    }

    public void setMatchName(String matchName) {
        this.matchName = matchName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getZhugong() {
        return zhugong;
    }

    public void setZhugong(String zhugong) {
        this.zhugong = zhugong;
    }

    public String getLanban() {
        return lanban;
    }

    public void setLanban(String lanban) {
        this.lanban = lanban;
    }

    public String getZongfen() {
        return zongfen;
    }

    public void setZongfen(String zongfen) {
        this.zongfen = zongfen;
    }
}
