/*
 * Holds the token and profile data a login manager fills in after authorization and passes to the
 * listener's onSuccess. Each field stays null until its setter runs, so which ones are filled
 * depends on the platform.
 */
package com.common.loginlibrary.entity;

/**
 * 登陆用户信息
 */
public class LoginUserInfo {
	
	private String openId;
	private String unionId;
	/**
	 * Only the QQ flow sets this, from the expires_in value. No getter reads it back.
	 */
	private String expiresIn;
	private String accessToken;
	private String nickname;
	/**
	 * The WeChat and Weibo flows store a Chinese male or female label here, while QQ stores the
	 * gender text exactly as returned.
	 */
	private String gender;
	private String avatarUrl;

	
	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getUnionId() {
		return unionId;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

}
