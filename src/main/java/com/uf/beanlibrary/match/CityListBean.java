/*
 * Pairs a city id with its display name, both read-only strings.
 */
package com.uf.beanlibrary.match;

public class CityListBean {
    private String cid;
    private String cname;

    public String getCid() {
        return cid;
    }

    public String getCname() {
        return cname;
    }
}
