/* Stand-in for the old Sina Weibo SDK's AuthInfo (com.sina.weibo.sdk.auth, not served): app key,
 * redirect URL and scope of the app's Weibo sign-in. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    private final String appKey;
    private final String redirectUrl;
    private final String scope;
    private final String packageName;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
        this.packageName = context == null ? null : context.getPackageName();
    }
}
