/*
 * Plain mutable holder for three strings; each getter returns null until its setter runs.
 */
package com.uf.basiclibrary.popups;

/**
 * One "info" entry of a colour xml (UFParseXMLUtil): name, tag and data as read.
 */
public class UFColorConfig {
    private String name;
    private String tag;
    private String data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
