/*
 * Holds the accepting side's nickname, phone and teams, using the same team type as the sender's
 * bean.
 */
package com.uf.beanlibrary.match;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The accepting side's details and the teams he may answer with.
 */
public class MatchResponseWarInfoBean implements Serializable {
    private String nickname;
    private String phone;
    /**
     * Declared as ArrayList, a Serializable class, whereas AboutWarInfoBean uses the List
     * interface.
     */
    private ArrayList<AboutWarTeamInfoBean> teamList;

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public ArrayList<AboutWarTeamInfoBean> getTeamList() {
        return teamList;
    }
}
