/*
 * Holds one MyTeamBean, stored as given and replaceable; same payload as AddTeamSuccessEvent but a
 * separate class.
 */
package com.uf.basiclibrary.event;

import com.uf.beanlibrary.my.MyTeamBean;

public class SignUpSelectTeamEvent {

    private MyTeamBean bean;

    public SignUpSelectTeamEvent(MyTeamBean bean) {
        this.bean = bean;
    }

    public MyTeamBean getBean() {
        return bean;
    }

    public void setBean(MyTeamBean bean) {
        this.bean = bean;
    }
}
