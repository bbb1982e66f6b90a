/*
 * Runs QQ login through the Tencent SDK in two stages. authorize stores the caller's listener,
 * gets the Tencent instance and starts login with uiListener. On completion, uiListener copies the
 * token, expiry and openid into a new LoginUserInfo and the Tencent instance, then asks qqUserInfo
 * for the profile; userInfoListener fills nickname, gender and avatar and reports success. The
 * callback, userInfo and SDK objects are fields of one shared manager, so a second authorize
 * replaces the listener of any login still running. getUiListener exposes the login listener to
 * code outside this class.
 */
package com.common.loginlibrary.qq;

import android.app.Activity;
import android.text.TextUtils;

import com.common.login.TencentProvider;
import com.common.loginlibrary.entity.LoginUserInfo;
import com.common.loginlibrary.handler.AuthListener;
import com.common.loginlibrary.handler.Authenticator;
import com.common.util.Logger;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ登陆管理类
 */
public class QqLoginManager implements Authenticator{

    private AuthListener callback;
    private LoginUserInfo userInfo;
    private Tencent tencent;
	private UserInfo qqUserInfo;
	private static QqLoginManager instance;

	/**
	 * Returns one shared manager, created on first call, so fields set by the last authorize
	 * persist between logins.
	 */
	public static QqLoginManager getInstance() {
		if(instance == null) {
			instance = new QqLoginManager();
		}
		return instance;
	}
	
	public IUiListener getUiListener() {
		return uiListener;
	}
	
    private IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            Logger.logError("QQLoginComplete");
            try {
                // A non-JSONObject response fails the cast and a missing key makes getString
                // throw; both end in the catch below.
                JSONObject obj = (JSONObject) response;
                String token = obj.getString("access_token");
                String expires = obj.getString("expires_in");
                String openId = obj.getString("openid");

                // If any of the three values is empty, onFailure is reported and the profile
                // request below is skipped.
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                    tencent.setAccessToken(token, expires);
                    tencent.setOpenId(openId);
                    userInfo = new LoginUserInfo();
                    userInfo.setAccessToken(token);
                    userInfo.setExpiresIn(expires);
                    userInfo.setOpenId(openId);
                } else {
                    callback.onFailure("QQ login success,but token data is empty");
                    return;
                }
            } catch (Exception e) {
                Logger.logError(e.getMessage());
                // On a parse failure onFailure is reported and the user info request below is
                // skipped.
                callback.onFailure("QQ login success,but parse Data error");
                return;
            }
            // The profile reply arrives in userInfoListener, which completes the userInfo built
            // above.
            qqUserInfo.getUserInfo(userInfoListener);
        }

        @Override
        public void onCancel() {
            Logger.logError("LoginCancel");
            callback.onCancel();
        }

        @Override
        public void onError(UiError errorResult) {
            Logger.logError("LoginError," + errorResult.errorDetail);
            callback.onFailure("QQLoginError:" + errorResult.errorDetail);
        }
    };

    /**
     * Second-stage listener that expects userInfo to have been built by uiListener.onComplete
     * before it fires.
     */
    private IUiListener userInfoListener = new IUiListener() {
        @Override
        public void onCancel() {
            Logger.logError("QQGetUserInfoCancel");
            callback.onCancel();
        }

        @Override
        public void onComplete(Object response) {
            Logger.logError("QQGetUserInfoComplete," + response.toString());
            JSONObject result = (JSONObject) response;
            // optString returns an empty string for a missing key, so an incomplete profile still
            // reaches onSuccess with blank fields.
            userInfo.setNickname(result.optString("nickname"));
            userInfo.setGender(result.optString("gender"));
            userInfo.setAvatarUrl(result.optString("figureurl_qq_2"));
            callback.onSuccess(userInfo);
        }

        @Override
        public void onError(UiError errorResult) {
            Logger.logError(errorResult.errorDetail);
            callback.onFailure(errorResult.errorDetail);
        }
    };

    @Override
    public void authorize(Activity acitivty, AuthListener listener) {
        this.callback = listener;
        tencent = TencentProvider.getTencent(acitivty);
        // A null Tencent is reported through onFailure and login is not started.
        if (tencent == null) {
            callback.onFailure("please register QQ first");
        } else {
            // qqUserInfo is built from the Tencent instance's QQToken before login. uiListener
            // then sets the token and openid on that same Tencent before qqUserInfo.getUserInfo
            // runs.
            qqUserInfo = new UserInfo(acitivty, tencent.getQQToken());
            // The login outcome arrives asynchronously in uiListener.
            tencent.login(acitivty, "all", uiListener);
        }
    }
}
