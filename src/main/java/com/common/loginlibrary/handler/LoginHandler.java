package com.common.loginlibrary.handler;

import com.common.loginlibrary.entity.UserInfoData;

/**
 * 所有平台
 * 
 */
public abstract class LoginHandler {

	/**
	 * 授权完成
	 */
	public abstract void complete(UserInfoData reutrnData);

	/**
	 * 授权出错
	 */
	public abstract void error(String errMsg);

	/**
	 * 授权取消
	 */
	public abstract void cancel();

}
