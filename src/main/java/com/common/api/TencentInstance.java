/*
 * Creates the QQ SDK object once from the registered QQ app id, also setting that id as the
 * statistics app key, and returns the cached object on later calls.
 */
package com.common.api;

import android.app.Activity;

import com.common.loginlibrary.entity.Platform;
import com.common.loginlibrary.entity.PlatformConfig;
import com.tencent.stat.StatConfig;
import com.tencent.tauth.Tencent;

public class TencentInstance {
    private static Tencent mTecent;

    public static Tencent getTencentInstance(Activity activity){
        if(mTecent==null){
            PlatformConfig config = RegisterConfig.checkIsRegister(Platform.QQ);
            // Nothing is cached when QQ is unregistered, so a later call tries again after
            // registration.
            if(config==null){
                return null;
            }
            String appid = config.getAppId();

            //开启MTA
            StatConfig.setAppKey(appid);

            mTecent = Tencent.createInstance(appid,activity);
        }

        return mTecent;
    }

}
