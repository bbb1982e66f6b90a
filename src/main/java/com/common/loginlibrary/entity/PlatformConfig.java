/*
 * Read-only bundle of one platform's app credentials, since there are no setters. WxLoginManager
 * reads appId and appSecret from it to exchange an authorization code for a token.
 */
package com.common.loginlibrary.entity;

/**
 * 平台配置信息
 */
public class PlatformConfig {
	private Platform platform;
	private String appId;
	private String appSecret;
	private String extra;
	
	/**
	 * The two-argument form leaves appSecret and extra null, so it does not suit WeChat code
	 * exchange, which sends the secret.
	 */
	public PlatformConfig(Platform platform, String appId) {
		this.platform = platform;
		this.appId = appId;
	}

	public PlatformConfig(Platform platform, String appId, String appSecret) {
		this.platform = platform;
		this.appId = appId;
		this.appSecret = appSecret;
	}

	public PlatformConfig(Platform platform, String appId, String appSecret, String extra) {
		this.platform = platform;
		this.appId = appId;
		this.appSecret = appSecret;
		this.extra = extra;
	}

	public Platform getPlatform() {
		return platform;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public String getExtra() {
		return extra;
	}
}
