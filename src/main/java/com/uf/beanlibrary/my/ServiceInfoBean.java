package com.uf.beanlibrary.my;

/**
 * Customer service phone number and service hours.
 */
public class ServiceInfoBean {
    private String tel;
    private String time;

    public String getTel() {
        return tel;
    }

    public String getTime() {
        return time;
    }
}
