/*
 * Wraps a MyTeamBean set at construction; MyTeamTextHolder wraps the same bean type under a
 * different class.
 */
package com.uf.basiclibrary.event;

import com.uf.beanlibrary.my.MyTeamBean;

public class MyTeamImageHolder {

  private MyTeamBean myTeam;

  public MyTeamImageHolder(MyTeamBean myTeam) {
    this.myTeam = myTeam;
  }

  public MyTeamBean getMyTeam() {
    return myTeam;
  }
}
