/*
 * Callbacks for a login outcome: a token, a token with a refresh token, or an error message.
 */
package com.common.listener;

/**
 * 登录结果回调
 *
 */
public interface LoginListener {
	
	public void onResult(String token);
	
	public void onResult(String token, String refreshToken);

	public void onError(String msg);
}
