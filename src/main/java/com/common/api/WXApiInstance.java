/*
 * Static wrappers that pass an activity, or a returned intent with its event handler, straight
 * through to WechatApiProvider without keeping any state of their own.
 */
package com.common.api;

import android.app.Activity;
import android.content.Intent;

import com.common.login.WechatApiProvider;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXApiInstance {

    // One IWXAPI with WechatApiProvider, which WXAPIActivity hands WeChat's replies to.
    public static IWXAPI getWXAPIInstance(Activity activity){
        return WechatApiProvider.getApi(activity);
    }

    public static void setWXAPIIntent(Intent intent, IWXAPIEventHandler activity){
        WechatApiProvider.handleIntent(intent, activity);
    }
}
