/*
 * Event holding the chosen MyTeamBean as given. MyTeamHolderX extends it, so a MyTeamHolderX post
 * is also a TeamSelectedEvent.
 */
package com.uf.basiclibrary.event;

import com.uf.beanlibrary.my.MyTeamBean;

/**
 * A team was picked for a match sign-up.
 */
public class TeamSelectedEvent {
    private MyTeamBean myTeam;

    public TeamSelectedEvent(MyTeamBean myTeam) {
        this.myTeam = myTeam;
    }

    public MyTeamBean getMyTeam() {
        return myTeam;
    }
}
