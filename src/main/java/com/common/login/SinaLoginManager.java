/*
 * Builds the Sina authorization info and SSO handler from the registered Sina configuration, using
 * its app id as the key, its extra value as the URI argument and the scope "all".
 */
package com.common.login;

import android.app.Activity;

import com.common.loginlibrary.entity.Platform;
import com.common.loginlibrary.entity.PlatformConfig;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class SinaLoginManager {
	
	private static SinaLoginManager instance;
	
	private AuthInfo authInfo;
	
	private SsoHandler ssoHandler;
	
	
	public static SinaLoginManager getInstance() {
		if (instance == null) {
			instance = new SinaLoginManager();
		}
		return instance;
	}
	
	public String getAppId() {
		PlatformConfig config = PlatformRegistry.getConfig(Platform.Sina);
		return config == null ?  null : config.getAppId();
	}
	
	public AuthInfo getAuthInfo(Activity activity) {
		PlatformConfig config = PlatformRegistry.getConfig(Platform.Sina);
		if (config == null) {
			return null;
		}
		String key = config.getAppId();
		String uri = config.getExtra();
		String scope = "all";
		// Built once and cached; later calls return it even when they pass another activity.
		if (authInfo == null) {
			authInfo = new AuthInfo(activity, key, uri, scope);
		}
		return authInfo;
	}
	
	/**
	 * Creates a new handler on each call, reusing the cached auth info, which getAuthInfo fills
	 * first if needed.
	 */
	public SsoHandler getSsoHandler(Activity activity) {
		if (authInfo == null) {
			getAuthInfo(activity);
		} 
		ssoHandler = new SsoHandler(activity, authInfo);
		return ssoHandler;
	}

}
