/*
 * Event holding one MyTeamBean fixed at construction; getMyTeam returns that same reference.
 */
package com.uf.basiclibrary.event;

import com.uf.beanlibrary.my.MyTeamBean;

/**
 * A team was added to the user's teams.
 */
public class MyTeamHolder {
    private MyTeamBean myTeam;

    public MyTeamHolder(MyTeamBean myTeam) {
        this.myTeam = myTeam;
    }

    public MyTeamBean getMyTeam() {
        return myTeam;
    }
}
