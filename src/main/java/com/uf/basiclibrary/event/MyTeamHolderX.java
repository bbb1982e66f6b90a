/*
 * Adds nothing to TeamSelectedEvent; the team goes straight to its constructor and is read back
 * with getMyTeam.
 */
package com.uf.basiclibrary.event;

import com.uf.beanlibrary.my.MyTeamBean;

/**
 * Posted when a team is picked from the list; it is a {@link TeamSelectedEvent}.
 */
public class MyTeamHolderX extends TeamSelectedEvent {
    public MyTeamHolderX(MyTeamBean team) {
        super(team);
    }
}
