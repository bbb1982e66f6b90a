/*
 * Adapts the snake-case and lowercase accessor names to the camel-case properties of
 * LoginUserInfo. Every alias reads or writes the same underlying property, so both name sets
 * always agree.
 */
package com.common.loginlibrary.entity;

/**
 * 登陆用户信息, under the names the LoginHandler side (AuthorizeLogin and its login APIs) uses;
 * the values live in LoginUserInfo.
 */
public class UserInfoData extends LoginUserInfo {

	public UserInfoData() {
	}

	/**
	 * Takes over a result of the LoginUserInfo side (expiry has no getter there and is not copied).
	 */
	public UserInfoData(LoginUserInfo info) {
		// Every field is copied through its setter; if info is null, the first call throws a
		// NullPointerException.
		setOpenId(info.getOpenId());
		setUnionId(info.getUnionId());
		setAccessToken(info.getAccessToken());
		setNickname(info.getNickname());
		setGender(info.getGender());
		setAvatarUrl(info.getAvatarUrl());
	}

	public String getAccess_token() {
		return getAccessToken();
	}

	public void setAccess_token(String access_token) {
		setAccessToken(access_token);
	}

	/**
	 * Expiry can only be written through this alias; no matching getter is provided here.
	 */
	public void setExpires_in(String expires_in) {
		setExpiresIn(expires_in);
	}

	public String getOpenid() {
		return getOpenId();
	}

	public void setOpenid(String openid) {
		setOpenId(openid);
	}

	/**
	 * The picture URL and the avatar URL are one value under two names.
	 */
	public String getPictureUrl() {
		return getAvatarUrl();
	}

	public void setPictureUrl(String pictureUrl) {
		setAvatarUrl(pictureUrl);
	}

	public String getUnionid() {
		return getUnionId();
	}

	public void setUnionid(String unionid) {
		setUnionId(unionid);
	}
}
