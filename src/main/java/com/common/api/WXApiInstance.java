package com.common.api;

import android.app.Activity;
import android.content.Intent;

import com.common.loginlibrary.entity.Platform;
import com.common.loginlibrary.entity.PlatformConfig;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXApiInstance {
    private static IWXAPI api;

    public static IWXAPI getWXAPIInstance(Activity activity){
        if(api==null){
            PlatformConfig config = RegisterConfig.checkIsRegister(Platform.WX);
            String appId = config.getPlatformId();
            api = WXAPIFactory.createWXAPI(activity, appId,false);
            api.registerApp(appId);
        }
        return api;
    }

    public static void setWXAPIIntent(Intent intent, IWXAPIEventHandler activity){
        if(api!=null){
            api.handleIntent(intent,activity);
        }
    }
}
