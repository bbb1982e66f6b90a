/*
 * Routes a login request to the authenticator for the chosen platform and forwards activity
 * results back to that platform. Callers call init with the activity and listener before login.
 * login records the platform, and onActivityResult later reads it to pick the handler. For WX,
 * login first checks that the client app is installed and otherwise reports a failure through the
 * listener without authorizing.
 */
package com.common.login;

import android.app.Activity;
import android.content.Intent;

import com.common.loginlibrary.entity.Platform;
import com.common.loginlibrary.exception.LoginException;
import com.common.loginlibrary.handler.AuthListener;
import com.common.loginlibrary.handler.Authenticator;
import com.common.loginlibrary.qq.QqLoginManager;
import com.common.loginlibrary.sina.WeiboLoginManager;
import com.common.loginlibrary.wechat.WxLoginManager;
import com.common.util.Logger;
import com.common.util.WxUtils;
import com.tencent.tauth.Tencent;

/**
 * 登录组件wrapper,支持QQ、微信、新浪微博登录
 */

public class LoginManager {
	
	//登陆的平台
	private Platform platform;
	//实际执行的登录逻辑
	private Authenticator platformLogin;
	//内部组件登录结果回调
	private AuthListener loginHandler;
	private Activity activity;
	private static LoginManager instance;
	
	public static LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}
	
	public void setLogEnabled(boolean enable) {
		Logger.setAllEnabled(enable);
	}	
	
	public void init(Activity activity, AuthListener loginListener) {
		this.activity = activity;
		loginHandler = loginListener;
	}

	/**
	 * 进行第三方登陆
	 * @param platform 选择登陆的平台
	 */
	public void login(Platform platform) {
		try {
			if (loginHandler == null) {
				throw new LoginException("please call setLoginHandler first");
			}
		} catch (LoginException e) {
			Logger.logError(e.getMessage());
		}
		// Stored before the switch, so onActivityResult routes to this platform even when the WX
		// install check returns early.
		setPlatform(platform);
		switch (platform) {
		case WX:
			if (!WxUtils.isWxAppInstalled(WechatApiProvider.getApi(activity))) {
				loginHandler.onFailure("请先安装微信客户端");
				return;
			}
			platformLogin = WxLoginManager.getInstance();			
			break;
		case QQ:
			platformLogin = QqLoginManager.getInstance();	
			break;
		case Sina:
			platformLogin = WeiboLoginManager.getInstance();	
			break;
		default:
			break;
		}
		platformLogin.authorize(activity, loginHandler);
	}
	
//	用于记录当前的 platform   
	private void setPlatform(Platform platform) {
		this.platform = platform;
	}
	
	public Platform getPlatform() {
		return platform;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Uses the platform from the last login call; WX results have no case here and fall to
		// default.
		switch (platform) {
		case Sina:
			WeiboLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
			break;
		case QQ:
			Tencent.onActivityResultData(requestCode, resultCode, data, QqLoginManager.getInstance().getUiListener());
			// QQ login result: API request code with login result code
			if (requestCode == 10100 && resultCode == 11101) {
				Tencent.handleResultData(data, QqLoginManager.getInstance().getUiListener());
			}
			break;
		default:
			break;
		}
	}
}
