/*
 * Signs a user in with WeChat and reports the result to a LoginHandler. login stores the handler
 * and lets WxLoginManager authorize, turning its LoginUserInfo into UserInfoData or passing on
 * failure and cancel. A second route starts from WeiChatCallBack: the code it receives is
 * exchanged for openid and token, then the profile is fetched, merged into mReturnData and passed
 * to complete before the calling activity is finished. That route reports to the handler saved by
 * the most recent login.
 */
package com.common.loginlibrary.wechat;

import android.app.Activity;

import com.common.loginlibrary.entity.LoginUserInfo;
import com.common.loginlibrary.entity.PlatformConfig;
import com.common.loginlibrary.entity.UserInfoData;
import com.common.loginlibrary.handler.AuthListener;
import com.common.loginlibrary.handler.ILogin;
import com.common.loginlibrary.handler.LoginHandler;
import com.common.loginlibrary.handler.WXCallBack;
import com.common.loginlibrary.http.HttpCallbackStringListener;
import com.common.loginlibrary.http.HttpUtils;
import com.common.utils.LoginLog;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;

import org.json.JSONObject;

public class WeChatLoginAPI implements ILogin {

	private static WeChatLoginAPI instance;
	private UserInfoData mReturnData;
	private LoginHandler handler;
	private PlatformConfig config;
	// 返回结果来源于回调类-wxapientryactivity
	private WeiChatCallBack weiChatCallBack = new WeiChatCallBack();
	private IWXAPI api;

	/**
	 * Exposes the callback so the activity receiving WeChat's reply can feed the code, cancel or
	 * error into this instance.
	 */
	public WeiChatCallBack getWeiChatCallBack() {
		return weiChatCallBack;
	}

	public static WeChatLoginAPI getInstance() {
		if (instance == null) {
			instance = new WeChatLoginAPI();
		}
		return instance;
	}

	// 获取openid接口
	private void getToken(final Activity activity, String code) {
		String path = "https://api.weixin.qq.com/sns/oauth2/access_token";
		HashMap<String, String> params = new HashMap<>();
		params.put("appid", config.getAppId());
		params.put("secret", config.getAppSecret());
		params.put("code", code);
		params.put("grant_type", "authorization_code");
		HttpUtils.doGet(activity, path, params, new HttpCallbackStringListener() {
			@Override
			public void onFinish(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A missing key gives an empty string, so a reply without openid or token
					// still goes on to getUserInfo.
					String openid = jsonObject.optString("openid").toString().trim();
					String access_token = jsonObject.optString("access_token").toString().trim();
					mReturnData = new UserInfoData();
					mReturnData.setOpenid(openid);
					mReturnData.setAccess_token(access_token);
					getUserInfo(activity, openid, access_token);
				} catch (Exception e) {
					handler.error("login success but parse Data error");
				}
			}

			@Override
			public void onError(Exception e) {
				handler.error(e.getMessage());
			}
		});
	}

	// 获取用户信息接口
	private void getUserInfo(final Activity activity, String openId, String access_token) {
		String path = "https://api.weixin.qq.com/sns/userinfo";
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", access_token);
		params.put("openid", openId);
		HttpUtils.doGet(activity, path, params, new HttpCallbackStringListener() {
			@Override
			public void onFinish(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String nickname = jsonObject.optString("nickname");
					String unionid = jsonObject.optString("unionid");
					int sex = jsonObject.optInt("sex");
					String headurl = jsonObject.optString("headimgurl");
					LoginLog.e("nickName===========>" + nickname);
					mReturnData.setNickname(nickname);
					// Only sex 1 gives 男; 2, 0 or a missing field (optInt yields 0) all give 女.
					mReturnData.setGender(sex == 1 ? "男" : "女");
					mReturnData.setUnionid(unionid);
					mReturnData.setPictureUrl(headurl);
					// finish runs after complete, so it is skipped if the handler throws, and the
					// catch then reports a parse error.
					handler.complete(mReturnData);
					// 关闭回调 Activity
					activity.finish();
				} catch (Exception e) {
					handler.error("login success but parse Data error");
				}
			}

			@Override
			public void onError(Exception e) {
				handler.error(e.getMessage());
			}
		});

	}

	public class WeiChatCallBack extends WXCallBack {

		@Override
		public void complete(Activity activity, String code) {
			// Starts the token exchange; nothing reaches the handler until both HTTP steps end.
			getToken(activity, code);
		}

		@Override
		public void cancel() {
			handler.cancel();
		}

		@Override
		public void error(String message) {
			handler.error(message);
		}

	}

	@Override
	public void login(Activity activity, final LoginHandler handler) {
		this.handler = handler;
		// WeChat answers through WXAPIActivity, which hands the reply to WxLoginManager: the
		// request goes out through it as well (registration check, state, token and profile).
		WxLoginManager.getInstance().authorize(activity, new AuthListener() {
			@Override
			public void onSuccess(LoginUserInfo userInfo) {
				// Uses the final login parameter, so this listener always reports to the handler
				// given to this call.
				handler.complete(new UserInfoData(userInfo));
			}

			@Override
			public void onFailure(String msg) {
				handler.error(msg);
			}

			@Override
			public void onCancel() {
				handler.cancel();
			}
		});

	}

}
