/* Stand-in for the old Sina Weibo SDK's Oauth2AccessToken (com.sina.weibo.sdk.auth, not served):
 * the token of a Weibo sign-in, read from the Bundle that WeiboAuthListener.onComplete receives
 * ("uid", "access_token", "expires_in" seconds, "refresh_token"). */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    private String uid = "";
    private String token = "";
    private String refreshToken = "";
    private long expiresTime;

    public Oauth2AccessToken() {
    }

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        if (bundle != null) {
            accessToken.uid = valueOf(bundle, "uid");
            accessToken.token = valueOf(bundle, "access_token");
            accessToken.refreshToken = valueOf(bundle, "refresh_token");
            accessToken.setExpiresIn(valueOf(bundle, "expires_in"));
        }
        return accessToken;
    }

    private static String valueOf(Bundle bundle, String key) {
        Object value = bundle.get(key);
        return value == null ? "" : value.toString();
    }

    /** A token is valid when it is not empty and not expired (no expiry given = not expired). */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public void setExpiresIn(String expiresIn) {
        if (!TextUtils.isEmpty(expiresIn)) {
            try {
                long seconds = Long.parseLong(expiresIn);
                if (seconds != 0) {
                    expiresTime = System.currentTimeMillis() + seconds * 1000L;
                }
            } catch (NumberFormatException e) {
                expiresTime = 0;
            }
        }
    }
}
