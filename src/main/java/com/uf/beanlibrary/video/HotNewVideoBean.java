/*
 * One video of a hot or new list: its picture and tag name, plus the logo and name of its user,
 * all strings.
 */
package com.uf.beanlibrary.video;

public class HotNewVideoBean {
    private String picUrl;
    private String tagName;
    private String logoUrl;
    private String userName;

    public String getPicUrl() {
        return picUrl;
    }

    public String getTagName() {
        return tagName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getUserName() {
        return userName;
    }
}
