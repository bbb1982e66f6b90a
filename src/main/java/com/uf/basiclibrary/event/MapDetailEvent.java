/*
 * Carries one TeamSitesBean, stored by the constructor and returned or replaced unchanged by the
 * getter and setter.
 */
package com.uf.basiclibrary.event;

import com.uf.beanlibrary.match.TeamSitesBean;

/**
 * 地图界面开启详情的事件，场地
 */
public class MapDetailEvent {

    private TeamSitesBean mSitesBean;

    public MapDetailEvent(TeamSitesBean sitesBean) {
        this.mSitesBean = sitesBean;
    }

    public TeamSitesBean getSitesBean() {
        return mSitesBean;
    }

    public void setSitesBean(TeamSitesBean sitesBean) {
        this.mSitesBean = sitesBean;
    }
}
