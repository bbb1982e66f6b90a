/*
 * Shared holder for Weibo SDK objects built from the registered Sina config, whose app id serves
 * as the app key and whose extra field serves as the redirect URL. The AuthInfo is created once
 * and reused, while each getSsoHandler call builds a new SsoHandler around it.
 */
package com.common.api;

import android.app.Activity;

import com.common.loginlibrary.entity.Platform;
import com.common.loginlibrary.entity.PlatformConfig;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class SinaInstance {
    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;

    private static SinaInstance instance;

    public static SinaInstance getInstance() {
        if (instance == null) {
            instance = new SinaInstance();
        }
        return instance;
    }

    public String getWeiboKey() {
        PlatformConfig config = RegisterConfig.checkIsRegister(Platform.Sina);
        String appKey = null;
        if (config == null) {
            appKey = null;
        } else {
            appKey = config.getAppId();
        }
        return appKey;
    }

    public AuthInfo getAuthInfo(Activity activity){
        PlatformConfig config = RegisterConfig.checkIsRegister(Platform.Sina);
        if (config == null) {
            return null;
        } else {
            String APP_KEY = config.getAppId();
            String REDIRECT_URL = config.getExtra();
            String SCOPE =
                    "all";
            // Built only on the first call that finds a config; later calls return the cached
            // object even if the activity or the registered config has changed.
            if (mAuthInfo == null) {
                mAuthInfo = new AuthInfo(activity, APP_KEY, REDIRECT_URL, SCOPE);
            }
        }
        return mAuthInfo;
    }

    public SsoHandler getSsoHandler(Activity activity){
        if(mAuthInfo==null){
            getAuthInfo(activity);
        }

        // A fresh handler replaces the stored one on every call.
        mSsoHandler = new SsoHandler(activity, mAuthInfo);
        return mSsoHandler;
    }
}
