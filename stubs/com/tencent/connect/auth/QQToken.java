/* Stand-in for the QQ open SDK's QQToken (com.tencent.connect.auth, not served): app id, access
 * token, its expiry and the open id of a QQ session. */
package com.tencent.connect.auth;

public class QQToken {

    private final String appId;
    private String accessToken;
    private long expireTimeInSecond;
    private String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        this.expireTimeInSecond = seconds;
    }

    public long getExpireTimeInSecond() {
        return expireTimeInSecond;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isSessionValid() {
        // Unlike the QQ SDK, whose check also requires the expiry time not to have passed, expiry
        // is ignored here.
        return accessToken != null && accessToken.length() > 0 && openId != null && openId.length() > 0;
    }
}
