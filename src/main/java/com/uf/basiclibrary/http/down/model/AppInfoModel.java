/*
 * Plain mutable bean with no checks. When UpdateApk builds one for an up-to-date app, it sets only
 * version, so appName and url stay null.
 */
package com.uf.basiclibrary.http.down.model;

/**
 * An app release as the server describes it (common/app_update.json, common/get_app_url.json):
 * its name, version and where its APK is downloaded from.
 */
public class AppInfoModel {

    private String appName;
    private String version;
    private String url;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints all three fields, the URL included, and shows a null field as "null".
        return "AppInfoModel{appName=" + appName + ", version=" + version + ", url=" + url + "}";
    }
}
