/*
 * Checked exception that carries just a message describing a login error.
 */
package com.common.loginlibrary.exception;

/**
 * 登录异常类
 */
public class LoginException extends Exception {

	public LoginException(String msg) {
		super(msg);
	}
}
