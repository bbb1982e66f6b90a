/*
 * Holds the three parts of one credential set as strings; the bean offers getters only, so callers
 * read each part separately.
 */
package com.uf.beanlibrary.video;

/**
 * Temporary upload credentials for the video store.
 */
public class OSSSecurityBean {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
