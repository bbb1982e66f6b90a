/*
 * Event holding the list of teams as given; getMyTeam returns that same list object, so a change
 * made through one reader shows to every other.
 */
package com.uf.basiclibrary.event;

import com.uf.beanlibrary.my.MyTeamBean;
import java.util.List;

/**
 * Carries the user's teams.
 */
public class MyTeamListHolder {
    private List<MyTeamBean> myTeam;

    public MyTeamListHolder(List<MyTeamBean> myTeam) {
        this.myTeam = myTeam;
    }

    public List<MyTeamBean> getMyTeam() {
        return myTeam;
    }
}
