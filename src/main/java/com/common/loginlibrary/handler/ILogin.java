package com.common.loginlibrary.handler;

import android.app.Activity;

/**
 * 登入加载接口
 * 
 */
public interface ILogin {

	/**
	 * 登入函数
	 * @param activity 上下文
	 * @param handler 登入后需要执行的返回函数
	 */
	void login(Activity activity, LoginHandler handler);

}
