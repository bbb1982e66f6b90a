/* Stand-in for the old WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase, not served): a request
 * to WeChat. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
    public String openId;

    /**
     * Unlike the WeChat SDK's BaseReq, this stub has no checkArgs or bundle conversion to
     * override.
     */
    public abstract int getType();
}
