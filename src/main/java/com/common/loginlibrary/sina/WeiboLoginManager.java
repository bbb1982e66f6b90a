/*
 * Runs Weibo login. authorize gets an SsoHandler from SinaLoginManager and starts SSO with a
 * WeiboAuthHandler bound to the activity and listener. When the returned token is valid, the
 * handler stores the token and uid in a new LoginUserInfo, fetches the profile from the users/show
 * endpoint through HttpClient, and then reports success. The host activity has to pass its
 * onActivityResult through to this manager after authorize so the SSO result reaches the handler.
 */
package com.common.loginlibrary.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.common.login.SinaLoginManager;
import com.common.loginlibrary.entity.LoginUserInfo;
import com.common.loginlibrary.handler.AuthListener;
import com.common.loginlibrary.handler.Authenticator;
import com.common.loginlibrary.http.HttpCallback;
import com.common.loginlibrary.http.HttpClient;
import com.common.util.Logger;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 微博登陆管理类
 */
public class WeiboLoginManager implements Authenticator {

	private SsoHandler ssoHandler;
    private AuthInfo authInfo;
    private LoginUserInfo userInfo;
    private static WeiboLoginManager instance;
    
    public static WeiboLoginManager getInstance() {
    	if(instance == null) {
    		instance = new WeiboLoginManager();
    	}
    	return instance;
    }
    
    /**
     * Calling this before authorize throws NullPointerException, because ssoHandler is still null
     * then.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }
	
	@Override
	public void authorize(Activity activity, AuthListener listener) {
		authInfo = SinaLoginManager.getInstance().getAuthInfo(activity);
		ssoHandler = SinaLoginManager.getInstance().getSsoHandler(activity);
		// Each call gets a fresh handler carrying that call's listener, but userInfo lives on the
		// shared manager.
		ssoHandler.authorize(new WeiboAuthHandler(activity, listener));
	}
	
	class WeiboAuthHandler implements WeiboAuthListener {
		
		private Activity activity;
		private AuthListener callback;
		
		public WeiboAuthHandler(Activity activity, AuthListener callback) {
			this.callback = callback;
			this.activity = activity;
		}
		 
		@Override
		public void onComplete(Bundle values) {
			Oauth2AccessToken authToken = Oauth2AccessToken.parseAccessToken(values);
			// An invalid session is reported with a message asking to check the app signature, and
			// the bundle's code value is logged.
			if(authToken.isSessionValid()) {
				String accessToken = authToken.getToken();
				String openId = authToken.getUid();
				userInfo = new LoginUserInfo();
				userInfo.setAccessToken(accessToken);
				userInfo.setOpenId(openId);
				fetchUserInfo(accessToken, openId);
			} else {
				// The default gives an empty string when the bundle has no code entry.
				String code = values.getString("code", "");
				callback.onFailure("请确保签名正确");
				Logger.logError("================>code,"+code);
			}
		}

		@Override
		public void onCancel() {
			callback.onCancel();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			callback.onFailure(e.getMessage());
		}
		
		
		/**
		 * uid is the Weibo user id from the token. The response fields complete the userInfo
		 * created in onComplete before onSuccess fires.
		 */
		private void fetchUserInfo(String accessToken, String openId) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("access_token", accessToken);
			params.put("uid", openId);
			HttpClient.request(activity, "https://api.weibo.com/2/users/show.json", params, new HttpCallback() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject object = new JSONObject(response);
						String name = object.optString("name");
						String gender = object.optString("gender");
						String avatarUrl = object.optString("profile_image_url");
						userInfo.setAvatarUrl(avatarUrl);
						// Any value other than "m", such as "f" or an empty string, is stored as
						// the female label.
						userInfo.setGender(gender.equals("m") ? "男" : "女");
						userInfo.setNickname(name);
						callback.onSuccess(userInfo);
					} catch (Exception e) {
						// Response text that is not JSON makes the JSONObject constructor throw,
						// which ends here.
						callback.onFailure("login success but parse Data error");
					}
				}
				
				@Override
				public void onError(Exception e) {
					callback.onFailure(e.getMessage());
				}
			});
		}
	}
}
