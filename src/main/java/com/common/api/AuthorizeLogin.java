/*
 * Single shared entry point for third-party login: the caller stores an activity and a result
 * handler, then login picks the QQ, WeChat or Sina API and starts it with them. The chosen
 * platform is remembered so that onActivityResult, which the host activity must forward to, can
 * route returned data to the QQ SDK or the Sina authorizer. setLoginHandler must be called before
 * login, since both the activity and the handler it stores are used there.
 */
package com.common.api;

import android.app.Activity;
import android.content.Intent;

import com.common.loginlibrary.entity.Platform;
import com.common.loginlibrary.exception.LoginException;
import com.common.loginlibrary.handler.ILogin;
import com.common.loginlibrary.handler.LoginHandler;
import com.common.loginlibrary.qq.QQLoginAPI;
import com.common.loginlibrary.sina.SinaLoginAPI;
import com.common.loginlibrary.wechat.WeChatLoginAPI;
import com.common.utils.InstallUtil;
import com.common.utils.LoginLog;
import com.tencent.tauth.Tencent;

public class AuthorizeLogin {
    private Platform currrentPlatform;
    private ILogin login;

    private Activity activity;
    private LoginHandler loginHandler;

    private static AuthorizeLogin instance;

    public static AuthorizeLogin getInstance() {
        if (instance == null) {
            instance = new AuthorizeLogin();
        }
        return instance;
    }


    /**
     * 设置是否打印日志
     * @param isLog
     */
    public void isPrintLog(boolean isLog){
        LoginLog.isLog(isLog);
    }

    /**
     * 设置登录过程回调
     * @param activity
     * @param handler
     */
    public void setLoginHandler(Activity activity,LoginHandler handler) {
        this.activity = activity;
        this.loginHandler = handler;
    }

    /**
     * 进行登录
     * @param platform
     */
    public void login(Platform platform) {
        // A missing handler is only logged here; the method carries on to the platform switch.
        try {
            if(loginHandler==null){
                throw new LoginException("please call setLoginHandler first");
            }
        } catch (LoginException e) {
            LoginLog.e(e.getMessage());
        }

        // Stored before the switch, so it is set even when WeChat is not installed and the method
        // returns early.
        setCurrrentPlatform(platform);
        switch (platform) {
            case QQ:
                login = QQLoginAPI.getInstance();
                break;
            case WX:
                // WeChat login requires the client app, so the handler gets an error and no login
                // starts.
                if (!InstallUtil.isWeChatInstall((WXApiInstance.getWXAPIInstance(activity)))) {
                    loginHandler.error("请先安装微信客户端");
                    return;
                }
                login = WeChatLoginAPI.getInstance();
                break;
            case Sina:
                login = SinaLoginAPI.getInstance();
                break;

        }
        login.login(activity,loginHandler);
    }

    private void setCurrrentPlatform(Platform currrentPlatform) {
        this.currrentPlatform = currrentPlatform;
    }

    public Platform getCurrrentPlatform() {
        return currrentPlatform;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only QQ and Sina results are routed here; any other platform falls through without
        // action.
        switch (currrentPlatform) {
            case QQ:
                // Passes the result to the QQ SDK together with the listener held by QQLoginAPI,
                // so that listener receives the outcome.
                Tencent.onActivityResultData(requestCode, resultCode, data, QQLoginAPI.getInstance().getLoginListener());

                // QQ login request and result codes
                if (requestCode == 10100) {
                    if (resultCode == 11101) {
                        Tencent.handleResultData(data, QQLoginAPI.getInstance().getLoginListener());
                    }
                }
                break;
            case Sina:
                SinaLoginAPI.getInstance().sinaAuthorize(requestCode, resultCode, data);
                break;
        }
    }

}
