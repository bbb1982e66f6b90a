/*
 * Callback with three abstract outcomes of a login attempt: success with user info, failure with a
 * message, or cancel.
 */
package com.common.loginlibrary.handler;

import com.common.loginlibrary.entity.LoginUserInfo;

public abstract class AuthListener {

    /** 登录成功 */
    public abstract void onSuccess(LoginUserInfo userInfo);

    /** 登录失败 */
    public abstract void onFailure(String msg);

    /** 取消登录 */
    public abstract void onCancel();

}
