/*
 * Holds two strings, an ad path and a url, through plain getters and setters with no validation;
 * both start out null.
 */
package com.uf.beanlibrary.ad;

public class WelcomePicAdBean {
    private String adPath;
    private String url;

    public String getAdPath() {
        return adPath;
    }

    public void setAdPath(String adPath) {
        this.adPath = adPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
