/*
 * Wraps one AboutWarTeamInfoBean in its own type; it is set at construction and read back through
 * the getter, with no setter.
 */
package com.uf.basiclibrary.event;

import com.uf.beanlibrary.match.AboutWarTeamInfoBean;

public class AboutWarTeamInfoHolder {

  private AboutWarTeamInfoBean aboutWarTeamInfo;

  public AboutWarTeamInfoHolder(AboutWarTeamInfoBean aboutWarTeamInfo) {
    this.aboutWarTeamInfo = aboutWarTeamInfo;
  }

    public AboutWarTeamInfoBean getAboutWarTeamInfo() {
    return aboutWarTeamInfo;
  }

}
