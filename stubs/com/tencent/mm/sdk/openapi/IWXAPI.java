/* Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi, not served): the channel to
 * the WeChat app (see WXAPIFactory for how the stand-in answers). */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
