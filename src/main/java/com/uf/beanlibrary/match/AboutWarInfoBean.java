/*
 * Holds the nickname, phone and candidate team list for the sender of a challenge. Every field is
 * read-only from outside, since there is no setter or constructor.
 */
package com.uf.beanlibrary.match;

import java.io.Serializable;
import java.util.List;

/**
 * The sender's details for a new challenge and the teams he may send it for.
 */
public class AboutWarInfoBean implements Serializable {
    private String nickname;
    private String phone;
    /**
     * Each entry carries one team's id, name, picture and colour. The getter returns this list
     * itself, so a caller's changes show here.
     */
    private List<AboutWarTeamInfoBean> teamList;

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public List<AboutWarTeamInfoBean> getTeamList() {
        return teamList;
    }
}
