/*
 * Carries the MyTeamBean passed to its constructor; the getter returns that reference and the
 * setter replaces it without any check.
 */
package com.uf.basiclibrary.event;

import com.uf.beanlibrary.my.MyTeamBean;

/**
 * 添加新队伍事件
 */
public class AddTeamSuccessEvent {
    private MyTeamBean bean;

    public AddTeamSuccessEvent(MyTeamBean bean) {
        this.bean = bean;
    }

    public MyTeamBean getBean() {
        return bean;
    }

    public void setBean(MyTeamBean bean) {
        this.bean = bean;
    }
}
