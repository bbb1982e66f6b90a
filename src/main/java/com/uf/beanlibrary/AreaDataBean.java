/*
 * A read-only tree node. Following getList from a province reaches its cities and then its
 * districts, ending where the list is null.
 */
package com.uf.beanlibrary;

import java.util.List;

/**
 * One province/city/district node of the area picker; list holds the next level (null at the
 * last level).
 */
public class AreaDataBean {
    private String id;
    private String name;
    private List<AreaDataBean> list;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<AreaDataBean> getList() {
        return list;
    }
}
