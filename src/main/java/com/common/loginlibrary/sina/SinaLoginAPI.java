/*
 * Signs a user in with Weibo through SSO and then fetches their profile over HTTP. login takes the
 * shared SSO handler and starts authorization with a new AuthListener bound to this activity and
 * handler. On a valid token the listener stores token and uid in a fresh UserInfoData, requests
 * users/show, adds name, gender and avatar, and calls complete. An invalid session, cancel, SDK
 * exception, or HTTP or parse failure goes to error or cancel instead.
 */
package com.common.loginlibrary.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.common.api.SinaInstance;
import com.common.loginlibrary.entity.UserInfoData;
import com.common.loginlibrary.handler.ILogin;
import com.common.loginlibrary.handler.LoginHandler;
import com.common.loginlibrary.http.HttpCallbackStringListener;
import com.common.loginlibrary.http.HttpUtils;
import com.common.utils.LoginLog;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.HashMap;

import org.json.JSONObject;

public class SinaLoginAPI implements ILogin {

    private static SinaLoginAPI instance;
    /**
     * 授权认证所需的信息
     */
    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;
    /**
     * Shared by every AuthListener; each successful authorization replaces it before the profile
     * request fills it in.
     */
    private UserInfoData mReturnData;

    public static SinaLoginAPI getInstance() {
        if (instance == null) {
            instance = new SinaLoginAPI();
        }
        return instance;
    }

    /**
     * mSsoHandler is assigned only by login, so this must follow a login call; it passes the
     * result codes through unchanged.
     */
    public void sinaAuthorize(int requestCode, int resultCode, Intent data) {
        // SSO 授权回调
        // 重要：发起 SSO 登录的 Activity 必须重写 onActivityResults
        mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    @Override
    public void login(Activity activity, LoginHandler handler) {
        mAuthInfo = SinaInstance.getInstance().getAuthInfo(activity);
        mSsoHandler = SinaInstance.getInstance().getSsoHandler(activity);
        // SSO 授权
        mSsoHandler.authorize(new AuthListener(activity, handler));

    }

    /**
     * Keeps the activity and handler of one login call, while the return data it fills lives in
     * the outer instance.
     */
    class AuthListener implements WeiboAuthListener {
        private LoginHandler handler;
        private Activity activity;

        public AuthListener(Activity activity, LoginHandler handler) {
            this.handler = handler;
            this.activity = activity;
        }

        @Override
        public void onComplete(Bundle values) {
            /**
             * 从 Bundle 中解析 Token
             */
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // An invalid session is reported as an error and no profile request is made; the code
            // value from the bundle, empty if absent, is only logged.
            if (mAccessToken.isSessionValid()) {
                String token = mAccessToken.getToken();
                String uid = mAccessToken.getUid();
                mReturnData = new UserInfoData();
                mReturnData.setAccess_token(token);
                mReturnData.setOpenid(uid);
                getUserInfo(token, uid);
            } else {
                String code = values.getString("code", "");
                handler.error("请确保签名正确");
                LoginLog.e("================>code," + code);
            }
        }

        @Override
        public void onCancel() {
            handler.cancel();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            handler.error(e.getMessage());
        }

        // 获取用户信息接口
        private void getUserInfo(String token, String uid) {
            String path = "https://api.weibo.com/2/users/show.json";
            HashMap<String, String> params = new HashMap<>();
            params.put("access_token", token);
            params.put("uid", uid);
            // The activity is handed to HttpUtils, with the token and uid as the parameters of a
            // GET request.
            HttpUtils.doGet(activity, path, params, new HttpCallbackStringListener() {
                @Override
                public void onFinish(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String name = jsonObject.optString("name");
                        String gender = jsonObject.optString("gender");
                        String headurl = jsonObject.optString("profile_image_url");
                        mReturnData.setPictureUrl(headurl);
                        // Only "m" maps to 男; any other value, such as "f", "n" or empty, becomes
                        // 女.
                        mReturnData.setGender(gender.equals("m") ? "男" : "女");
                        mReturnData.setNickname(name);
                        handler.complete(mReturnData);
                    } catch (Exception e) {
                        // A response that is not a JSON object lands here.
                        handler.error("login success but parse Data error");
                    }
                }

                @Override
                public void onError(Exception e) {
                    handler.error(e.getMessage());
                }
            });
        }

    }

}
