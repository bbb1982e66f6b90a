/*
 * Signs a user in with QQ in two asynchronous steps. login keeps the handler, builds a UserInfo
 * client and starts authorization with loginListener; on success that listener stores token,
 * expiry and openid in mTencent and in a new UserInfoData, then requests the profile through
 * getUserInfoListener, which adds nickname, gender and picture and calls complete. Any failure or
 * cancel ends in the handler's error or cancel instead. State lives in fields of one lazily
 * created instance, so a new login replaces an earlier one's handler and data.
 */
package com.common.loginlibrary.qq;

import android.app.Activity;
import android.text.TextUtils;

import com.common.api.TencentInstance;
import com.common.loginlibrary.entity.UserInfoData;
import com.common.loginlibrary.handler.ILogin;
import com.common.loginlibrary.handler.LoginHandler;
import com.common.utils.LoginLog;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ登录API
 * 
 */
public class QQLoginAPI implements ILogin {

    private static QQLoginAPI instance;
    private LoginHandler mHanlder;
    private UserInfo mInfo;
    private UserInfoData mReturnData;
    private Tencent mTencent;

    public static QQLoginAPI getInstance() {
        if (instance == null) {
            instance = new QQLoginAPI();
        }
        return instance;
    }

    /**
     * Exposes the authorization listener so code outside this class can deliver QQ's login result
     * to it.
     */
    public IUiListener getLoginListener() {
        return loginListener;
    }

    private IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            LoginLog.e("QQLoginComplete");
            try {
                // A missing key makes getString throw, which the catch below reports as a parse
                // error; empty values are caught by the check that follows.
                JSONObject jsonObject = (JSONObject) o;
                String accessTokne = jsonObject.getString("access_token");
                String expiresIn = jsonObject.getString("expires_in");
                String openId = jsonObject.getString("openid");
                if (!TextUtils.isEmpty(accessTokne)
                        && !TextUtils.isEmpty(expiresIn)
                        && !TextUtils.isEmpty(openId)) {
                    mTencent.setAccessToken(accessTokne, expiresIn);
                    mTencent.setOpenId(openId);
                    mReturnData = new UserInfoData();
                    mReturnData.setAccess_token(accessTokne);
                    mReturnData.setExpires_in(expiresIn);
                    mReturnData.setOpenid(openId);
                } else {
                    mHanlder.error("QQ login success,but parse Data error");
                    return;
                }

            } catch (Exception e) {
                LoginLog.e(e.getMessage());
                mHanlder.error("QQ login success,but parse Data error");
                return;
            }
            // mInfo is created in login, so this step depends on login having run; the handler
            // hears nothing until the profile step ends.
            mInfo.getUserInfo(getUserInfoListener);
        }

        @Override
        public void onError(UiError uiError) {
            LoginLog.e("LoginError," + uiError.errorDetail);
            mHanlder.error("QQLoginError:" + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            LoginLog.e("LoginCancel");
            mHanlder.cancel();
        }
    };
    private IUiListener getUserInfoListener = new IUiListener() {

        @Override
        public void onComplete(Object o) {
            LoginLog.e("QQGetUserInfoComplete," + o.toString());
            JSONObject jsonObject = (JSONObject) o;
            // optString yields an empty string for any absent field, so missing profile values do
            // not fail the login.
            mReturnData.setNickname(jsonObject.optString("nickname"));
            mReturnData.setGender(jsonObject.optString("gender"));
            mReturnData.setPictureUrl(jsonObject.optString("figureurl_qq_2"));
            mHanlder.complete(mReturnData);
        }

        @Override
        public void onError(UiError uiError) {
            LoginLog.e(uiError.errorDetail);
            mHanlder.error(uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            LoginLog.e("QQGetUserInfoCancel");
            mHanlder.cancel();
        }

    };


    @Override
    public void login(Activity activity, LoginHandler handler) {
        // 设定全局 Handler 变量
        mHanlder = handler;
        mTencent = TencentInstance.getTencentInstance(activity);
        // With no registered instance the handler gets an error and no authorization is started.
        if (mTencent == null) {
            mHanlder.error("please register QQ first");
        } else {
            mInfo = new UserInfo(activity, mTencent.getQQToken());
            mTencent.login(activity, "all", loginListener);
        }

    }

}
