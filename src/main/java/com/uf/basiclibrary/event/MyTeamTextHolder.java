/*
 * Wraps a MyTeamBean set at construction; MyTeamImageHolder wraps the same bean type under a
 * different class.
 */
package com.uf.basiclibrary.event;

import com.uf.beanlibrary.my.MyTeamBean;

public class MyTeamTextHolder {

  private MyTeamBean myTeam;

  public MyTeamTextHolder(MyTeamBean myTeam) {
    this.myTeam = myTeam;
  }

  public MyTeamBean getMyTeam() {
    return myTeam;
  }
}
