/*
 * Holds two int flags with plain accessors; neither setter checks its argument, so any int is
 * kept, not only 0 or 1.
 */
package com.uf.beanlibrary.service;

public class ServiceNavBean {

    private int isAppointMember;
    private int isMatchManager;

    public int getIsAppointMember() {
        return isAppointMember;
    }

    public void setIsAppointMember(int isAppointMember) {
        this.isAppointMember = isAppointMember;
    }

    public int getIsMatchManager() {
        return isMatchManager;
    }

    public void setIsMatchManager(int isMatchManager) {
        this.isMatchManager = isMatchManager;
    }
}
