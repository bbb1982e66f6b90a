/*
 * Adds nothing to AddTeamSuccessEvent; the team is handed straight to its constructor.
 */
package com.uf.basiclibrary.event;

import com.uf.beanlibrary.my.MyTeamBean;

/**
 * Posted when a team is created or joined; it is an {@link AddTeamSuccessEvent}.
 */
public class MyTeamHolderB extends AddTeamSuccessEvent {
    public MyTeamHolderB(MyTeamBean team) {
        super(team);
    }
}
