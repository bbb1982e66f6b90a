/*
 * Wraps one AboutWarTeamInfoBean as a mutable message object; the constructor stores it, and the
 * getter and setter read or replace that same reference, with null accepted unchanged.
 */
package com.uf.basiclibrary.event;

import com.uf.beanlibrary.match.AboutWarTeamInfoBean;

public class AcceptWarSelectTeamEvent {
    private AboutWarTeamInfoBean mAboutWarTeamInfoBean;

    public AcceptWarSelectTeamEvent(AboutWarTeamInfoBean aboutWarTeamInfoBean) {
        this.mAboutWarTeamInfoBean = aboutWarTeamInfoBean;
    }

    public AboutWarTeamInfoBean getAboutWarTeamInfoBean() {
        return mAboutWarTeamInfoBean;
    }

    public void setAboutWarTeamInfoBean(AboutWarTeamInfoBean aboutWarTeamInfoBean) {
        mAboutWarTeamInfoBean = aboutWarTeamInfoBean;
    }
}
