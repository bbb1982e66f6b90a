/*
 * Wraps one TeamSitesBean, set at construction and read through getTeamSites, with no setter.
 */
package com.uf.basiclibrary.event;

import com.uf.beanlibrary.match.TeamSitesBean;

public class TeamSitesHolder {
  private TeamSitesBean teamSites;

  public TeamSitesHolder(TeamSitesBean teamSites) {
    this.teamSites = teamSites;
  }

  public TeamSitesBean getTeamSites() {
    return teamSites;
  }
}
